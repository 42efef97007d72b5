/*
 * Models the record returned for one stored file: creation time, file path, thumbnail path, an MD5
 * string, an id and the owner's user id. The payload is a single DataBean, so getType returns its
 * class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class FileLoadEntity extends BaseEntity<FileLoadEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String createTime;
        private String filePath;
        /**
         * Held as a double, which stores whole numbers exactly only up to 2^53. For example,
         * 9007199254740993 would read back as 9007199254740992.
         */
        private double id;
        private String md5;
        private String thumbnailPath;
        /**
         * The same double range limit as id applies here.
         */
        private double userId;

        public String getCreateTime() {
            return createTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public double getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public double getUserId() {
            return userId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setId(double id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public void setUserId(double userId) {
            this.userId = userId;
        }
    }
}
