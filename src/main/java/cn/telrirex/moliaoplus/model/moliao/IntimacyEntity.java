/*
 * Wraps one float payload, read through getIntimacy, and getType returns DataBean.class to match
 * the generic argument.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class IntimacyEntity extends BaseEntity<IntimacyEntity.DataBean> {

    public static class DataBean {
        /**
         * Both getIntimacy and setIntimacy use this field under a different name.
         */
        private float heartRate;

        public float getIntimacy() {
            return heartRate;
        }

        public void setIntimacy(float intimacy) {
            this.heartRate = intimacy;
        }
    }

    @Override
    public Type getType() {
        return DataBean.class;
    }

}
