/*
 * Models a list of guard entries, each with guard days, an avatar, nickname, intimacy, portrait
 * URL, user id and a nickname colour. The payload is a JSON list, and getType builds its
 * List<DataBean> type with a TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class GuardEntity extends BaseEntity<List<GuardEntity.DataBean>> {


    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private int guardDay;
        private String avatarUrl;
        private String nickName;
        /**
         * A float value that getIntimacy returns unchanged, with no rounding applied here.
         */
        private float intimacy;
        private String prortraitUrl;
        private long userId;
        /**
         * Defaults to -1, and there is no setter, so only the parsed data changes it.
         */
        private int nicknameColor = -1;


        public int getGuardDay() {
            return guardDay;
        }



        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickName;
        }
        public int getNicknameColor() {
            return nicknameColor;
        }

        public float getIntimacy() {
            return intimacy;
        }

        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public long getUserId() {
            return userId;
        }
        /**
         * String.valueOf gives the same text as the concatenation used elsewhere, e.g. 123 gives
         * "123".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }


        public void setGuardDay(int guardDay) {
            this.guardDay = guardDay;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setIntimacy(float intimacy) {
            this.intimacy = intimacy;
        }


        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
