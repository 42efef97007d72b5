/*
 * Describes a single payload with one int push flag, which can be read raw through getIsPush or as
 * a boolean through isOpenPush.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class QiubiteEntity extends BaseEntity<QiubiteEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int isPush;

        /**
         * Returns true only when isPush is exactly 1; an unset field (0) or any other number gives
         * false.
         */
        public boolean isOpenPush() {
            return this.isPush == 1;
        }

        public int getIsPush() {
            return isPush;
        }

        public void setIsPush(int open) {
            this.isPush = open;
        }
    }
}
