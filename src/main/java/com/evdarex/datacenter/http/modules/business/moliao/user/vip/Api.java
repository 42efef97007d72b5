/*
 * One static parameterless call that requests the vip privileges path and returns the decoded
 * PrivilegesBean as a Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_PRIVILEGES = "/api/user/vip/privileges";

    public static Single<PrivilegesBean> privileges()
    {
        return HttpBuilder.newInstance()
                .url(PATH_PRIVILEGES)
                .build(PrivilegesBean.class);
    }
}
