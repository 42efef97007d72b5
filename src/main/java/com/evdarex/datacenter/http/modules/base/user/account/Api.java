/*
 * Requests the balance of one coin type. coinId goes into the params map, and HttpBuilder sends it
 * to the coin-number path and maps the data to CoinNumBean.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<CoinNumBean> getCoinNum(int coinId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The int is boxed to an Integer and sent as a JSON number.
        params.put("coinId", coinId);

        return HttpBuilder.newInstance()
                .url(PATH_GET_COIN_NUM)
                .params(params)
                .build(CoinNumBean.class);
    }

    private static final String PATH_GET_COIN_NUM = "/api/user/account/coin_num";
}
