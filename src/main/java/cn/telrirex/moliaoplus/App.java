package cn.telrirex.moliaoplus;

import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.VoiceSocialApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.App2;
import config.ThresholdConfig;
import helper.ActivityTracker;
import helper.CacheManager;

/**
 * The application with the second set of screens: the app itself, plus the static application
 * reference and activity tracking those screens use, and, once the privacy policy is agreed to,
 * what those screens read from the start.
 */
public class App extends VoiceSocialApplication {

    @Override
    public void onCreate() {
        App2.init(this);
        ActivityTracker.register(this);
        super.onCreate();
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initAfterPrivacy();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        super.onPrivacyAgreed(event);
        initAfterPrivacy();
    }

    /**
     * The work that waits for the user's agreement to the privacy policy.
     */
    public static void initAfterPrivacy() {
        CacheManager.init();
        ThresholdConfig.load();
    }
}
