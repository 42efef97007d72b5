/*
 * WeChat sign-in result that weChatLogin fills from the platform's info map. Fields are set once
 * in the constructor, and the string fields may be null when the map lacks them.
 */
package com.evdarex.third.beans;

public class WeChatTokenBean {
    private String openid;
    private String unionid;
    /**
     * 1 or 2 for the two gender strings weChatLogin matches, and 0 for a missing or unmatched
     * entry.
     */
    private int sex;
    private String nickname;
    private String headimgurl;

    public WeChatTokenBean(String openid, String unionid, int sex, String nickname, String headimgurl) {
        this.openid = openid;
        this.unionid = unionid;
        this.sex = sex;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
