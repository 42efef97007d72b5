/*
 * Response wrapper whose data reports three account-binding flags plus the bound mobile number.
 * getType gives BaseEntity the plain DataBean class to parse into.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

/**
 * Document : 绑定信息
 */
public class BindInfoEntity extends BaseEntity<BindInfoEntity.DataBean> {


    @Override
    public Type getType(){
        return DataBean.class;
    }

    /**
     * Each bind flag defaults to false and mobile to null, so when the payload leaves out a key,
     * that account reads as not bound.
     */
    public static class DataBean {

        private boolean bindWechat;
        private boolean bindMobile;
        private String mobile;
        private boolean bindQq;

        public boolean isBindWechat() {
            return bindWechat;
        }

        public void setBindWechat(boolean bindWechat) {
            this.bindWechat = bindWechat;
        }

        public boolean isBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(boolean bindMobile) {
            this.bindMobile = bindMobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public boolean isBindQq() {
            return bindQq;
        }

        public void setBindQq(boolean bindQq) {
            this.bindQq = bindQq;
        }
    }
}
