/*
 * Sign-in state response. DataBean holds whether the user has signed in and a list of Signins day
 * entries, each with a day label, an image, a signed flag, a sign-in time, a name and a count.
 * getType returns DataBean.class with no TypeToken, since the list's element type is declared on
 * the signins field itself.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class SignV2GetEntity extends BaseEntity<SignV2GetEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private boolean isSign;
        private List<Signins> signins;

        public boolean isSign() {
            return isSign;
        }

        public void setSign(boolean sign) {
            isSign = sign;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * bean; it is null if never set.
         */
        public List<Signins> getSignins() {
            return signins;
        }

        public void setSignins(List<Signins> signins) {
            this.signins = signins;
        }

        public static class Signins {
            private String day;
            private String img;
            private boolean isSignin;
            /**
             * signinTime is kept as text, and day and signinTime are separate strings with no
             * parsing.
             */
            private String signinTime;
            private String name;
            private int num;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public boolean isSignin() {
                return isSignin;
            }

            public void setSignin(boolean signin) {
                isSignin = signin;
            }

            public String getSigninTime() {
                return signinTime;
            }

            public void setSigninTime(String signinTime) {
                this.signinTime = signinTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
