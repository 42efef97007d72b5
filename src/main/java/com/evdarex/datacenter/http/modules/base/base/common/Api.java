/*
 * Builds Singles for the base endpoints: app config, an upload URL, a captcha, phone verification,
 * banners by type and activation. Each method collects its parameters, names a relative path
 * constant and hands both to HttpBuilder, which returns the typed bean. activate instead receives
 * an Optional-wrapped result through buildOptional. Optional string arguments are added only when
 * they are non-empty.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class Api
{
    /**
     * The values accepted by banners, tied to the BannerType annotation.
     */
    public static final int BANNER_TYPE_HOME = 0;
    public static final int BANNER_TYPE_FIND = 1;

    /**
     * With source retention only lint sees this constraint; nothing checks it at runtime, and any
     * int passed is sent as given.
     */
    @IntDef({BANNER_TYPE_HOME, BANNER_TYPE_FIND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType
    {
    }

    @NonNull
    public static Single<ConfigBean> getConfig()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    @NonNull
    public static Single<UploadUrlBean> getUploadUrl(@NonNull String file,
                                                     @NonNull String contentType,
                                                     @Nullable String biz)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("contentType", contentType);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the
        // request.
        if (!TextUtils.isEmpty(biz))
        {
            params.put("biz", biz);
        }

        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD_URL)
                .params(params)
                .build(UploadUrlBean.class);
    }

    @NonNull
    public static Single<CaptchaBean> getCaptcha()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CAPTCHA)
                .build(CaptchaBean.class);
    }

    @NonNull
    public static Single<VerifyBean> getVerify(@NonNull String phone,
                                               @Nullable String captchaId,
                                               @Nullable String captchaCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The captcha id and the captcha code are each left out on their own, so a request may
        // carry one without the other.
        if (!TextUtils.isEmpty(captchaId))
        {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode))
        {
            params.put("captchaCode", captchaCode);
        }

        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    @NonNull
    public static Single<BannersBean> banners(@BannerType int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_BANNERS)
                .params(params)
                .build(BannersBean.class);
    }

    @NonNull
    public static Single<Optional<ActivateBean>> activate()
    {
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVATE)
                .buildOptional(ActivateBean.class);
    }

    /**
     * These paths carry no host, unlike the absolute URL used for the server config in the modules
     * Api.
     */
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_UPLOAD_URL = "/api/base/uploadUrl";
    private static final String PATH_CAPTCHA = "/api/base/captcha";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_BANNERS = "/api/base/banners";
    private static final String PATH_ACTIVATE = "/api/base/activate";
}
