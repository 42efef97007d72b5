/*
 * Connects JavaScript running in a WebView with native screens and locally stored user data. Each
 * bridge method takes a JSON string from the page and passes it to onJSCallVoid, together with a
 * URL check and a handler. On the UI thread the check runs first, then the optional callbackId is
 * read, then the handler runs. Its result or error goes back to the page through
 * evaluateJavascript, to the hybrid callback or error function. callJS pushes a named call from
 * native code to the page in the same way. A wrong page URL or unparsable JSON drops the call
 * without any reply.
 */
package com.evdarex.sliao.ui.common.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.CustomerServiceHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {
    private final WebView mWebView;
    /**
     * Global JavaScript functions the page has to define; each one receives a single-quoted JSON
     * string as its only argument.
     */
    private static final String JS_CALL_NAME = "hybrid.__onNativeCall";
    private static final String CALLBACK_NAME = "hybrid.__onCallNativeCallback";
    private static final String CALLBACK_ERROR_NAME = "hybrid.__onCallNativeError";

    public JSInterface(WebView webView) {
        mWebView = webView;
    }

    /**
     * Wraps the call as {"name":…, "params":…} and sends it through the given webView, not
     * mWebView; a JSONException drops the call silently.
     */
    public void callJS(WebView webView, String name, Object params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            return;
        }
        webView.evaluateJavascript(JS_CALL_NAME + "('" + jsonObject.toString() + "')", null);
    }

    @JavascriptInterface
    public void toFeedback(String json) {
        // Runs only when the current page URL matches the help URL in the locally cached server
        // config. It opens feedback on the top activity, then replies with empty success so the
        // page's callbackId is resolved.
        onJSCallVoid(mWebView, () -> checkPermissionByUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), mWebView.getUrl()), json, callback -> {
            RouterImpl.getInstance().toFeedback(ActivityUtils.getTopActivity());
            callback.onComplete(null, null);
        });
    }

    @JavascriptInterface
    public void toService(String json) {
        // Uses the same help-URL gate as toFeedback but opens customer service.
        onJSCallVoid(mWebView, () -> checkPermissionByUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), mWebView.getUrl()), json, callback -> {
            CustomerServiceHelper.getInstance().toService(ActivityUtils.getTopActivity(), null);
            callback.onComplete(null, null);
        });
    }

    @JavascriptInterface
    public void getToken(String json) {
        // Gated on the withdraw URL from the local API config rather than the help URL; the stored
        // token becomes the reply params, and a null token leaves params out.
        onJSCallVoid(mWebView, () -> checkPermissionByUrl(CommonRepository.getInstance().getApiConfigFromLocal().getWithdrawUrl(), mWebView.getUrl()), json, callback -> {
            callback.onComplete(SelfRepository.getInstance().getSelfTokenFromLocal(), null);
        });
    }

    @JavascriptInterface
    public void getLoginUser(String json) {
        // Only the customer-service page URL may read the user.
        onJSCallVoid(mWebView, () -> checkPermissionByUrl(CustomerServiceHelper.getInstance().getServiceUrl(), mWebView.getUrl()), json, callback -> {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            String bean;
            // With no local self user, falls back to the customer-service user, and that path
            // never sets a phone; if neither user exists, bean is null and the reply carries no
            // params.
            if (user == null) {
                user = CustomerServiceHelper.getInstance().getServiceUserInfo();
                if (user != null) {
                    GetLoginUserBean loginUserBean = new GetLoginUserBean();
                    loginUserBean.setUserId(user.getUserId());
                    loginUserBean.setNickname(user.getNickName());
                    if (!TextUtils.isEmpty(user.getPortrait())) {
                        // Avatar is set only for a non-empty portrait, expanded from a stored path
                        // to a full URL by the resource path provider.
                        loginUserBean.setAvatar(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(user.getPortrait()));
                    }
                    // Prefixes every double quote with a backslash, so {"userId":1} becomes
                    // {\"userId\":1} before it is placed in the reply as a string value.
                    bean = new Gson().toJson(loginUserBean).replaceAll("\"", "\\\\\"");
                } else {
                    bean = null;
                }

            } else {
                GetLoginUserBean loginUserBean = new GetLoginUserBean();
                loginUserBean.setUserId(user.getUserId());
                loginUserBean.setNickname(user.getNickName());
                if (!TextUtils.isEmpty(user.getPortrait())) {
                    loginUserBean.setAvatar(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(user.getPortrait()));
                }
                // The phone comes from separately cached self info and is skipped when that info
                // is absent.
                SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                if (self != null) {
                    loginUserBean.setPhone(self.getPhone());
                }
                bean = new Gson().toJson(loginUserBean).replaceAll("\"", "\\\\\"");
            }
            callback.onComplete(bean, null);
        });
    }

    private boolean checkPermissionByUrl(String authorized, String url) {
        try {
            URL url1 = new URL(authorized);
            URL url2 = new URL(url);
            return url1.sameFile(url2);
        } catch (MalformedURLException e) {
        }
        return false;
    }

    /**
     * Flow for calls whose params are a JSON object: check permission, read callbackId, require a
     * params object, convert it with checkParams, then run. A missing params object yields a
     * "Wrong params" error. Without a callbackId, results and errors are never reported.
     */
    private <N> void onJSCallObject(WebView webView, PermissionChecker checker, String json, ObjectHandler<N> handler) {
        // Bridge methods are invoked off the UI thread; the whole flow, including the permission
        // check that reads the WebView URL, is posted to the UI thread that WebView calls require.
        ThreadUtils.runOnUiThread(() -> {
            if (!checker.hasPermission()) {
                return;
            }
            JSONObject jsonObject;
            Integer callbackId = null;
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject.has("callbackId")) {
                    // A callbackId that is not an integer throws here, so the whole call is
                    // dropped.
                    callbackId = jsonObject.getInt("callbackId");
                }
            } catch (JSONException e) {
                return;
            }
            JSONObject params;
            try {
                params = jsonObject.getJSONObject("params");
            } catch (JSONException e) {
                if (callbackId != null) {
                    onNativeCallError(webView, callbackId, "Wrong params");
                }
                return;
            }
            // Copied into an effectively final local so the nested callbacks can capture it.
            Integer finalCallbackId = callbackId;
            handler.checkParams(params, (p1, error) -> {
                if (error != null) {
                    if (finalCallbackId != null) {
                        onNativeCallError(webView, finalCallbackId, error.getLocalizedMessage());
                    }
                    return;
                }
                handler.run(p1, (data, error1) -> {
                    if (error1 != null) {
                        if (finalCallbackId != null) {
                            onNativeCallError(webView, finalCallbackId, error1.getLocalizedMessage());
                        }
                        return;
                    }
                    if (finalCallbackId != null) {
                        onNativeCallback(webView, finalCallbackId, data);
                    }
                });
            });
        });
    }

    /**
     * Same flow as onJSCallObject, except params must be a JSON array.
     */
    private <N> void onJSCallArray(WebView webView, PermissionChecker checker, String json, ArrayHandler<N> handler) {
        ThreadUtils.runOnUiThread(() -> {
            if (!checker.hasPermission()) {
                return;
            }
            JSONObject jsonObject;
            Integer callbackId = null;
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject.has("callbackId")) {
                    callbackId = jsonObject.getInt("callbackId");
                }
            } catch (JSONException e) {
                return;
            }
            JSONArray params;
            try {
                params = jsonObject.getJSONArray("params");
            } catch (JSONException e) {
                if (callbackId != null) {
                    onNativeCallError(webView, callbackId, "Wrong params");
                }
                return;
            }
            Integer finalCallbackId = callbackId;
            handler.checkParams(params, (p1, error) -> {
                if (error != null) {
                    if (finalCallbackId != null) {
                        onNativeCallError(webView, finalCallbackId, error.getLocalizedMessage());
                    }
                    return;
                }
                handler.run(p1, (data, error1) -> {
                    if (error1 != null) {
                        if (finalCallbackId != null) {
                            onNativeCallError(webView, finalCallbackId, error1.getLocalizedMessage());
                        }
                        return;
                    }
                    if (finalCallbackId != null) {
                        onNativeCallback(webView, finalCallbackId, data);
                    }
                });
            });
        });
    }

    /**
     * Shared by all four bridge methods: params are never read, so only callbackId is parsed, and
     * checkParams is skipped.
     */
    private void onJSCallVoid(WebView webView, PermissionChecker checker, String json, VoidHandler handler) {
        ThreadUtils.runOnUiThread(() -> {
            if (!checker.hasPermission()) {
                return;
            }
            Integer callbackId = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("callbackId")) {
                    callbackId = jsonObject.getInt("callbackId");
                }
            } catch (JSONException e) {
                return;
            }
            Integer finalCallbackId = callbackId;
            // The casts pick the two-argument run, whose VoidHandler default forwards to the
            // one-argument run.
            handler.run((Void) null, (Callback<Object>) (data, error) -> {
                if (error != null) {
                    if (finalCallbackId != null) {
                        onNativeCallError(webView, finalCallbackId, error.getLocalizedMessage());
                    }
                    return;
                }
                if (finalCallbackId != null) {
                    onNativeCallback(webView, finalCallbackId, data);
                }
            });
        });
    }

    /**
     * Replies {"callbackId":n,"params":data}; params is left out when data is null, so the page
     * sees a bare success.
     */
    private void onNativeCallback(WebView webView, int callbackId, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("callbackId", callbackId);
            if (data != null) {
                json.put("params", data);
            }
        } catch (JSONException e) {
            return;
        }
        webView.evaluateJavascript(CALLBACK_NAME + "('" + json.toString() + "')", null);
    }

    /**
     * Replies {"callbackId":n,"message":error} through the page's error function.
     */
    private void onNativeCallError(WebView webView, int callbackId, String error) {
        JSONObject json = new JSONObject();
        try {
            json.put("callbackId", callbackId);
            json.put("message", error);
        } catch (JSONException e) {
            return;
        }
        webView.evaluateJavascript(CALLBACK_ERROR_NAME + "('" + json.toString() + "')", null);
    }

    private interface PermissionChecker {
        boolean hasPermission();
    }

    /**
     * checkParams converts raw params M into N and reports either the converted value or an error;
     * run performs the action and reports data or an error. Both stages answer through callbacks
     * instead of return values.
     */
    private interface Handler<M, N> {

        void checkParams(M params, Callback<N> callback);

        void run(N params, Callback<Object> callback);
    }

    public interface ObjectHandler<N> extends Handler<JSONObject, N> {
    }

    public interface ArrayHandler<N> extends Handler<JSONArray, N> {
    }

    public interface VoidHandler extends Handler<Void, Void> {
        /**
         * Never invokes its callback, so a VoidHandler has to reach run directly, as onJSCallVoid
         * does.
         */
        default void checkParams(Void params, Callback<Void> callback) {
        }

        void run(Callback<Object> callback);

        // Calls without params go straight to the single-argument run
        default void run(Void params, Callback<Object> callback) {
            run(callback);
        }
    }

    public interface Callback<T> {

        /**
         * A non-null error wins: the result is ignored and the error's localized message is sent
         * to the page.
         */
        void onComplete(T result, Exception error);
    }
}
