/*
 * Holds a user's verification state: two boolean flags and two values kept as strings. getType
 * returns the DataBean class for the single-object payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class UserAuthEntity extends BaseEntity<UserAuthEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String realPeople;
        private String realNameDiamonds;
        private boolean realnameAuth;
        private boolean isRealPeople;

        public String getRealPeople() {
            return realPeople;
        }

        public String getRealNameDiamonds() {
            return realNameDiamonds;
        }

        public boolean isRealnameAuth() {
            return realnameAuth;
        }

        public boolean getIsRealPeople() {
            return isRealPeople;
        }

    }
}
