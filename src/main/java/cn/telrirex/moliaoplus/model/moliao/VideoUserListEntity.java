/*
 * Holds a list of users, each with a nickname, age, avatar URL, real-person flag, numeric status
 * and id string. getType builds the List<DataBean> type through a TypeToken, so the element type
 * survives erasure.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class VideoUserListEntity extends BaseEntity<List<VideoUserListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {
        private String nickName;
        private int age;
        private boolean realPeopleFlag;
        private int userStatus;
        private String userIds;
        private String avatarUrl;

        public String getNickName() {
            return nickName;
        }

        public int getAge() {
            return age;
        }

        public boolean isRealPeopleFlag() {
            return realPeopleFlag;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public String getUserIds() {
            return userIds;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

    }
}
