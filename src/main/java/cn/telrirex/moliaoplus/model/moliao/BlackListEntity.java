/*
 * Response wrapper whose data is a list of blocked-user rows. Each row has the blocked user's id,
 * gender, nickname, avatar URL and age. getType returns a TypeToken for List<DataBean>, so each
 * element is parsed into a DataBean rather than a generic map.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class BlackListEntity extends BaseEntity<List<BlackListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {

        private long blackUserId;
        private int gender;
        private String nickName;
        private String avatarUrl;
        private int age;

        public int getAge() {
            return age;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public long getBlackUserId() {
            return blackUserId;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Reads the nickName field. The default Gson used by BaseEntity fills it from the key
         * nickName, so the lowercase spelling of this accessor has no effect on parsing.
         */
        public String getNickname() {
            return nickName;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBlackUserId(long blackUserId) {
            this.blackUserId = blackUserId;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setNickname(String nickname) {
            this.nickName = nickname;
        }
    }
}
