/*
 * Keeps one lazily created UIKit object for the process. It sets up AutoSize screen adaptation
 * against a 375 dp design width and records whether the splash activity has been launched.
 */
package com.evdarex.uikit;

import android.app.Application;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class UIKit {

    private static UIKit sInstance = null;

    /**
     * BaseActivity.onCreate reads this flag, and while it is false every BaseActivity finishes its
     * task and routes to the splash screen.
     */
    private boolean isSplashActivityLaunched = false;

    private UIKit() {

    }

    public static UIKit getInstance(){
        if (sInstance == null){
            sInstance = new UIKit();
        }

        return sInstance;
    }

    public void init(Application application){
        // 屏幕适配初始化
        AutoSize.checkAndInit(application);
        AutoSizeConfig.getInstance().setDesignWidthInDp(375);
    }

    public boolean isSplashActivityLaunched() {
        return isSplashActivityLaunched;
    }

    public void setSplashActivityLaunched(boolean splashActivityLaunched) {
        isSplashActivityLaunched = splashActivityLaunched;
    }
}
