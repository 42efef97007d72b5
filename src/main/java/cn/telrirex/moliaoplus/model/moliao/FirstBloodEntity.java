/*
 * Models a payload that holds an activity image string and a first-recharge flag. getType returns
 * DataBean.class because the payload is a single object.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class FirstBloodEntity extends BaseEntity<FirstBloodEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        private String activityImg;
        /**
         * Primitive boolean, so an absent value reads false.
         */
        private boolean isFirstRecharge;

        public String getActivityImg() {
            return activityImg;
        }

        public void setActivityImg(String activityImg) {
            this.activityImg = activityImg;
        }

        public boolean isFirstRecharge() {
            return isFirstRecharge;
        }

        public void setFirstRecharge(boolean firstRecharge) {
            isFirstRecharge = firstRecharge;
        }
    }
}
