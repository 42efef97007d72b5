/*
 * Two parameterless static calls query withdrawal status. isWithdraw returns an IsWithdrawBean and
 * state returns a StateBean, each through a new HttpBuilder and build. Neither call depends on the
 * other, so they can be made in either order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.IsWithdrawBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_IS_WITHDRAW = "/api/trans/withdraw/is_withdraw";
    private static final String PATH_STATE = "/api/trans/withdraw/state";

    public static Single<IsWithdrawBean> isWithdraw()
    {
        return HttpBuilder.newInstance()
                .url(PATH_IS_WITHDRAW)
                .build(IsWithdrawBean.class);
    }

    public static Single<StateBean> state()
    {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }
}
