/*
 * Models a single first-recharge offer: an iOS product id string, a price, a recharge id and a
 * first-recharge flag. It is returned as one DataBean, whose class getType supplies.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class FirstEntity extends BaseEntity<FirstEntity.DataBean> {


    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String iosId;
        private float price;
        private int rechargeId;
        /**
         * Binding by field name reads the key isFirstRecharge; the setter's name and its parameter
         * name play no part in that.
         */
        private boolean isFirstRecharge;

        public String getIosId() {
            return iosId;
        }

        public void setIosId(String iosId) {
            this.iosId = iosId;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getRechargeId() {
            return rechargeId;
        }

        public void setRechargeId(int rechargeId) {
            this.rechargeId = rechargeId;
        }

        public boolean isFirstRecharge() {
            return isFirstRecharge;
        }

        public void setFirstRecharge(boolean firstRecharge) {
            isFirstRecharge = firstRecharge;
        }
    }
}
