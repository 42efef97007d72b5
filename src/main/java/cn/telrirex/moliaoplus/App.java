package cn.telrirex.moliaoplus;

import com.evdarex.sliao.VoiceSocialApplication;

import common.App2;
import helper.ActivityTracker;
import helper.CacheManager;

/**
 * The application with the second set of screens: the app itself, plus the static application
 * reference and activity tracking those screens use.
 */
public class App extends VoiceSocialApplication {

    @Override
    public void onCreate() {
        App2.init(this);
        ActivityTracker.register(this);
        super.onCreate();
    }

    /**
     * The work that waits for the user's agreement to the privacy policy.
     */
    public static void initAfterPrivacy() {
        CacheManager.init();
    }
}
