/*
 * Sends a cheating-verify request that carries bizId and flag as a JSON object string, and returns
 * the decoded VerifyBean wrapped in Optional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.cheating;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans.VerifyBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_VERIFY = "/api/user/cheating/verify";

    public static Single<Optional<VerifyBean>> verify(String bizId, String flag)
    {
        final JSONObject object = new JSONObject();
        try
        {
            object.put("bizId", bizId);
            object.put("flag", flag);
        }
        catch (JSONException e)
        {
            // A JSONException raised while filling the object is returned as an error Single, so
            // callers get it through onError rather than as a thrown exception.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .jsonParams(object.toString())
                .buildOptional(VerifyBean.class);
    }
}
