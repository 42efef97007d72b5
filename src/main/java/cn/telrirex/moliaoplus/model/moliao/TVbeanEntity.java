/*
 * Response carrying a single DataBean that pairs a sending user (id, avatar, nickname) with a
 * receiving user (id, nickname), along with an image, a gifName, a num and an int type code.
 * getType returns DataBean.class for this non-generic payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class TVbeanEntity extends BaseEntity<TVbeanEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private long userId;
        private String avatarUrl;
        private String image;
        private String nickName;
        private int type;
        private String receivingNickname;
        private int num;
        private String gifName;
        /**
         * receivingUserId is a long like userId, so both ids share the same range.
         */
        private long receivingUserId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        /**
         * type is a raw int code, and this class assigns no meaning to particular values.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getReceivingNickname() {
            return receivingNickname;
        }

        public void setReceivingNickname(String receivingNickname) {
            this.receivingNickname = receivingNickname;
        }

        /**
         * num is stored as given with no lower bound, so zero or negative values pass through.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * gifName is a plain string kept separate from image.
         */
        public String getGifName() {
            return gifName;
        }

        public void setGifName(String gifName) {
            this.gifName = gifName;
        }

        public long getReceivingUserId() {
            return receivingUserId;
        }

        public void setReceivingUserId(long receivingUserId) {
            this.receivingUserId = receivingUserId;
        }
    }
}
