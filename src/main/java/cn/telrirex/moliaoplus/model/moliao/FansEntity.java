/*
 * Models a list of fan users, each with an avatar, gender, nickname, portrait URL, id, a follow
 * flag and a nickname colour. The payload is a JSON list, so getType builds its type through a
 * Gson TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class FansEntity extends BaseEntity<List<FansEntity.DataBean>> {

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the element type List<DataBean> at runtime. A
        // class literal cannot do this, because List.class loses its type argument to erasure.
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private String avatarUrl;
        private int gender;
        private String nickName;
        private String prortraitUrl;
        private long userId;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getGender() {
            return gender;
        }

        public String getNickname() {
            return nickName;
        }

        public int getNicknameColor() {
            return nicknameColor;
        }


        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public long getUserId() {
            return userId;
        }
        /**
         * String form of the id, e.g. 10086 gives "10086".
         */
        public String getUserIds() {
            return userId+"";
        }
        public boolean isFollow() {
            return isFollow;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        private boolean isFollow;
        /**
         * Starts at -1 and keeps that value unless the parsed data supplies one; the class has no
         * setter for it.
         */
        private int nicknameColor = -1;

    }
}
