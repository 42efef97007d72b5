/*
 * Response wrapper whose data is a list of media entries. Each entry has an id, a status, a
 * thumbnail URL, a file path and an integer pro value.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class AlbumListEntity extends BaseEntity<List<AlbumListEntity.DataBean>> {
    /**
     * The anonymous TypeToken subclass keeps the List element type, which a plain List.class would
     * lose to erasure. Because of it, the parser yields DataBean objects instead of generic maps.
     */
    @Override
    public Type getType() {
        return new TypeToken<List<AlbumListEntity.DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private long id;
        private int status;
        private String litimgUrl;
        private String filePath;
        private int pro;

        /**
         * Sets only filePath; id, status, pro and the thumbnail keep their defaults until their
         * setters run.
         */
        public DataBean(String media) {
            filePath = media;
        }

        /**
         * Accessor names differ from the fields: getLitimg reads litimgUrl, getMediaId reads id
         * and getOriginal reads filePath. Gson binds JSON keys to field names, so renaming a field
         * changes which key fills it.
         */
        public  String getLitimg() {
            return litimgUrl;
        }

        public long getMediaId() {
            return id;
        }

        public String getOriginal() {
            return filePath;
        }

        public int getPro() {
            return pro;
        }

        public int getStatus() {
            return status;
        }

        public void setLitimg(String litimg) {
            this.litimgUrl = litimg;
        }

        public void setMediaId(long mediaId) {
            this.id = mediaId;
        }

        public void setOriginal(String original) {
            this.filePath = original;
        }

        public void setPro(int pro) {
            this.pro = pro;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
