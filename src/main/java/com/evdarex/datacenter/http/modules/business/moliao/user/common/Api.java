/*
 * Wraps the user endpoints for the ban list, ban state and feedback as RxJava Single requests
 * built with HttpBuilder. The two ban queries put their arguments into a parameter map, while
 * feedback builds a JSON object string. Feedback type codes are int constants grouped by a
 * source-retained IntDef annotation, so Android lint can check the type argument callers pass at
 * build time and nothing about it is kept at runtime.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_BAN_LIST = "/api/user/ban/list";
    private static final String PATH_BAN_STATE = "/api/user/ban/state";
    private static final String PATH_FEEDBACK = "/api/user/feedback";

    public static Single<BanListBean> banList(int pageNo, int pageSize)
    {
        final Map<String, Object> params = new HashMap<>();
        // pageNo and pageSize are sent exactly as given; this method applies no bounds or defaults
        // to them.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_LIST)
                .params(params)
                .build(BanListBean.class);
    }

    public static Single<BanStateBean> banState(List<Long> userIds)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_STATE)
                .params(params)
                .build(BanStateBean.class);
    }

    public static Single<Optional<FeedbackBean>> feedback(@TYPE int type, String content, List<String> images, String contact)
    {
        final JSONObject object = new JSONObject();
        try
        {
            object.put("type", type);
            // JSONObject.put with a null value removes the name, so a null content sends no
            // content key at all.
            object.put("content", content);
            // images and contact are optional: null leaves the key out entirely, while an empty
            // images list still sends an empty array.
            if (images != null)
            {
                final JSONArray array = new JSONArray();
                for (final String image : images)
                    array.put(image);
                object.put("images", array);
            }
            if (contact != null)
                object.put("contact", contact);
        }
        catch (JSONException e)
        {
            // Any JSONException becomes an error Single, so no request is built in that case.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .jsonParams(object.toString())
                .buildOptional(FeedbackBean.class);
    }

    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_VERIFY = 1;
    public static final int TYPE_DIAMOND = 2;
    public static final int TYPE_RECHARGE = 3;
    public static final int TYPE_LIAO_BI = 4;
    public static final int TYPE_WITHDRAW = 5;
    public static final int TYPE_CHEAT = 6;
    public static final int TYPE_REPORT = 7;
    public static final int TYPE_OTHER = 8;

    /**
     * The constants run from 0 to 8 without gaps. A new feedback type needs both a constant and an
     * entry in this list, or lint will flag callers that pass it.
     */
    @IntDef({
            TYPE_ACCOUNT,
            TYPE_VERIFY,
            TYPE_DIAMOND,
            TYPE_RECHARGE,
            TYPE_LIAO_BI,
            TYPE_WITHDRAW,
            TYPE_CHEAT,
            TYPE_REPORT,
            TYPE_OTHER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {}
}
