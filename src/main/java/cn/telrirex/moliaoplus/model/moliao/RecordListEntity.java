/*
 * Record-list response whose payload is a list of DataBean entries. Each entry holds a peer's user
 * id, nickname, avatar, times, coin amount and several int flags, and getType supplies
 * List<DataBean> through a Gson TypeToken. Times are kept as strings exactly as received, and
 * nothing here parses them.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class RecordListEntity extends BaseEntity<List<RecordListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private long userId;
        private String nickName;
        private String endTime;
        private String time;
        private String avatarUrl;
        private int gender;
        /**
         * Coin amount is a float, so fractional values are kept but are subject to float rounding.
         */
        private float coin;
        private String prortraitUrl;
        private String regTime;
        private int msgType;
        private int vipFlag;
        /**
         * Starts at -1 rather than 0, and getNicknameColor returns it as is; only this initializer
         * assigns it within the class.
         */
        private int nicknameColor = -1;
        private int newUser;
        private int online;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * userId as decimal text, for example 99 becomes "99".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public float getCoin() {
            return coin;
        }

        public void setCoin(float coin) {
            this.coin = coin;
        }

        /**
         * prortraitUrl, like online, has only a getter in this class, so each returns whatever its
         * field holds: null or 0 when nothing has assigned it.
         */
        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public int getNewUser() {
            return newUser;
        }

        public void setNewUser(int newUser) {
            this.newUser = newUser;
        }

        public int getOnline() {
            return online;
        }


        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        /**
         * Exposes the vipFlag field under the IsVip name, and setIsVip writes the same field.
         */
        public int getIsVip() {
            return vipFlag;
        }

        public void setIsVip(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public int getNicknameColor() {
            return nicknameColor;
        }

    }
}
