/*
 * Keeps a token, a profile snapshot and an optional family id together. The nested Info is built
 * by fromBean, which copies each value of a UserInfoBean at the moment of the call, so later
 * changes to the bean do not reach it. The result is then stored with setInfo. The token and Info
 * stay null until their setters run.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

public final class SelfInfo {

    public static class Info {

        /**
         * These fields are package-private, so besides fromBean, other classes in this package can
         * write them directly. User id and chat number have no public setters.
         */
        long mUserId;
        String mChatNo;
        String mAccount;
        String mPhone;
        boolean mSetPassword;
        boolean mBindWechat;
        boolean mBindQQ;
        boolean mBindWeibo;
        boolean mCanModifyAccount;

        public long getUserId() {
            return mUserId;
        }

        public String getChatNo() {
            return mChatNo;
        }

        public void setAccount(String account) {
            this.mAccount = account;
        }

        public String getAccount() {
            return mAccount;
        }

        public void setPhone(String phone) {
            this.mPhone = phone;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setSetPassword(boolean setPassword) {
            this.mSetPassword = setPassword;
        }

        public boolean getSetPassword() {
            return mSetPassword;
        }

        public void setBindWechat(boolean bindWechat) {
            this.mBindWechat = bindWechat;
        }

        public boolean getBindWechat() {
            return mBindWechat;
        }

        public void setBindQQ(boolean bindQQ) {
            this.mBindQQ = bindQQ;
        }

        public boolean getBindQQ() {
            return mBindQQ;
        }

        public void setBindWeibo(boolean bindWeibo) {
            this.mBindWeibo = bindWeibo;
        }

        public boolean getBindWeibo() {
            return mBindWeibo;
        }

        public void setCanModifyAccount(boolean canModifyAccount) {
            this.mCanModifyAccount = canModifyAccount;
        }

        public boolean getCanModifyAccount() {
            return mCanModifyAccount;
        }

        /**
         * Reads each getter of the bean once and copies the result into a fresh Info. A null bean
         * throws NullPointerException on the first getter call.
         */
        public static Info fromBean(UserInfoBean userInfoBean) {

            Info info = new Info();
            info.mUserId = userInfoBean.getUserId();
            info.mChatNo = userInfoBean.getChatNo();
            info.mAccount = userInfoBean.getAccount();
            info.mPhone = userInfoBean.getPhone();
            info.mSetPassword = userInfoBean.getSetPassword();
            info.mBindWechat = userInfoBean.getBindWechat();
            info.mBindQQ = userInfoBean.getBindQQ();
            info.mBindWeibo = userInfoBean.getBindWebo();
            info.mCanModifyAccount = userInfoBean.getCanModifyAccount();

            return info;
        }
    }

    private String mToken;
    private Info mInfo;
    /**
     * This is a boxed Long rather than a long, so null can mean no family id has been set. Callers
     * that unbox getFamilyId into a long must check for null first.
     */
    private Long familyId;

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setInfo(Info info) {
        this.mInfo = info;
    }

    public Info getInfo() {
        return mInfo;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public Long getFamilyId() {
        return familyId;
    }
}
