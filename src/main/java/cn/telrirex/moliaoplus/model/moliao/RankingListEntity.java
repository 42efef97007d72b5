/*
 * Ranking-list response whose payload is a list of DataBean rows, each with a rank, a user id, a
 * nickname, an avatar URL and an experience value. getType builds List<DataBean> through a Gson
 * TypeToken so the element type survives erasure.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class RankingListEntity extends BaseEntity<List<RankingListEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private int rank;
        private long userId;
        private String nickName;
        private String avatarUrl;
        private String experience;

        public int getNumber() {
            return rank;
        }

        public void setNumber(int rank) {
            this.rank = rank;
        }

        /**
         * Returns the id as decimal text, for example 1024 becomes "1024".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        /**
         * The wealth and charm accessors share the single experience field, so whichever setter
         * ran last decides both values. This getter goes through String.valueOf and returns the
         * text "null" when experience is unset, while getCharmExperience returns null itself.
         */
        public String getWealthExperience() {
            return String.valueOf(experience);
        }

        public void setWealthExperience(String experience) {
            this.experience = experience;
        }

        public String getCharmExperience() {
            return experience;
        }

        public void setCharmExperience(String experience) {
            this.experience = experience;
        }
    }
}
