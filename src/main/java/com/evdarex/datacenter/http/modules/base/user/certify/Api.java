/*
 * Wraps three identity-certification endpoints as static calls. Each call puts its arguments into
 * a new map keyed by the parameter names and hands it, with the matching path constant, to a fresh
 * HttpBuilder. id and certify resolve to a response bean directly, while verify resolves to an
 * Optional of VerifyBean, which declares no fields. verify sends a certifyId, the field that id's
 * IdBean exposes, so a caller can feed one into the other.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IdBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    @NonNull
    public static Single<IdBean> id(String metaInfo,
                                    String name,
                                    String cardId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("metaInfo", metaInfo);
        params.put("name", name);
        params.put("cardId", cardId);

        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IdBean.class);
    }

    @NonNull
    public static Single<Optional<VerifyBean>> verify(String certifyId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);

        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }

    @NonNull
    public static Single<CertifyBean> certify(int type,
                                              String name,
                                              String cardId,
                                              int scene)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("name", name);
        params.put("cardId", cardId);
        params.put("scene", scene);

        return HttpBuilder.newInstance()
                .url(PATH_CERTIFY)
                .params(params)
                .build(CertifyBean.class);
    }

    /**
     * Compile-time String constants; Java lets the methods above use them even though they are
     * declared later, and changing one moves only its own method's request.
     */
    private static final String PATH_ID = "/api/user/certify/id";
    private static final String PATH_VERIFY = "/api/user/certify/verify";
    private static final String PATH_CERTIFY = "/api/user/certify/certify";
}
