/*
 * Response whose single DataBean holds one int, diamonds; getType returns DataBean.class because
 * the payload is not generic.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class SignV2Entity extends BaseEntity<SignV2Entity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private int diamonds;

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }
    }
}
