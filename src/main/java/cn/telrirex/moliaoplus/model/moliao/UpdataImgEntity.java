/*
 * Response whose single DataBean holds an int mediaId and an avatar URL; getType returns
 * DataBean.class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class UpdataImgEntity extends BaseEntity<UpdataImgEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int mediaId;
        private String avatarUrl;

        public int getMediaId() {
            return mediaId;
        }

        /**
         * Takes an Integer and unboxes it, so a null argument throws NullPointerException.
         */
        public void setMediaId(Integer mediaId) {
            this.mediaId = mediaId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }
}
