// Stand-in for Umeng (com.umeng): analytics events are kept in memory; the social sign-in asks the user.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
