/*
 * Offers two static parameterless calls, one for the max charge path and one for the rating path;
 * each builds a fresh HttpBuilder and returns its decoded bean as a Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_MAX_CHARGE = "/api/user/mine/max_charge";
    private static final String PATH_RATING = "/api/user/mine/rating";

    /**
     * No parameters are set, so the request carries only the url.
     */
    public static Single<MaxChargeBean> maxCharge()
    {
        return HttpBuilder.newInstance()
                .url(PATH_MAX_CHARGE)
                .build(MaxChargeBean.class);
    }

    public static Single<RatingBean> rating()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RATING)
                .build(RatingBean.class);
    }
}
