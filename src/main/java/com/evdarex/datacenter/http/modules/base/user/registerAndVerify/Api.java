/*
 * Static request builders for the token check, the login and registration routes, password reset
 * and logout. Every method follows one pattern: arguments go into a new HashMap under the server's
 * parameter names, a fresh HttpBuilder receives one path constant and, where there are arguments,
 * the map, and the chain ends in build or buildOptional. Every login method and both register
 * methods resolve to LoginBean, so all of them deliver their token through the same type.
 * resetPassword and logout return an Optional of an empty bean. The class keeps no state between
 * calls, since each method builds its own map and builder.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify;

import androidx.annotation.NonNull;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.IsTokenValidBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LogoutBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import io.reactivex.Single;
import java.util.HashMap;

public final class Api
{
    /**
     * Sends no parameters built here; the answer is read through IsTokenValidBean.getValid.
     */
    @NonNull
    public static Single<IsTokenValidBean> isTokenValid()
    {
        return HttpBuilder.newInstance()
                .url(PATH_IS_TOKEN_VALID)
                .build(IsTokenValidBean.class);
    }

    /**
     * Account login: username and password go into the map as given, with no trimming or checks.
     */
    @NonNull
    public static Single<LoginBean> loginByAccount(String username,
                                                   String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_ACCOUNT)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Same shape as loginByAccount, but keyed by phone instead of username and sent to
     * PATH_LOGIN_BY_PHONE.
     */
    @NonNull
    public static Single<LoginBean> loginByPhone(String phone,
                                                 String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Logs in with a phone and a code in place of a password; the code is passed through
     * unchanged.
     */
    @NonNull
    public static Single<LoginBean> loginByPhoneCode(String phone,
                                                     String code)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE_CODE)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * platform is a plain int with no range check here; openId, nickname, avatar and token are
     * forwarded as given, so a null string becomes a null map value.
     */
    @NonNull
    public static Single<LoginBean> loginByTripartite(int platform,
                                                      String openId,
                                                      String nickname,
                                                      String avatar,
                                                      String token)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("openId", openId);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("token", token);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_TRIPARTITE)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Takes a single verifyToken string and sends it alone; the response type matches the other
     * logins.
     */
    @NonNull
    public static Single<LoginBean> loginByDypns(String verifyToken)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("verifyToken", verifyToken);

        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_DYPNS)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Registration by phone also returns a LoginBean, so its result is read through the same
     * getToken and getRegister getters as a login. sex is a boxed Integer and invitationCode a
     * string, so either may be null, which HashMap stores as a null value under its key.
     */
    @NonNull
    public static Single<LoginBean> registerByPhone(String phone,
                                                    String code,
                                                    String password,
                                                    String nickname,
                                                    String avatar,
                                                    Integer sex,
                                                    String invitationCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("sex", sex);
        params.put("invitationCode", invitationCode);

        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_PHONE)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Same parameters as registerByPhone, with username in place of phone and code, sent to
     * PATH_REGISTER_BY_ACCOUNT.
     */
    @NonNull
    public static Single<LoginBean> registerByAccount(String username,
                                                      String password,
                                                      String nickname,
                                                      String avatar,
                                                      Integer sex,
                                                      String invitationCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("sex", sex);
        params.put("invitationCode", invitationCode);

        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_ACCOUNT)
                .params(params)
                .build(LoginBean.class);
    }

    /**
     * Resets a password from phone, code and the new password. ResetPasswordBean has no fields, so
     * the caller learns only whether the Single succeeded and whether the Optional holds a value.
     */
    @NonNull
    public static Single<Optional<ResetPasswordBean>> resetPassword(String phone,
                                                                    String code,
                                                                    String password)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        return HttpBuilder.newInstance()
                .url(PATH_RESET_PASSWORD)
                .params(params)
                .buildOptional(ResetPasswordBean.class);
    }

    /**
     * Sends no parameters and, like resetPassword, resolves to an Optional of a bean with no
     * fields.
     */
    @NonNull
    public static Single<Optional<LogoutBean>> logout()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LOGOUT)
                .buildOptional(LogoutBean.class);
    }

    /**
     * All ten paths share the /api/user/verify/ prefix, and each is used by exactly one method
     * above.
     */
    private static final String PATH_IS_TOKEN_VALID = "/api/user/verify/token_valid";
    private static final String PATH_LOGIN_BY_ACCOUNT = "/api/user/verify/login_account";
    private static final String PATH_LOGIN_BY_PHONE = "/api/user/verify/login_phone";
    private static final String PATH_LOGIN_BY_PHONE_CODE = "/api/user/verify/login_phone_code";
    private static final String PATH_LOGIN_BY_TRIPARTITE = "/api/user/verify/login_tripartite";
    private static final String PATH_LOGIN_BY_DYPNS = "/api/user/verify/login_dypns";
    private static final String PATH_REGISTER_BY_PHONE = "/api/user/verify/register_phone";
    private static final String PATH_REGISTER_BY_ACCOUNT = "/api/user/verify/register_account";
    private static final String PATH_RESET_PASSWORD = "/api/user/verify/reset_password";
    private static final String PATH_LOGOUT = "/api/user/verify/logout";
}
