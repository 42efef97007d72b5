/*
 * Response wrapper whose data is a list of close-friend rows. A row holds the friend's user id,
 * profile details, VIP flags, last message, unread count, online state and a nickname color.
 * getType supplies a TypeToken for List<DataBean> so BaseEntity parses each row into a DataBean.
 * Several accessors are aliases for the same field, so a write through one spelling shows up
 * through the other.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class CloseFriendListEntity extends BaseEntity<List<CloseFriendListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {

        private long ntimacyUserId;
        private int gender;
        private String nickName;
        private int age;
        /**
         * isVip and isNvip are plain ints, returned unchanged by getIsVip and getIsNvip; they are
         * not turned into booleans here.
         */
        private int isVip;
        private int isNvip;
        private String prortraitUrl;
        private int newUser;
        private String lastMsg;
        private int noReadCount;
        private String avatarUrl;
        private int realOnline;
        /**
         * Starts at -1. Since DataBean has the implicit no-arg constructor, Gson runs this
         * initializer, and -1 remains when the payload has no nicknameColor key.
         */
        private int nicknameColor = -1;

        public int getAge() {
            return age;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getGender() {
            return gender;
        }

        public int getIsNvip() {
            return isNvip;
        }

        public int getIsVip() {
            return isVip;
        }

        public String getLastMsg() {
            return lastMsg;
        }

        public int getNewUser() {
            return newUser;
        }

        /**
         * getNickName and getNickname both read nickName, and setNickName and setNickname both
         * write it.
         */
        public String getNickName() {
            return nickName;
        }

        public String getNickname() {
            return nickName;
        }

        public int getNicknameColor() {
            return nicknameColor;
        }

        public int getNoReadCount() {
            return noReadCount;
        }

        public long getNtimacyUserId() {
            return ntimacyUserId;
        }

        /**
         * getOnline and getRealOnline both read realOnline, and setOnline and setRealOnline both
         * write it.
         */
        public int getOnline() {
            return realOnline;
        }

        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public int getRealOnline() {
            return realOnline;
        }

        /**
         * Returns the id as decimal text: 1024 gives "1024", and an id that was never set gives
         * "0".
         */
        public String getUserIds() {
            return String.valueOf(ntimacyUserId);
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsNvip(int isNvip) {
            this.isNvip = isNvip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setLastMsg(String lastMsg) {
            this.lastMsg = lastMsg;
        }

        public void setNewUser(int newUser) {
            this.newUser = newUser;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNickname(String nickname) {
            this.nickName = nickname;
        }

        public void setNicknameColor(int nicknameColor) {
            this.nicknameColor = nicknameColor;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }

        public void setNtimacyUserId(long ntimacyUserId) {
            this.ntimacyUserId = ntimacyUserId;
        }

        public void setOnline(int realOnline) {
            this.realOnline = realOnline;
        }

        public void setPrortraitUrl(String prortraitUrl) {
            this.prortraitUrl = prortraitUrl;
        }

        public void setRealOnline(int realOnline) {
            this.realOnline = realOnline;
        }

        /**
         * Writes the same field as setNtimacyUserId, so both getUserIds and getNtimacyUserId
         * reflect the new value.
         */
        public void setUserId(long ntimacyUserId) {
            this.ntimacyUserId = ntimacyUserId;
        }
    }
}
