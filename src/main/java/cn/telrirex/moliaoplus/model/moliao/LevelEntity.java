/*
 * Describes a user's level progress: current level and experience, the next level and its
 * nextLevelEx value, an explanatory text, the user's avatar and nickname, and a list of
 * Achievement medals. Each Achievement carries an image path, a name, a description and whether it
 * has been earned. Nothing here computes progress from the numbers; callers derive any gap or
 * percentage themselves. The payload is one DataBean, so getType returns its class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class LevelEntity extends BaseEntity<LevelEntity.DataBean> {

    public static class DataBean {
        private int nextLevelEx;
        private int experience;
        private int level;
        private int nextLevel;
        private String experienceExplain;
        /**
         * Null until set; getAchievement returns this same list reference, so edits made through
         * it change this bean.
         */
        private List<Achievement> achievement;
        // 头像
        private String avatarUrl;
        // 用户昵称
        private String nickName;

        public List<Achievement> getAchievement() {
            return this.achievement;
        }

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        public int getExperience() {
            return this.experience;
        }

        public String getExperienceExplain() {
            return this.experienceExplain;
        }

        public int getLevel() {
            return this.level;
        }

        public int getNextLevel() {
            return this.nextLevel;
        }

        public int getNextLevelEx() {
            return this.nextLevelEx;
        }

        public String getNickName() {
            return this.nickName;
        }

        public void setAchievement(List<Achievement> achievement) {
            this.achievement = achievement;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public void setExperienceExplain(String experienceExplain) {
            this.experienceExplain = experienceExplain;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNextLevel(int nextLevel) {
            this.nextLevel = nextLevel;
        }

        public void setNextLevelEx(int nextLevelEx) {
            this.nextLevelEx = nextLevelEx;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }


        /**
         * Nested inside DataBean, so it is referenced as LevelEntity.DataBean.Achievement.
         */
        public static class Achievement {
            private String imgPath;
            private String medalName;
            private String medalDesc;
            /**
             * Because the field is named isGet, its accessors are isIsGet and setIsGet.
             */
            private boolean isGet;

            /**
             * Exposes imgPath under the name getBigImg; setBigImg writes the same field.
             */
            public String getBigImg() {
                return this.imgPath;
            }

            public String getMedalDesc() {
                return this.medalDesc;
            }

            public String getMedalName() {
                return this.medalName;
            }

            public boolean isIsGet() {
                return this.isGet;
            }

            public void setBigImg(String imgPath) {
                this.imgPath = imgPath;
            }

            public void setIsGet(boolean isGet) {
                this.isGet = isGet;
            }

            public void setMedalDesc(String medalDesc) {
                this.medalDesc = medalDesc;
            }

            public void setMedalName(String medalName) {
                this.medalName = medalName;
            }
        }
    }

    /**
     * Single-object payload, so the class literal is the full type.
     */
    @Override
    public Type getType() {
        return DataBean.class;
    }

}
