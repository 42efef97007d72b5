/*
 * check is the shared gate: it throws on a non-2xx status, on an empty body and on any non-zero
 * code. HttpConverterOptional and HttpErrorCheckConverter call it too. convert then maps the data
 * element onto mClazz, giving Gson an empty JSON object when data is absent or JSON null.
 * EVENT_BUS is its own EventBus instance, separate from EventBus.getDefault(), so subscribers must
 * register on it to hear the global failure events.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Unwraps the HttpResponseBean envelope into the data bean. A failed code becomes an ApiException
 * with the server's message; the global codes also post their event on EVENT_BUS.
 */
public class HttpConverter<T> implements IHttpConverter<T> {
    public static final EventBus EVENT_BUS = new EventBus();
    public static final int CODE_TOKEN_INVALID = 9;
    public static final int CODE_NEED_CERTIFY = 10;
    public static final int CODE_NEED_REAL_PERSON = 11;
    public static final int CODE_LOGIN_FORBIDDEN = 12;
    public static final int CODE_NOT_ENOUGH_MONEY = 13;
    public static final int CODE_NEED_UPGRADE = 19;
    public static final int CODE_REPORT_SECURITY_TOKEN = 20;
    public static final int CODE_IM_GREET_LIMITED = 700;
    public static final int CODE_IM_VIDEO_CALL_REFUSED_LIMITED = 701;
    /**
     * The only negative code here. HttpResponseBean.getCodeMessage also gives it its own text.
     */
    public static final int CODE_IM_UNREAD_LIMITED = -102;

    /**
     * Package-private so HttpConverterOptional can reuse it. A Gson instance can be shared across
     * threads.
     */
    static final Gson GSON = new Gson();
    private final Class<T> mClazz;

    public HttpConverter(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public T convert(Response<String> response, HttpBuilder httpBuilder) throws Exception {
        JsonElement data = check(response).getData();
        // Example: {"code":0,"data":null} is parsed as if data were {}, so the result's fields
        // keep their default values.
        return GSON.fromJson(data == null || data.isJsonNull() ? new JsonObject() : data, mClazz);
    }

    static HttpResponseBean check(Response<String> response) throws Exception {
        if (!response.isSuccessful()) {
            // Retrofit's HttpException keeps the response, so the status code and error body stay
            // available to whoever catches it.
            throw new HttpException(response);
        }
        // Gson returns null for an empty body, and that case is reported as code 1 with its
        // localized text.
        HttpResponseBean bean = GSON.fromJson(response.body(), HttpResponseBean.class);
        if (bean == null) {
            throw new ApiException(1, HttpResponseBean.getCodeMessage(1));
        }
        int code = bean.getCode();
        if (code != HttpResponseBean.CODE_SUCCESS) {
            // Events are posted before the exception is thrown, so subscribers hear of a code such
            // as 9 even if the caller ignores the error.
            handleGlobalFailedEvent(code, bean.getData());
            // Example: {"code":2,"message":""} falls back to the localized params-error text from
            // getCodeMessage(2).
            String message = TextUtils.isEmpty(bean.getMessage()) ? HttpResponseBean.getCodeMessage(code) : bean.getMessage();
            // Only code 12 gets its own exception type, carrying the ban details parsed from data.
            // A missing data element gives a null Data.
            if (code == CODE_LOGIN_FORBIDDEN) {
                throw new LoginForbiddenException(code, message,
                        GSON.fromJson(bean.getData(), LoginForbiddenException.Data.class));
            }
            throw new ApiException(code, message);
        }
        return bean;
    }

    /**
     * Public so it can be called outside check. data is an Object, but only the code 20 branch
     * reads it, and only when it is a JsonObject.
     */
    public static void handleGlobalFailedEvent(int code, Object data) {
        switch (code) {
            case CODE_TOKEN_INVALID:
                EVENT_BUS.post(new TokenInvalidEvent());
                break;
            case CODE_NEED_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent());
                break;
            case CODE_NEED_REAL_PERSON:
                EVENT_BUS.post(new NeedRealPersonEvent());
                break;
            case CODE_NOT_ENOUGH_MONEY:
                EVENT_BUS.post(new NotEnoughMoneyEvent());
                break;
            case CODE_NEED_UPGRADE:
                EVENT_BUS.post(new NeedUpgradeEvent());
                break;
            case CODE_REPORT_SECURITY_TOKEN:
                // A missing or JSON-null bizId becomes a null id in the event rather than an
                // error.
                JsonElement bizId = data instanceof JsonObject ? ((JsonObject) data).get("bizId") : null;
                EVENT_BUS.post(new ReportSecurityTokenEvent(bizId == null || bizId.isJsonNull() ? null : bizId.getAsString()));
                break;
            case CODE_IM_GREET_LIMITED:
                EVENT_BUS.post(new IMGreetLimitedEvent());
                break;
            case CODE_IM_VIDEO_CALL_REFUSED_LIMITED:
                EVENT_BUS.post(new IMVideoCallRefusedLimitedEvent());
                break;
            case CODE_IM_UNREAD_LIMITED:
                EVENT_BUS.post(new IMUnreadLimitedEvent());
                break;
            // All other failure codes, including 12, post nothing and surface only as the
            // exception thrown by check.
            default:
                break;
        }
    }
}
