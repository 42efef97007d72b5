/*
 * Fetches two paged account logs: exchange logs through a JSON body, and transaction logs for one
 * coinId through a params map. In both, a null lastId is left out of the request, which asks for
 * the first page.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_EXCHANGE_LOGS = "/api/user/account/exchange_logs";
    private static final String PATH_LOGS = "/api/user/account/logs";

    /**
     * 兑换记录
     * @param lastId lastId
     * @param pageSize pageSize
     * @return Single
     */
    public static Single<ExchangeLogsBean> exchangeLogs(Long lastId, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            // With lastId null, exchangeLogs(null, 10) sends {"pageSize":10}.
            if (lastId != null)
                params.put("lastId", lastId);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE_LOGS)
                .jsonParams(params.toString())
                .build(ExchangeLogsBean.class);
    }

    /**
     * 交易记录
     * @param coinId coinId
     * @param lastId lastId
     * @param num pageSize
     * @return Single
     */
    public static Single<LogsBean> getLogs(int coinId, Long lastId, Integer num)
    {
        // Unlike exchangeLogs, this request goes through params(...) with a HashMap, and the page
        // size travels under the key "num".
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        if (lastId != null)
            params.put("lastId", lastId);
        // num is an Integer and is put into the map even when null, so a null num is stored under
        // "num" rather than left out as lastId is.
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }
}
