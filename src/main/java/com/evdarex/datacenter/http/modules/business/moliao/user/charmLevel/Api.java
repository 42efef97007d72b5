/*
 * Exposes one static call that requests the charm level configs path with no parameters and
 * returns the decoded ConfigsBean as a Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_CONFIGS = "/api/user/charm_level/configs";

    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }
}
