/*
 * Models home configuration: a close-friend intimacy value, a customer id and a second count. The
 * payload is a single DataBean, whose class getType returns.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class HomeConfigEntity extends BaseEntity<HomeConfigEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private float closeFriendIntimacy;
        private long customerId;
        /**
         * Primitive int, so an absent value reads 0.
         */
        private int second;

        public float getCloseFriendIntimacy() {
            return closeFriendIntimacy;
        }

        public long getCustomerId() {
            return customerId;
        }
        /**
         * Decimal text of customerId for callers that need the id as a string, e.g. 900 gives
         * "900".
         */
        public String getCustomerIds() {
            return  customerId+"";
        }
        public int getSecond() {
            return second;
        }
        public void setCloseFriendIntimacy(float closeFriendIntimacy) {
            this.closeFriendIntimacy = closeFriendIntimacy;
        }

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public void setSecond(int second) {
            this.second = second;
        }
    }
}
