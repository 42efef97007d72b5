/*
 * Describes a single payload holding one int diamond count, which getDiamonds reads. No setter
 * exists, so callers of this class can only read the value.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class NoRechargeGiveEntity extends BaseEntity<NoRechargeGiveEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        private int diamonds;           // 钻石数

        public int getDiamonds() {
            return diamonds;
        }
    }
}
