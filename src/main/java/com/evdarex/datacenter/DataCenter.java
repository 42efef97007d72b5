/*
 * Holds one shared instance that links the data layer together. init stores the modules and SDK
 * adapters, registers an EventBus subscriber index for itself and for each module, registers the
 * downloader and uploader services with CentralHub, and creates the repository singletons early.
 * Third-party setup waits for privacy consent. It runs at once if CommonRepository already reports
 * consent; otherwise it runs when a PrivacyAgreedEvent reaches this instance on the main thread.
 * The SDK getters return null until init has run.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.services.UploaderImpl;
import com.evdarex.datacenter.services.download.DownloaderImpl;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    /**
     * volatile makes the double-checked locking in getInstance safe: another thread cannot see a
     * non-null reference before construction has finished.
     */
    private static volatile DataCenter sInstance;

    /**
     * ConcurrentHashMap allows reads and writes from several threads but rejects null values,
     * which is why putHttpHeader turns a null value into a removal.
     */
    private final Map<String, String> mHttpHeaders = new ConcurrentHashMap<>();
    private List<BaseModule> mModules;
    private IVoiceSDK mVoiceSDK;
    private IImSDK mIMSDK;
    private IAudioIdentifySDK mAudioIdentifySDK;

    private DataCenter() {
    }

    public static DataCenter getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    public void init(@NonNull List<BaseModule> modules,@NonNull IVoiceSDK voiceSDK,@NonNull IImSDK IMSDK,@NonNull IAudioIdentifySDK audioIdentifySDK) {
        // A single index object is created here. It is added for this class first, then the same
        // instance is passed to every module's addIndex.
        EventBusIndex eventBusIndex = new EventBusIndex();
        addIndex(eventBusIndex);

        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = IMSDK;
        mAudioIdentifySDK = audioIdentifySDK;

        // The null and size checks let an empty or null module list through without error, even
        // though the parameter is marked NonNull; no module is then touched.
        if (mModules != null && mModules.size() > 0) {
            for (BaseModule module : mModules) {
                module.addIndex(eventBusIndex);
            }
        }

        // Both services are registered before any repository singleton below is created.
        CentralHub.registerService(IDownloader.class, DownloaderImpl.getInstance());
        CentralHub.registerService(IUploader.class, UploaderImpl.getInstance());
        // Each call here only forces the singleton to exist now rather than on first use; the
        // returned objects are discarded.
        CommonRepository.getInstance();
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        VoiceMatchRepository.getInstance();
        VoiceMatchRoomRepository.getInstance();
        VoiceRepository.getInstance();
        VoiceRoomRepository.getInstance();
        VoiceRoomGameSingRepository.getInstance();
        VoiceRoomGameGuessRepository.getInstance();
        MomentsRepository.getInstance();
        AutoGreetRepository.getInstance();
        MoLiaoCallRepository.getInstance();
        MoLiaoMatchRepository.getInstance();
        MoLiaoRecommendVideoCallRepository.getInstance();
        MoLiaoServerRepository.getInstance();
        ShopRepository.getInstance();
        // These four repositories get an explicit init only after every repository above has been
        // constructed.
        MoLiaoCallRepository.getInstance().init();
        MoLiaoMatchRepository.getInstance().init();
        MoLiaoRecommendVideoCallRepository.getInstance().init();
        MoLiaoServerRepository.getInstance().init();

        com.evdarex.datacenter.manager.SecurityManager.getInstance();
        SensitiveWordUtil.getInstance();

        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initThirdAfterPrivacyAgreed();
        } else {
            // This registration is what later delivers PrivacyAgreedEvent to onPrivacyAgreed.
            // Nothing here unregisters it, so each such event received runs the setup again.
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void addIndex(@NonNull SubscriberInfoIndex index) {
        EventBusUtil.addIndex(index);
    }

    @SuppressWarnings("WeakerAccess")
    public void putHttpHeader(@NonNull String key, @Nullable String value) {
        // Example: a null value for key K removes K, while a non-null value adds K or replaces its
        // old value.
        if (value == null)
            mHttpHeaders.remove(key);
        else
            mHttpHeaders.put(key, value);
    }

    @SuppressWarnings("WeakerAccess")
    public Map<String, String> getHttpHeaders() {
        // Returns the live map, not a copy, so callers see later changes, and a write through it
        // changes the shared headers.
        return mHttpHeaders;
    }

    public List<BaseModule> getModules() {
        return mModules;
    }

    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    public IAudioIdentifySDK getAudioIdentifySDK() {
        return mAudioIdentifySDK;
    }

    private void initThirdAfterPrivacyAgreed() {
        ZIMFacade.install(Utils.getApp());
    }

    /**
     * EventBus calls this method, so no direct caller exists. ThreadMode.MAIN delivers it on the
     * main thread whichever thread posted the event.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed();
    }
}
