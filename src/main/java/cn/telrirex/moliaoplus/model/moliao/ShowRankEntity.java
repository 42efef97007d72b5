/*
 * Response carrying a single DataBean with two display flags and two int counts, beckoning and
 * talkCard; getType returns DataBean.class for this non-generic payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class ShowRankEntity extends BaseEntity<ShowRankEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private boolean isShow;
        private int beckoning;
        private int talkCard;
        private boolean signinShow;

        /**
         * Accessor for the isShow field, which takes the field's name as its method name; setShow
         * writes the same field.
         */
        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public int getBeckoning() {
            return beckoning;
        }

        public void setBeckoning(int beckoning) {
            this.beckoning = beckoning;
        }

        public int getTalkCard() {
            return talkCard;
        }

        public void setTalkCard(int talkCard) {
            this.talkCard = talkCard;
        }

        public boolean isSigninShow() {
            return signinShow;
        }

        public void setSigninShow(boolean signinShow) {
            this.signinShow = signinShow;
        }
    }
}
