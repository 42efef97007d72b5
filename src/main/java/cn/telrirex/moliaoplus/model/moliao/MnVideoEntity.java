/*
 * Holds only push settings, an int pushTime plus the isPush and isRecharge flags, with getType
 * returning DataBean.class. It matches MnVideo1Entity's DataBean without the userInfo field.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class MnVideoEntity extends BaseEntity<MnVideoEntity.DataBean> {

    public static class DataBean {
        private int pushTime;
        private boolean isPush;
        private boolean isRecharge;

        public int getPushTime() {
            return this.pushTime;
        }

        public boolean isPush() {
            return this.isPush;
        }

        public boolean isRecharge() {
            return this.isRecharge;
        }

        public void setPush(boolean isPush) {
            this.isPush = isPush;
        }

        public void setPushTime(int pushTime) {
            this.pushTime = pushTime;
        }

        public void setRecharge(boolean isRecharge) {
            this.isRecharge = isRecharge;
        }
    }

    @Override
    public Type getType() {
        return DataBean.class;
    }

}
