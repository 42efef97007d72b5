/*
 * Builds the two sign requests, neither of which takes parameters. info reads the sign
 * configuration and status as an InfoBean via build. signIn goes through buildOptional and gives
 * an Optional of the empty SignInBean. Each call starts its own HttpBuilder, so the two share no
 * state.
 */
package com.evdarex.datacenter.http.modules.base.user.sign;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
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

    @NonNull
    public static Single<Optional<SignInBean>> signIn()
    {
        return HttpBuilder.newInstance()
                .url(PATH_SIGN_IN)
                .buildOptional(SignInBean.class);
    }

    private static final String PATH_INFO = "/api/user/sign/info";
    private static final String PATH_SIGN_IN = "/api/user/sign/sign_in";
}
