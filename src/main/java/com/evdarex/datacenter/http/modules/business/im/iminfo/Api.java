/*
 * Fetches login info from a fixed path with no parameters, mapping the response to LoginInfoBean
 * and returning it as a Single; params() is never called on the builder.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_LOGIN_INFO = "/api/im/login_info";

    public static Single<LoginInfoBean> loginInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }
}
