/*
 * Copies the files under assets/installed into the installed path, once per app version code, on
 * the IO scheduler. The code of the version that last installed is kept in SharedPreferences.
 * install() compares it to the current code and stores the new code only after a good copy.
 * getLastInstallCode returns the value read when the instance was built, so it keeps the old code
 * even after install() writes the new one.
 */
package com.evdarex.common.services;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.core.utils.PathUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Copies the files bundled under assets/installed into PathUtil.getInstalledPath() once per app
 * version, and remembers which version did so.
 */
public class InstallHelperImpl implements IInstallHelper {
    private static final String ASSETS_DIR = "installed";
    private static final String KEY_LAST_INSTALL_CODE = "common_last_install_code";
    private static InstallHelperImpl sInstance;
    /**
     * Captured at construction and never refreshed, so it holds the pre-install value for the life
     * of the process.
     */
    private final int mLastInstallCode;

    private InstallHelperImpl() {
        mLastInstallCode = SPUtils.getInstance().getInt(KEY_LAST_INSTALL_CODE, 0);
    }

    public static InstallHelperImpl getInstance() {
        if (sInstance == null) {
            sInstance = new InstallHelperImpl();
        }
        return sInstance;
    }

    @Override
    public Single<Boolean> install() {
        return Single.fromCallable(() -> {
            int code = AppUtils.getAppVersionCode();
            // Example: stored 12 and app 13 copies the files; stored 13 and app 13 returns true
            // with no copy.
            if (SPUtils.getInstance().getInt(KEY_LAST_INSTALL_CODE, 0) == code) {
                return true;
            }
            String[] files = Utils.getApp().getAssets().list(ASSETS_DIR);
            // An empty or missing assets directory skips the copy but still records the version
            // code below.
            if (files != null && files.length > 0) {
                // Old files are deleted first so none from an earlier version remain next to the
                // new copy.
                FileUtils.delete(PathUtil.getInstalledPath());
                if (!ResourceUtils.copyFileFromAssets(ASSETS_DIR, PathUtil.getInstalledPath())) {
                    // Throwing makes the Single fail before the code is stored, so the next
                    // install() tries again.
                    throw new IllegalStateException("Install failed");
                }
            }
            // The final true commits the write at once, so the code is on disk before the Single
            // succeeds.
            SPUtils.getInstance().put(KEY_LAST_INSTALL_CODE, code, true);
            return true;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public int getLastInstallCode() {
        return mLastInstallCode;
    }
}
