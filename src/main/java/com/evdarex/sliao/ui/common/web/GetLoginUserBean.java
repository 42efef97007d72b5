package com.evdarex.sliao.ui.common.web;

/**
 * The logged-in user as JSInterface.getLoginUser hands it to the page (JSON).
 */
public class GetLoginUserBean {
    private long userId;
    private String nickname;
    private String avatar;
    private String phone;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
