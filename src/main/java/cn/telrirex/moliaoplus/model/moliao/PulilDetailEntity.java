/*
 * Describes a single payload object that wraps a list of Records, each with an avatar URL, a nick
 * name, a float income, a long user id and an int status. getType returns DataBean.class because
 * the top level is one object, and the list sits inside it as the records field.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class PulilDetailEntity extends BaseEntity<PulilDetailEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private List<Records> records;

        /**
         * Returns the stored list itself, which is null until setRecords runs.
         */
        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public static class Records {

            private String avatarUrl;
            private String nickName;
            /**
             * income is a float, so amounts keep only about seven significant digits, and no
             * rounding or formatting is applied here.
             */
            private float income;
            private long userId;
            private int status;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            /**
             * getNickName/setNickName and getNickname/setNickname read and write the same nickName
             * field, so either spelling sees the other's writes.
             */
            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getNickname() {
                return nickName;
            }

            public void setNickname(String nickName) {
                this.nickName = nickName;
            }

            public float getIncome() {
                return income;
            }

            public void setIncome(float income) {
                this.income = income;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
