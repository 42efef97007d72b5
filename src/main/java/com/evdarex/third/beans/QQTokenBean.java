/*
 * Read-only openid and unionid that qqLogin copies from the sign-in result map; either may be
 * null.
 */
package com.evdarex.third.beans;

public class QQTokenBean {
    private String openid;
    private String unionid;

    public QQTokenBean(String openid, String unionid) {
        this.openid = openid;
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
