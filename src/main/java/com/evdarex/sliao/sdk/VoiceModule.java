/*
 * Connects the app's IM layer to TUIKit and prepares the configuration that layer needs. When the
 * singleton is first created, it registers the chat controller and an IM event listener. That
 * listener turns forced-offline and expired-ticket events into onForceLogout calls with codes 2
 * and 1. doCheckConfig starts background server refreshes for each config that already has a local
 * copy, then waits on eight prefer-local loads zipped into a single true. doLogin and doLogout
 * both queue their work on the same mTaskManagerLogin and pass the TUIKit callback result out
 * through a Single on the main thread.
 */
package com.evdarex.sliao.sdk;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.im2.ChatController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class VoiceModule extends BaseModule{
    private static final String TAG = VoiceModule.class.getSimpleName();
    /**
     * Set by getInstance on its first call, so the listener registration in the constructor runs
     * only when this is first assigned.
     */
    private static VoiceModule sInstance;

    /**
     * Shared by doLogin and doLogout. Each queued task receives a runnable that the chain calls in
     * doFinally once the TUIKit work ends, whether it succeeded, failed or was disposed.
     */
    private final AsyncTaskManager mTaskManagerLogin = new AsyncTaskManager();

    private VoiceModule(){
        // ChatController is registered here, so it receives chat events from the first getInstance
        // call onward.
        TUIKitListenerManager.getInstance().addChatListener(ChatController.getInstance());
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                //当前用户被踢下线,此时可以UI提示用户，并再次调用登录API重新登录
                onForceLogout(2);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                //在线状态下，票据过期
                onForceLogout(1);
            }
        });
    }

    /**
     * Returns the single instance, building it and registering its listeners on the first call.
     */
    public static VoiceModule getInstance(){
        if (sInstance == null){
            sInstance = new VoiceModule();
        }
        return sInstance;
    }

    /**
     * Each of the eight blocks below checks for a cached copy. When one exists, the server fetch
     * is started and left to run with errors only logged, so a failed refresh never fails the
     * returned Single. For example, if only the sticker sets are cached, only
     * getStickerSetsFromServer is started here.
     */
    @Override
    public Single<Boolean> doCheckConfig() {
        if (VoiceRepository.getInstance().getConfigFromLocal() != null){
            VoiceRepository.getInstance()
                    .getConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getConfigFromServer exception", e));
        }
        if (VoiceRepository.getInstance().getRoomConfigFromLocal() != null){
            VoiceRepository.getInstance()
                    .getRoomConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getRoomConfigFromServer exception", e));
        }
        if (MoLiaoRepository.getInstance().getDicsFromLocal() != null){
            MoLiaoRepository.getInstance()
                    .getDicsFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getDicsFromServer exception", e));
        }
        if (MoLiaoRepository.getInstance().getMedalConfigFromLocal() != null){
            MoLiaoRepository.getInstance()
                    .getMedalConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getMedalConfigFromServer exception", e));
        }
        if (MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal() != null){
            MoLiaoRepository.getInstance()
                    .getIntimacyLevelConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getIntimacyLevelConfigFromServer exception", e));
        }
        if (MoLiaoRepository.getInstance().getStickerSetsFromLocal() != null){
            MoLiaoRepository.getInstance()
                    .getStickerSetsFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getStickerSetsFromServer exception", e));
        }
        if (MoLiaoRepository.getInstance().getFamilyLevelConfigFromLocal() != null){
            MoLiaoRepository.getInstance()
                    .getFamilyLevelConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getFamilyLevelConfigFromServer exception", e));
        }
        if (AutoGreetRepository.getInstance().getGreetConfigFromLocal() != null){
            AutoGreetRepository.getInstance()
                    .getGreetConfigFromServer()
                    .subscribe(
                            Functions.emptyConsumer(),
                            e -> CentralHub.getService(ILogger.class).e(TAG, "getGreetConfigFromServer exception", e));
        }
        // Zip emits only after all eight prefer-local loads succeed and fails as soon as any one
        // of them fails. The loaded values are dropped and the success value is always true;
        // subscribeOn moves the subscriptions to the io scheduler.
        return Single
                .zip(
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                        MoLiaoRepository.getInstance().getDicsPreferLocal(),
                        MoLiaoRepository.getInstance().getMedalConfigPreferLocal(),
                        MoLiaoRepository.getInstance().getIntimacyLevelConfigPreferLocal(),
                        MoLiaoRepository.getInstance().getStickerSetsPreferLocal(),
                        MoLiaoRepository.getInstance().getFamilyLevelConfigPreferLocal(),
                        AutoGreetRepository.getInstance().getGreetConfigPreferLocal(),
                        (config, roomConfig, dics, medalConfig, intimacyLevelConfig, stickerSets, familyLevelConfig, greetConfig) -> true)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Wraps doLoginInternal in a task on mTaskManagerLogin. The outer Single is created on the
     * main thread, the inner result is observed there, and its success or error is passed to the
     * outer emitter. doFinally calls the task's runnable after the inner Single ends, so the
     * manager is told the task finished even when login fails.
     */
    @Override
    public Single<Boolean> doLogin() {
        return Single
                .<Boolean>create(emitter ->
                        mTaskManagerLogin
                                .addTask(runnable ->
                                        doLoginInternal()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(runnable::run)
                                                .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the self IM account from the server, then logs in to TUIKit on the main thread with
     * its chat id and password. A login error becomes a plain Exception carrying only the message,
     * so callers here get no TUIKit error code.
     */
    private Single<Boolean> doLoginInternal(){
        return SelfRepository.getInstance()
                .getSelfIMInfoFromServer()
                .flatMap(bean -> Single
                        .<Boolean>create(emitter -> TUIKit.login(bean.getChatId(), bean.getPassword(), new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                emitter.onError(new Exception(errMsg));
                            }
                        }))
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Same task wrapping as doLogin, on the same mTaskManagerLogin, around doLogoutInternal.
     */
    @Override
    public Single<Boolean> doLogout() {
        return Single
                .<Boolean>create(emitter ->
                        mTaskManagerLogin
                                .addTask(runnable ->
                                        doLogoutInternal()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(runnable::run)
                                                .subscribe(emitter::onSuccess, emitter::onError)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs out of TUIKit on the main thread. On success TUIKit.unInit runs before true is emitted,
     * so subscribers only see success after the kit has been torn down.
     */
    private Single<Boolean> doLogoutInternal(){
        return Single
                .<Boolean>create(emitter -> TUIKit.logout(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        TUIKit.unInit();
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // 6014: not logged in, treated as already logged out
                        if (errCode == 6014) {
                            emitter.onSuccess(true);
                            return;
                        }
                        // Every other failure keeps the TUIKit error code in an IMException, so
                        // callers can branch on getCode.
                        emitter.onError(new IMException(errCode, errMsg));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Exception that carries the numeric TUIKit error code alongside its message. doLogoutInternal
     * creates it for logout failures other than 6014.
     */
    public static class IMException extends Exception{
        private final int mCode;

        public IMException(int code, String message) {
            super(message);
            mCode = code;
        }

        public int getCode(){
            return mCode;
        }
    }
}
