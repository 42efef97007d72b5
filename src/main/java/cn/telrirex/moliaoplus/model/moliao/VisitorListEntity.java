/*
 * Models a visitor list response. DataBean holds the visitors as a list of Data records plus an
 * unread count, and getType returns DataBean.class as the runtime payload type. Data reaches
 * nickName through getNickname and setNickname, whose lowercase n makes the property name
 * nickname. It exposes userId only as text through getUserIds, while setUserId takes the raw long.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class VisitorListEntity extends BaseEntity<VisitorListEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        private List<Data> data;
        /**
         * A primitive int, so a response that never sets it reads as 0 rather than null.
         */
        private int unReadCount;

        public List<Data> getData() {
            return data;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public static class Data {
            private int age;
            private String avatarUrl;
            private int gender;
            private String nickName;
            private String signature;
            private int state;
            /**
             * Kept as raw text. Nothing here parses it as a date, so ordering visitors by time
             * needs the caller to parse it.
             */
            private String updateTime;
            private long userId;

            public int getAge() {
                return age;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public int getGender() {
                return gender;
            }

            public String getNickname() {
                return nickName;
            }

            public String getSignature() {
                return signature;
            }

            public int getState() {
                return state;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            /**
             * There is no long getter for userId; this is its only reader and returns decimal
             * text. For example, 42 gives "42", and an id that was never set gives "0".
             */
            public String getUserIds() {
                return String.valueOf(userId);
            }

            public void setAge(int age) {
                this.age = age;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setNickname(String nickName) {
                this.nickName = nickName;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }


            public void setUserId(long userId) {
                this.userId = userId;
            }
        }
    }
}
