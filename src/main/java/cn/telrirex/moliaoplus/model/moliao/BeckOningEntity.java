/*
 * Response wrapper whose data is one object holding an image string and an animation string.
 * BaseEntity parses it into DataBean through the plain class returned from getType.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class BeckOningEntity extends BaseEntity<BeckOningEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String image;
        private String animate;

        public String getAnimate() {
            return animate;
        }

        public String getImage() {
            return image;
        }

        public void setAnimate(String animate) {
            this.animate = animate;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
