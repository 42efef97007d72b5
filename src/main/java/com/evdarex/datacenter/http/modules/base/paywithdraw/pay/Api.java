/*
 * Builds Singles for listing payment channels and for reporting a payment's outcome for an order.
 * notify sends orderId and state as a JSON body rather than a parameter map, and its result
 * arrives as an Optional-wrapped NotifyBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.NotifyBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api
{
    /**
     * Outcome codes for notify's state argument, tied to the State annotation for lint checks.
     */
    public static final int STATE_CANCEL = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    @IntDef({STATE_CANCEL, STATE_SUCCESS, STATE_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State
    {
    }

    @NonNull
    public static Single<ChannelsBean> getChannels()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    @NonNull
    public static Single<Optional<NotifyBean>> notify(long orderId, @State int state)
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("orderId", orderId);
            jsonObj.put("state", state);
        }
        catch (JSONException e)
        {
            // A JSONException is returned as an error Single, so the caller sees it on subscribe
            // rather than as an exception thrown from this call.
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_NOTIFY)
                .jsonParams(jsonObj.toString())
                .buildOptional(NotifyBean.class);
    }

    private static final String PATH_CHANNELS = "/api/trans/pay/channels";
    private static final String PATH_NOTIFY = "/api/trans/pay/notify";
}
