/*
 * Captures a login result: a session token, a rongCloudToken, the user's id, nickname, avatar, age
 * and gender, a total string, registration values (maxRegister, regCoin and a list of RegAward),
 * an optional UserProp, and a first flag. UserProp and RegAward share the name, num, propId and
 * propImg shape, and UserProp adds a detail text. RegAward sits on the entity itself rather than
 * inside DataBean. getId turns the numeric user id into a string, mapping zero to an empty string.
 * getType returns DataBean.class for the single-object payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class LoginEntity extends BaseEntity<LoginEntity.DataBean> {

    public static class DataBean {
        private String token;
        private String avatarUrl;
        private int age;
        /**
         * Stored as a long but read back only as a String through getId, while setId takes the
         * long directly.
         */
        private long userId;
        private String nickName;
        private String rongCloudToken;
        private int gender;
        private String total;
        /**
         * Every new instance starts with 3 here, and it stays 3 until setMaxRegister or another
         * write replaces it.
         */
        private int maxRegister = 3;
        private int regCoin;
        private List<RegAward> regJiangli;
        private UserProp userProp;
        /**
         * Both getFirst and isFirst read this field and return the same value.
         */
        private boolean first;

        public int getAge() {
            return this.age;
        }

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        public boolean getFirst() {
            return first;
        }

        public int getGender() {
            return this.gender;
        }

        /**
         * Zero counts as unset: an id of 0L yields an empty string rather than "0", while 12345L
         * yields "12345".
         */
        public String getId() {
            if (userId == 0L) {
                return "";
            } else {
                return String.valueOf(userId);
            }
        }

        public int getMaxRegister() {
            return this.maxRegister;
        }

        public String getNickname() {
            return this.nickName;
        }

        public int getRegCoin() {
            return this.regCoin;
        }

        /**
         * Returns the stored list itself, which is null when no awards were set.
         */
        public List<RegAward> getRegJiangli() {
            return this.regJiangli;
        }

        public String getRongCloudToken() {
            return this.rongCloudToken;
        }

        public String getToken() {
            return this.token;
        }

        public String getTotal() {
            return this.total;
        }

        /**
         * Null until setUserProp is called.
         */
        public UserProp getUserProp() {
            return this.userProp;
        }

        public boolean isFirst() {
            return this.first;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setFirst(boolean aFirst) {
            this.first = aFirst;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(long userId) {
            this.userId = userId;
        }

        public void setMaxRegister(int maxRegister) {
            this.maxRegister = maxRegister;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setRegCoin(int regCoin) {
            this.regCoin = regCoin;
        }

        public void setRegJiangli(List<RegAward> regJiangli) {
            this.regJiangli = regJiangli;
        }

        public void setRongCloudToken(String rongCloudToken) {
            this.rongCloudToken = rongCloudToken;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUserProp(UserProp userProp) {
            this.userProp = userProp;
        }


        /**
         * Nested in DataBean, unlike RegAward, and carries a detail text besides the shared prop
         * fields.
         */
        public static class UserProp {

            private String detail;
            private String name;
            private int num;
            private int propId;
            private String propImg;

            public String getDetail() {
                return this.detail;
            }

            public String getName() {
                return this.name;
            }

            public int getNum() {
                return this.num;
            }

            public int getPropId() {
                return this.propId;
            }

            public String getPropImg() {
                return this.propImg;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setPropId(int propId) {
                this.propId = propId;
            }

            public void setPropImg(String propImg) {
                this.propImg = propImg;
            }
        }
    }

    /**
     * Declared on LoginEntity itself, so DataBean refers to it as RegAward and outside code uses
     * LoginEntity.RegAward.
     */
    public static class RegAward {

        private String name;
        private int num;
        private int propId;
        private String propImg;

        public String getName() {
            return this.name;
        }

        public int getNum() {
            return this.num;
        }

        public int getPropId() {
            return this.propId;
        }

        public String getPropImg() {
            return this.propImg;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPropId(int propId) {
            this.propId = propId;
        }

        public void setPropImg(String propImg) {
            this.propImg = propImg;
        }
    }

    @Override
    public Type getType() {
        return DataBean.class;
    }

}
