/*
 * Describes a list payload of users, where each DataBean holds a nickname, an avatar URL, an int
 * online status, a float intimacy, a boolean kill flag and a long id. getType returns
 * List<DataBean> through a TypeToken, and every accessor is a direct field read or write.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class OnlineListEntity extends BaseEntity<List<OnlineListEntity.DataBean>> {

    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {
        private String nickName;
        private String avatarUrl;
        private int online;
        /**
         * Stored as a float here while NearbyEntity keeps intimacy as an int, so code that handles
         * both row types must convert between them.
         */
        private float intimacy;
        private boolean kill;
        private long userId;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public float getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(float intimacy) {
            this.intimacy = intimacy;
        }

        public boolean isKill() {
            return kill;
        }

        public void setKill(boolean kill) {
            this.kill = kill;
        }

        /**
         * Reads the field nickName under the accessor spelling Nickname.
         */
        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickname) {
            nickName = nickname;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Decimal text of userId; for example, 42 gives "42" and an unset id gives "0".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
