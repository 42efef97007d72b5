/*
 * Pairs push settings (pushTime, isPush, isRecharge) with a UserInfo describing one user's id,
 * nickname, avatar, cover and video URL. UserInfo is declared on the entity itself and referenced
 * from DataBean. getType returns DataBean.class for the single-object payload. The flag set is the
 * same as MnVideoEntity's, with userInfo added.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class MnVideo1Entity extends BaseEntity<MnVideo1Entity.DataBean> {

    public static class DataBean {
        /**
         * Null until set, and getUserInfo returns it as is, so callers must check it before
         * dereferencing.
         */
        private UserInfo userInfo;
        private int pushTime;
        /**
         * These fields keep the is prefix, and the accessor pairs isPush/setPush and
         * isRecharge/setRecharge map onto them.
         */
        private boolean isPush;
        private boolean isRecharge;

        public int getPushTime() {
            return this.pushTime;
        }

        public UserInfo getUserInfo() {
            return this.userInfo;
        }

        public boolean isPush() {
            return this.isPush;
        }

        public boolean isRecharge() {
            return this.isRecharge;
        }

        public void setPush(boolean isPush) {
            this.isPush = isPush;
        }

        public void setPushTime(int pushTime) {
            this.pushTime = pushTime;
        }

        public void setRecharge(boolean isRecharge) {
            this.isRecharge = isRecharge;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }


    public static class UserInfo {
        private long userId;
        private String nickName;
        private String avatarUrl;
        private String cover;
        private String videoUrl;

        /**
         * String form of userId via String.valueOf, so 0L becomes "0" rather than an empty string.
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public long getUserId() {
            return this.userId;
        }

        public String getNickname() {
            return this.nickName;
        }

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        public String getCover() {
            return this.cover;
        }

        public String getVideoUrl() {
            return this.videoUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    @Override
    public Type getType() {
        return DataBean.class;
    }

}
