/*
 * Wraps the endpoints under /api/user/mine: reading and editing the profile, getting a random
 * nickname, binding, verifying and changing a phone, setting and updating the password, and
 * binding a tripartite login. Each method except userInfo copies its arguments into a new HashMap
 * under keys equal to the parameter names and sends it with a path constant through a fresh
 * HttpBuilder. userInfo, randomNickname and verifyPhone resolve to a bean directly. The other six
 * resolve to an Optional of a bean that declares no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.mine;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.ChangePhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.SetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdatePasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateUserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    /**
     * No parameter map is built and params is not called on the builder here.
     */
    @NonNull
    public static Single<UserInfoBean> userInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }

    /**
     * Every parameter is boxed or a String, so any of them can be null, and the map then holds a
     * null value under that key. What the server does with a null field is not decided here.
     */
    @NonNull
    public static Single<Optional<UpdateUserInfoBean>> updateUserInfo(String nickName,
                                                                      String portrait,
                                                                      Integer gender,
                                                                      String sign,
                                                                      String region,
                                                                      Long birthday,
                                                                      String job,
                                                                      Integer star)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        params.put("portrait", portrait);
        params.put("gender", gender);
        params.put("sign", sign);
        params.put("region", region);
        params.put("birthday", birthday);
        params.put("job", job);
        params.put("star", star);

        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_USER_INFO)
                .params(params)
                .buildOptional(UpdateUserInfoBean.class);
    }

    /**
     * gender is an int here, so a value is always sent, unlike updateUserInfo, where it can be
     * null.
     */
    @NonNull
    public static Single<RandomNicknameBean> randomNickname(int gender)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);

        return HttpBuilder.newInstance()
                .url(PATH_RANDOM_NICKNAME)
                .params(params)
                .build(RandomNicknameBean.class);
    }

    /**
     * bindPhone's result bean carries no fields, so the Optional is all a caller gets back.
     */
    @NonNull
    public static Single<Optional<BindPhoneBean>> bindPhone(String phone,
                                                            String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE)
                .params(params)
                .buildOptional(BindPhoneBean.class);
    }

    /**
     * Takes the same phone and code keys as bindPhone but sends them to PATH_VERIFY_PHONE and
     * resolves to VerifyPhoneBean directly, not to an Optional.
     */
    @NonNull
    public static Single<VerifyPhoneBean> verifyPhone(String phone,
                                                      String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_PHONE)
                .params(params)
                .build(VerifyPhoneBean.class);
    }

    /**
     * Adds a cert value to the phone and code pair; the three keys are sent together in one map.
     */
    @NonNull
    public static Single<Optional<ChangePhoneBean>> changePhone(String phone,
                                                                String code,
                                                                String cert)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("cert", cert);

        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_PHONE)
                .params(params)
                .buildOptional(ChangePhoneBean.class);
    }

    @NonNull
    public static Single<Optional<SetPasswordBean>> setPassword(String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_SET_PASSWORD)
                .params(params)
                .buildOptional(SetPasswordBean.class);
    }

    /**
     * Unlike setPassword, which sends only password, this sends both oldPassword and newPassword
     * under separate keys.
     */
    @NonNull
    public static Single<Optional<UpdatePasswordBean>> updatePassword(String oldPassword,
                                                                      String newPassword)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);

        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_PASSWORD)
                .params(params)
                .buildOptional(UpdatePasswordBean.class);
    }

    /**
     * type is a boxed Integer, so it may be null; it is stored with openId and token under their
     * own keys.
     */
    @NonNull
    public static Single<Optional<BindTripartiteBean>> bindTripartite(Integer type,
                                                                      String openId,
                                                                      String token)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("openId", openId);
        params.put("token", token);

        return HttpBuilder.newInstance()
                .url(PATH_BIND_TRIPARTITE)
                .params(params)
                .buildOptional(BindTripartiteBean.class);
    }

    /**
     * Compile-time String constants declared after the methods; Java lets the methods use them
     * regardless of declaration order, and each path belongs to exactly one method.
     */
    private static final String PATH_USER_INFO = "/api/user/mine/info";
    private static final String PATH_UPDATE_USER_INFO = "/api/user/mine/update_info";
    private static final String PATH_RANDOM_NICKNAME = "/api/user/mine/random_nickname";
    private static final String PATH_BIND_PHONE = "/api/user/mine/bind_phone";
    private static final String PATH_VERIFY_PHONE = "/api/user/mine/verify_phone";
    private static final String PATH_CHANGE_PHONE = "/api/user/mine/change_phone";
    private static final String PATH_SET_PASSWORD = "/api/user/mine/set_password";
    private static final String PATH_UPDATE_PASSWORD = "/api/user/mine/update_password";
    private static final String PATH_BIND_TRIPARTITE = "/api/user/mine/bind_tripartite";
}
