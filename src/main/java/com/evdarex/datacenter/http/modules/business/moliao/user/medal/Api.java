/*
 * Wraps two medal endpoints as static methods that return RxJava Singles: one for the medals a
 * user owns and one for the medal configuration. Each call builds its own HttpBuilder chain, and a
 * JSON body error is returned as an error Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_OWNED = "/api/user/medal/owned";
    private static final String PATH_CONFIG = "/api/user/medal/config";

    /**
     * Body holds only the userId of the user whose medals are fetched.
     */
    public static Single<OwnedBean> owned(long userId)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_OWNED)
                .jsonParams(jsonObj.toString())
                .build(OwnedBean.class);
    }

    /**
     * No arguments; sends an empty "{}" body.
     */
    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }
}
