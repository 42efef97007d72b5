/*
 * Response carrying one boolean that reports whether region viewing is on; getType returns
 * DataBean.class because the payload is not generic.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class RegionLookEntity extends BaseEntity<RegionLookEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private boolean lookRegionFlag;

        public boolean isRegionLook() {
            return lookRegionFlag;
        }

        public void setLookRegion(boolean lookRegion) {
            lookRegionFlag = lookRegion;
        }
    }
}
