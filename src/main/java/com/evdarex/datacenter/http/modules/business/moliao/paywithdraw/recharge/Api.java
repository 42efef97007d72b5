/*
 * A single static call fetches hammer data with no parameters. It returns the builder's Single
 * typed to HammerBean from build.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_HAMMER = "/api/trans/recharge/hammer";

    public static Single<HammerBean> hammer()
    {
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER)
                .build(HammerBean.class);
    }
}
