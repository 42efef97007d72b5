/*
 * Describes a single update-check payload with a download URL, update text, a version string and
 * an int force flag. isForceUpdate turns the int into a boolean, while setForceUpdate stores the
 * raw number.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class NewVersionEntity extends BaseEntity<NewVersionEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int forceUpdate;
        private String apkUrl;
        private String updateContent;
        private String versionNo;

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        /**
         * Returns true only for exactly 1; 0, 2 and -1 all give false. An unset field is 0, so a
         * bean that was never written is not forced.
         */
        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }
    }
}
