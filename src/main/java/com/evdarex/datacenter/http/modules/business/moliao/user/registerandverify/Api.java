/*
 * One static call that requests the close path with no parameters and returns an Optional-wrapped
 * CloseBean, a type that declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans.CloseBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_CLOSE = "/api/user/close";

    public static Single<Optional<CloseBean>> close()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .buildOptional(CloseBean.class);
    }
}
