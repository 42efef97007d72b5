/*
 * Fetches the daily registration activity and its award through two parameterless calls, each on a
 * new HttpBuilder returning a Single of its bean. The award bean reuses the reward type nested in
 * RegisterInfoV2Bean, so both calls describe rewards the same way.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register_award";
    private static final String PATH_REGISTER_INFO_V2 = "/api/hall/daily_activity/register_info_v2";

    public static Single<RegisterAwardBean> registerAward()
    {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .build(RegisterAwardBean.class);
    }

    public static Single<RegisterInfoV2Bean> registerInfoV2()
    {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_INFO_V2)
                .build(RegisterInfoV2Bean.class);
    }
}
