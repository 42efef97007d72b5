/*
 * Acts as a single shared entry point for app-wide configuration, privacy consent, teen mode,
 * verification codes, banners, activation and app updates. Four configuration kinds (API,
 * privilege, level and charm level) follow the same pattern. A FromLocal getter reads the cached
 * proxy, a FromServer Single fetches the value and stores it in that proxy, and a PreferLocal
 * Single returns the cached value or falls back to the server. checkConfig combines these and then
 * runs each registered module's own check. Server, API and privilege config change events received
 * from the proxy buses are reposted on this repository's own bus.
 */
package com.evdarex.datacenter.repository;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.centralhub.services.config.beans.VersionBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.CharmLevelConfigProxy;
import com.evdarex.datacenter.proxy.CityConfigProxy;
import com.evdarex.datacenter.proxy.LevelConfigProxy;
import com.evdarex.datacenter.proxy.PrivilegeConfigProxy;
import com.evdarex.datacenter.proxy.ProvinceCityProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.TeenProxy;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.utils.FileUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CommonRepository extends BaseRepository {
    private static final String TAG = CommonRepository.class.getSimpleName();
    /**
     * Written once under the class lock in getInstance. It is volatile so that a thread passing
     * the unsynchronized first check sees a fully constructed instance.
     */
    private static volatile CommonRepository sInstance;

    private CommonRepository() {
        ServerConfigProxy.getInstance().getEventBus().register(this);
        ApiConfigProxy.getInstance().getEventBus().register(this);
        PrivilegeConfigProxy.getInstance().getEventBus().register(this);
        LevelConfigProxy.getInstance().getEventBus().register(this);
        CharmLevelConfigProxy.getInstance().getEventBus().register(this);
    }

    @NonNull
    public static CommonRepository getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getCityConfigFromLocal() {
        return CityConfigProxy.getInstance().getData();
    }

    public List<ProvinceCityBean> getProvinceCity() {
        return ProvinceCityProxy.getInstance().getData();
    }

    @Nullable
    public ServerConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<ServerConfigBean> getServerConfigFromServer() {
        // After observeOn, the map runs on the main thread, so the proxy cache is written there.
        // Subscribers only receive the bean after it has been stored.
        return Api.getServerConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    ServerConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    @Nullable
    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<ConfigBean> getApiConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    ApiConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    @NonNull
    public Single<ConfigBean> getApiConfigPreferLocal() {
        // A cached config is returned with no network call. Only a null cache triggers a request,
        // and that request also fills the cache. The privilege, level and charm level PreferLocal
        // methods below follow the same rule.
        ConfigBean config = getApiConfigFromLocal();
        if (config == null) {
            return getApiConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    @Nullable
    public ConfigsBean getPrivilegeConfigFromLocal() {
        return PrivilegeConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<ConfigsBean> getPrivilegeConfigFromServer() {
        // This chain has no observeOn, so the proxy is written on whatever thread the Api Single
        // emits on.
        return com.evdarex.datacenter.http.modules.base.user.privilege.Api.configs()
                .map(bean -> {
                    PrivilegeConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    @NonNull
    public Single<ConfigsBean> getPrivilegeConfigPreferLocal() {
        ConfigsBean config = getPrivilegeConfigFromLocal();
        if (config == null) {
            return getPrivilegeConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean getLevelConfigFromLocal() {
        return LevelConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.level.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(configsBean -> {
                    LevelConfigProxy.getInstance().setData(configsBean);
                    return configsBean;
                });
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean config = getLevelConfigFromLocal();
        if (config == null) {
            return getLevelConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean getCharmLevelConfigFromLocal() {
        return CharmLevelConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(configsBean -> {
                    CharmLevelConfigProxy.getInstance().setData(configsBean);
                    return configsBean;
                });
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean config = getCharmLevelConfigFromLocal();
        if (config == null) {
            return getCharmLevelConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    public boolean isPrivacyAgreed() {
        return AppProxy.getInstance().isPrivacyAgreed();
    }

    public void agreePrivacy() {
        // Consent is stored before the event is posted, so a PrivacyAgreedEvent listener that
        // calls isPrivacyAgreed already sees true.
        AppProxy.getInstance().setPrivacyAgreed(true);
        getEventBus().post(new PrivacyAgreedEvent());
    }

    /**
     * 获取验证码
     */
    @NonNull
    public Single<VerifyBean> getVerify(@NonNull String phone, @NonNull String ip, @Nullable String captcha) {
        // The channel code comes from the local config of the IConfigProvider service and is sent
        // with the phone, ip and optional captcha.
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getVerify(phone, ip, captcha, CentralHub.getService(IConfigProvider.class).getLocalConfig().getChannelCode());
    }

    /**
     * 获取图形验证码
     */
    @NonNull
    public Single<CaptchaBean> getCaptcha() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getCaptcha();
    }

    /**
     * 获取广告
     */
    @NonNull
    public Single<BannersBean> getBanners(int type) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.banners(type);
    }

    /**
     * 检查版本更新
     */
    @NonNull
    public Single<Optional<AndroidBean>> checkVersion() {
        // The cached server config serves twice: as the starting base URL and as the fallback
        // result when the fetch fails, so a failed request still runs the version check against
        // the stored data.
        ServerConfigBean oldData = ServerConfigProxy.getInstance().getData();
        HttpMethods.getInstance().setBaseUrl(oldData.getData().getApiServer());
        return getServerConfigFromServer()
                .onErrorReturn((e) -> oldData)
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    // The base URL is set again from whichever bean arrived, so a freshly fetched
                    // config moves later requests to its API server.
                    HttpMethods.getInstance().setBaseUrl(data.getData().getApiServer());
                    VersionBean version = data.getData().getVersion();
                    if (version != null) {
                        // An update is offered only when the installed version code is strictly
                        // lower. For example, installed 41 against server 42 yields the
                        // AndroidBean, while 42 against 42 yields empty.
                        if (version.getAndroid() != null && AppUtils.getAppVersionCode() < version.getAndroid().getVersionCode()) {
                            return Optional.of(version.getAndroid());
                        }
                    }
                    return Optional.empty();
                });
    }

    /**
     * 下载app
     */
    @NonNull
    public Single<String> downloadApp(@NonNull String url, @Nullable DownloadResponseBody.Listener progressListener) {
        // Wraps the callback-based IDownloader in a Single that succeeds with the downloaded file
        // path. subscribeOn makes the download start on the main thread.
        return Single.<String>create(emitter -> {
            CentralHub.getService(IDownloader.class).download(
                    url,
                    6,
                    false,
                    (downloader, current, total) -> {
                        // Progress reaches the listener only while the subscriber is still
                        // attached. After disposal, progress callbacks are dropped.
                        if (!emitter.isDisposed()) {
                            if (progressListener != null) {
                                progressListener.onResponseProgress(current, total);
                            }
                        }
                    },
                    new IDownloader.CompletionListener() {
                        @Override
                        public void onSuccess(IDownloader downloader, String path) {
                            emitter.onSuccess(path);
                        }

                        @Override
                        public void onError(IDownloader downloader, Throwable e) {
                            emitter.onError(e);
                        }
                    }
            );
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 安装app
     */
    @NonNull
    public Single<Boolean> installApp(@NonNull String path) {
        FileUtil.chmod(644, path);
        // When the app is in the foreground, the installer launches at once. Otherwise the
        // returned Single waits for the next onForeground before launching it and emitting true.
        if (AppUtils.isAppForeground()) {
            AppUtils.installApp(path);
            return Single.just(Boolean.TRUE);
        } else {
            return Single.<Boolean>create(emitter -> {
                Utils.OnAppStatusChangedListener listener = new Utils.OnAppStatusChangedListener() {
                    @Override
                    public void onForeground(Activity activity) {
                        // The listener unregisters itself first, so a later foreground transition
                        // cannot start a second install or emit a second result.
                        AppUtils.unregisterAppStatusChangedListener(this);
                        AppUtils.installApp(path);
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onBackground(Activity activity) {

                    }
                };
                AppUtils.registerAppStatusChangedListener(listener);
                // If the subscriber disposes before the app returns to the foreground, the
                // listener is removed and no install is started.
                emitter.setCancellable(() -> AppUtils.unregisterAppStatusChangedListener(listener));
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 检查配置
     */
    @NonNull
    public Single<Boolean> checkConfig() {
        // Succeeds with true only after the four common configs are available and every module's
        // doCheckConfig Single has succeeded. Any error fails the whole result.
        return checkConfigCommon()
                .flatMap(i -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    // With no modules registered, the common check alone decides the result.
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    }
                    Single<Boolean> single = null;
                    for (BaseModule m : modules) {
                        if (single == null) {
                            single = m.doCheckConfig();
                        } else {
                            // Module checks are folded with zipWith, so every one is subscribed
                            // and each must succeed. For example, modules A, B and C build
                            // A.zipWith(B).zipWith(C), and the zipped values are replaced by true.
                            single = single.zipWith(m.doCheckConfig(), (z1, z2) -> true);
                        }
                    }
                    return single;
                });
    }

    /**
     * 激活
     */
    @NonNull
    public Single<Optional<ActivateBean>> activate() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.activate();
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        return HttpMethods.getInstance().getServerTime();
    }

    /**
     * 是否已开启青少年模式
     */
    public boolean isTeenOpen() {
        // Teen mode counts as on exactly when TeenProxy holds a non-null password.
        return TeenProxy.getInstance().getPassword() != null;
    }

    /**
     * 开启青少年模式
     */
    public boolean openTeen(@NonNull String password) {
        // Returns false and keeps the stored password when teen mode is already on, so this method
        // cannot replace an existing password.
        if (isTeenOpen()) {
            return false;
        }
        TeenProxy.getInstance().setPassword(password);
        return true;
    }

    /**
     * 关闭青少年模式
     */
    public boolean closeTeen(@NonNull String password) {
        // Closing when already closed counts as success. Otherwise the given password must equal
        // the stored one, and a match clears it, which turns teen mode off.
        if (!isTeenOpen()) {
            return true;
        } else if (password.equals(TeenProxy.getInstance().getPassword())) {
            TeenProxy.getInstance().setPassword(null);
            return true;
        } else {
            return false;
        }
    }

    @NonNull
    private Single<Boolean> checkConfigCommon() {
        // For each config that is already cached, a refresh is fired with only its error logged,
        // and the zip below resolves from the cache at once. Configs that are not cached are
        // skipped here, because their PreferLocal call in the zip fetches them, and a failure
        // there fails the zip.
        if (ApiConfigProxy.getInstance().getData() != null) {
            getApiConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    e -> Log.e(TAG, "getApiConfig exception", e)
            );
        }
        if (PrivilegeConfigProxy.getInstance().getData() != null) {
            getPrivilegeConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    e -> Log.e(TAG, "getPrivilegeConfigFromServer exception", e)
            );
        }
        if (LevelConfigProxy.getInstance().getData() != null) {
            getLevelConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    e -> Log.e(TAG, "getLevelConfigFromServer exception", e)
            );
        }
        if (CharmLevelConfigProxy.getInstance().getData() != null) {
            getCharmLevelConfigFromServer().subscribe(
                    Functions.emptyConsumer(),
                    e -> Log.e(TAG, "getCharmLevelConfigFromServer exception", e)
            );
        }
        // Waits for all four configs, and an error in any of them fails the result. subscribeOn
        // moves the subscription, and with it the start of any fetch, onto the io scheduler.
        return Single.zip(
                getApiConfigPreferLocal(),
                getPrivilegeConfigPreferLocal(),
                getLevelConfigPreferLocal(),
                getCharmLevelConfigPreferLocal(),
                (apiConfig, privilegeConfig, levelConfig, charmLevelConfig) -> true
        ).subscribeOn(Schedulers.io());
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent event) {
        getEventBus().post(event);
    }
}
