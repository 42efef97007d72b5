/*
 * Fetches alipay account info with no parameters: only the path goes to HttpBuilder, and the data
 * is converted to InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.alipay;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean;
import io.reactivex.Single;

public final class Api
{
    @NonNull
    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    private static final String PATH_INFO = "/api/user/alipay/info";
}
