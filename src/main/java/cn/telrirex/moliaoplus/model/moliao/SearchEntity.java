/*
 * Search-result response whose payload is a list of DataBean users with id, avatar, nickname, age
 * and gender; getType builds List<DataBean> through a Gson TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class SearchEntity extends BaseEntity<List<SearchEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private long userId;
        private String avatarUrl;
        private String nickName;
        private int age;
        private int gender;

        /**
         * The id accessors read and write the userId field under the Id name; getIds gives its
         * decimal text, so 305 becomes "305".
         */
        public long getId() {
            return userId;
        }

        public String getIds() {
            return String.valueOf(userId);
        }

        public void setId(long userId) {
            this.userId = userId;
        }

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

        /**
         * Age and gender are plain ints with no range checks, so they stay at the default 0 when
         * unset.
         */
        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
