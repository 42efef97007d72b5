/*
 * Models a diamond balance together with the recharge options on offer. Each option gives a
 * diamond count, bonus diamonds, a hot marker, a price and an id. The payload is one DataBean, so
 * getType returns its class directly. DataBean and Recharge both implement Serializable, so a
 * parsed balance and its options can pass through Java serialization as a whole.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class DiamondsEntity extends BaseEntity<DiamondsEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean implements Serializable {

        private int diamondsBalance;
        private List<Recharge> recharge;

        public int getDiamondsBalance() {
            return diamondsBalance;
        }

        public List<Recharge> getRecharge() {
            return recharge;
        }

        public void setDiamondsBalance(int diamondsBalance) {
            this.diamondsBalance = diamondsBalance;
        }

        public void setRecharge(List<Recharge> recharge) {
            this.recharge = recharge;
        }

        /**
         * This class is static nested, so serializing it never pulls in an enclosing instance. All
         * its fields are primitives, which serialize with no further requirements.
         */
        public static class Recharge implements Serializable {
            private int diamonds;
            private int giveDiamonds;
            private int hot;
            private float price;
            private int rechargeId;

            public int getDiamonds() {
                return diamonds;
            }

            public int getGiveDiamonds() {
                return giveDiamonds;
            }

            public int getHot() {
                return hot;
            }

            public float getPrice() {
                return price;
            }

            public int getRechargeId() {
                return rechargeId;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            public void setGiveDiamonds(int giveDiamonds) {
                this.giveDiamonds = giveDiamonds;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setRechargeId(int rechargeId) {
                this.rechargeId = rechargeId;
            }


            /**
             * Public flag with no accessor, false by default. Callers set it directly to mark an
             * option, and nothing in this class reads it.
             */
            public boolean isSelect;
        }

    }
}
