/*
 * Holds the WeChat app id and secret and the QQ app id that Third.init hands to the social
 * platform configuration; a plain mutable holder whose unset fields stay null and are passed on as
 * null.
 */
package com.evdarex.third;

public class Config {
    private String weChatAppId;
    private String weChatAppSecret;
    private String qqAppId;

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
