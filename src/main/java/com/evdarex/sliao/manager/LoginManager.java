/*
 * Drives the app's login paths: token revalidation, WeChat, QQ, a token passed to loginByDypns,
 * phone code, phone password and first-time profile submission. Each path shows the shared loading
 * indicator, runs a VerifyRepository call and returns to the main thread. It then hides the
 * indicator in doFinally and is tied by AutoDispose to the owner's ON_DESTROY. Successes go to
 * onLoginSuccess, which picks the teen close screen or the main screen. Most failures go to
 * onLoginFailed, which picks profile setup, the forbidden dialog or a toast. The single instance
 * also listens on the VerifyRepository event bus and returns the user to login when a LogoutEvent
 * arrives.
 */
package com.evdarex.sliao.manager;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManager {
    /**
     * Lazily created single instance. Creating it registers it on the VerifyRepository event bus,
     * so onLogout only receives events after getInstance has been called at least once.
     */
    private static LoginManager sInstance;

    private LoginManager(){
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static LoginManager getInstance(){
        if (sInstance == null){
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Checks the stored token with the server, and success counts as a normal login. Any failure
     * sends the top activity to the login screen, passing the forbidden data when the error is a
     * LoginForbiddenException and null otherwise.
     */
    public void loginByValidToken(LifecycleOwner owner){
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .validToken()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(false);
                }, throwable -> {
                    LoginForbiddenException.Data data = null;
                    if (throwable instanceof LoginForbiddenException){
                        data = ((LoginForbiddenException) throwable).getData();
                    }
                    RouterImpl.getInstance().toLogin(ActivityUtils.getTopActivity(), data);
                });
    }

    /**
     * Runs in two stages: the WeChat SDK callback is wrapped in a Single, then its token bean
     * drives loginByTripartite with first argument 0. The loading indicator is hidden when the SDK
     * stage ends and shown again for the server stage.
     */
    public void loginByWeChat(LifecycleOwner owner){
        CentralHub.getService(ILoading.class).showLoading();
        // onFailed's errorCode is dropped and tipMessage becomes the exception message, though the
        // outer error handler below replaces it with the generic login-failed text.
        Single.<WeChatTokenBean>create(emitter -> Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                    @Override
                    public void onSuccess(WeChatTokenBean weChatTokenBean) {
                        emitter.onSuccess(weChatTokenBean);
                    }

                    @Override
                    public void onFailed(int errorCode, String tipMessage) {
                        emitter.onError(new Exception(tipMessage));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(weChatTokenBean -> {
                    CentralHub.getService(ILoading.class).showLoading();
                    VerifyRepository.getInstance()
                            .loginByTripartite(0, weChatTokenBean.getUnionid(), weChatTokenBean.getOpenid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                CentralHub.getService(ILoading.class).hideLoading();
                            })
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(result -> {
                                onLoginSuccess(false);
                            }, throwable -> {
                                // account not registered yet: continue to profile setup
                                if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == -100){
                                    // Maps the WeChat sex field to the value passed to
                                    // toLoginSetSex: 1 stays 1, 2 becomes 0, and anything else,
                                    // for example 0, falls back to 2. The WeChat nickname and head
                                    // image URL are passed along with it.
                                    int sex = 2;
                                    if (weChatTokenBean.getSex() == 1){
                                        sex = 1;
                                    }else if (weChatTokenBean.getSex() == 2){
                                        sex = 0;
                                    }
                                    RouterImpl.getInstance().toLoginSetSex(ActivityUtils.getTopActivity(), sex, weChatTokenBean.getNickname(), weChatTokenBean.getHeadimgurl());
                                }else if (throwable instanceof LoginForbiddenException){
                                    showLoginForbiddenDialog(((LoginForbiddenException) throwable).getData());
                                }else {
                                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                                }
                            });
                }, throwable -> {
                    // Any failure from the SDK stage shows the same generic login-failed message,
                    // and the thrown exception is not shown.
                    CentralHub.getService(IToast.class).toastThrowable(new Exception(Utils.getApp().getString(R.string.app_login_failed)));
                });
    }

    /**
     * The QQ token goes into loginByTripartite with first argument 1 through flatMap. One loading
     * span therefore covers both stages, and errors from the SDK or the server all reach
     * onLoginFailed.
     */
    public void loginByQQ(LifecycleOwner owner){
        CentralHub.getService(ILoading.class).showLoading();
        Single.<QQTokenBean>create(emitter -> Third.getInstance().qqLogin(new Third.QQLoginListener() {
                    @Override
                    public void onSuccess(QQTokenBean qqTokenBean) {
                        emitter.onSuccess(qqTokenBean);
                    }

                    @Override
                    public void onFailed(int errorCode, String tipMessage) {
                        emitter.onError(new Exception(tipMessage));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(qqToken -> {
                    return VerifyRepository.getInstance()
                            .loginByTripartite(1, qqToken.getUnionid(), qqToken.getOpenid());
                })
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(false);
                }, throwable -> {
                    onLoginFailed(throwable);
                });
    }

    /**
     * Logs in with the given token through loginByDypns, using the same success and failure
     * routing as the phone paths.
     */
    public void loginByDpns(LifecycleOwner owner, String token){
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .loginByDypns(token)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(false);
                }, throwable -> {
                    onLoginFailed(throwable);
                });
    }

    public void loginByPhoneCode(LifecycleOwner owner, String phone, String code){
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .loginByPhoneCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(false);
                }, throwable -> {
                    onLoginFailed(throwable);
                });
    }

    public void loginByPhone(LifecycleOwner owner, String phone, String password){
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .loginByPhone(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(false);
                }, throwable -> {
                    onLoginFailed(throwable);
                });
    }

    /**
     * Submits the first-time profile fields along with triToken. It is the only path here that
     * calls onLoginSuccess with true.
     */
    public void loginByFirstSetUserInfo(LifecycleOwner owner, String triToken, Integer sex, String nickname, String avatar,
                                        String district, Long birthday, String intro, Integer height, String phoneCode) {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .loginByFirstSetUserInfo(triToken, sex, nickname, avatar, district, birthday, intro, height, phoneCode)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    onLoginSuccess(true);
                }, throwable -> {
                    onLoginFailed(throwable);
                });
    }

    /**
     * Teen mode takes priority: while CommonRepository reports it open, the top activity goes to
     * the teen close screen instead of the main screen.
     */
    private void onLoginSuccess(boolean firstLogin){
        if (CommonRepository.getInstance().isTeenOpen()){
            RouterImpl.getInstance().toTeenClose(ActivityUtils.getTopActivity());
        }else {
            RouterImpl.getInstance().toMain(ActivityUtils.getTopActivity(), true);
        }
    }

    /**
     * Shared failure routing for the QQ, dypns, phone and profile paths. The -100 ApiException
     * code opens toLoginSetSex with no extra profile data. A LoginForbiddenException opens the
     * forbidden dialog, and any other error is toasted.
     */
    private void onLoginFailed(Throwable throwable){
        // account not registered yet: continue to profile setup
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == -100){
            RouterImpl.getInstance().toLoginSetSex(ActivityUtils.getTopActivity());
        }else if (throwable instanceof LoginForbiddenException){
            showLoginForbiddenDialog(((LoginForbiddenException) throwable).getData());
        }else {
            CentralHub.getService(IToast.class).toastThrowable(throwable);
        }
    }

    /**
     * data must be non-null, because its end time, reason and user are all read.
     */
    public void showLoginForbiddenDialog(LoginForbiddenException.Data data) {
        LoginForbiddenDialog loginForbiddenDialog = new LoginForbiddenDialog(ActivityUtils.getTopActivity());
        String content;
        // A positive end time is epoch milliseconds, shown in the device's default time zone. Zero
        // or a negative value uses the content text that has no date.
        if (data.getEndTime() > 0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getEndTime());
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so an end time in March reads 2 here and is shown as
            // 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            content = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_login_forbidden_content_with_time), year, month, day, hour, minute, second);
        }else {
            content = Utils.getApp().getString(R.string.app_login_forbidden_content);
        }
        loginForbiddenDialog.setContent(content);
        // A null or empty reason passes null to setReason. Otherwise the reason is inserted into
        // the reason format string.
        loginForbiddenDialog.setReason(TextUtils.isEmpty(data.getReason()) ? null : String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_login_forbidden_reason), data.getReason()));
        loginForbiddenDialog.setListener(new LoginForbiddenDialog.Listener() {
            @Override
            public void onCancel(LoginForbiddenDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(LoginForbiddenDialog dialog) {
                dialog.dismiss();
                // Confirm dismisses the dialog and opens customer service for the user carried in
                // the forbidden data, while cancel only dismisses.
                CustomerServiceHelper.getInstance().toService(ActivityUtils.getTopActivity(), data.getUser());
            }
        });
        loginForbiddenDialog.show();
    }

    /**
     * Runs on the main thread for each LogoutEvent. The event payload goes to the login screen
     * only when it is forbidden data, otherwise null is passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        LoginForbiddenException.Data data = null;
        if (event.getData() instanceof LoginForbiddenException.Data){
            data = (LoginForbiddenException.Data) event.getData();
        }
        RouterImpl.getInstance().toLogin(ActivityUtils.getTopActivity(), data);
    }
}
