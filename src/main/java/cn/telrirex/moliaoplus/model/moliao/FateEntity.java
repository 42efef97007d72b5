/*
 * Models a list of users, each with an avatar, nickname, id and a selection flag. The payload is a
 * JSON list, and getType captures its generic type with a TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class FateEntity extends BaseEntity<List<FateEntity.DataBean>> {

    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private String avatarUrl;
        private String nickName;
        private long userId;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }

        /**
         * Starts true, so every record counts as selected until setSelect(false) is called or the
         * parsed data sets the flag.
         */
        private boolean isSelect = true;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickName;
        }

        public long getUserId() {
            return userId;
        }
        /**
         * Returns the id as decimal text, e.g. 42 becomes "42".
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

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
