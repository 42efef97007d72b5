/*
 * Models a friend list. Each entry carries an age, avatar, gender, VIP markers, a new-user marker,
 * nickname, online state, portrait URL, id and a nickname colour. The payload is a JSON list, so
 * getType captures List<DataBean> through a TypeToken instead of a class literal.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class FriendEntity extends BaseEntity<List<FriendEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private int age;
        private String avatarUrl;
        private int gender;
        /**
         * These markers are ints, as are newUser and online. This class gives them no meaning
         * beyond the stored number.
         */
        private int isNvip;
        private int isVip;
        private int newUser;
        private String nickName;
        private int online;
        private String prortraitUrl;
        private long userId;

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

        public int getNewUser() {
            return newUser;
        }

        public String getNickname() {
            return nickName;
        }

        public int getNicknameColor() {
            return nicknameColor;
        }

        public int getOnline() {
            return online;
        }

        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public long getUserId() {
            return userId;
        }
        /**
         * Decimal text of the id, e.g. 7 gives "7".
         */
        public String getUserIds() {
            return userId+"";
        }
        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
        /**
         * Defaults to -1, and there is no setter, so only the parsed data changes it.
         */
        private int nicknameColor = -1;

    }
}
