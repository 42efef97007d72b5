/*
 * Holds app-wide flags and two sets of requested permission names in one AppInfo bean. The bean is
 * restored from MMKV when the singleton is first built and rewritten whole as Gson JSON after
 * every effective change. Each setter returns early when the value is unchanged, so storage is
 * written only on real changes. The always-on service setter and the new-gift setter also post an
 * event after saving. Getters read only the in-memory bean and never touch storage.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.proxy.beans.AppInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

public class AppProxy extends BaseProxy {
    private static volatile AppProxy sInstance;
    private AppInfo mInfo;

    private AppProxy() {
        restore();
    }

    /**
     * Double-checked locking on a volatile field: the unlocked check avoids taking the lock once
     * the instance exists, and the locked recheck stops two threads from both constructing and
     * restoring.
     */
    public static AppProxy getInstance() {
        if (sInstance == null) {
            synchronized (AppProxy.class) {
                if (sInstance == null) {
                    sInstance = new AppProxy();
                }
            }
        }
        return sInstance;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (mInfo.isPrivacyAgreed() == privacyAgreed) {
            return;
        }
        mInfo.setPrivacyAgreed(privacyAgreed);
        save();
    }

    public boolean isPrivacyAgreed() {
        return mInfo.isPrivacyAgreed();
    }

    public void setUploadPhotoTipShowed(boolean uploadPhotoTipShowed) {
        if (mInfo.isUploadPhotoTipShowed() == uploadPhotoTipShowed) {
            return;
        }
        mInfo.setUploadPhotoTipShowed(uploadPhotoTipShowed);
        save();
    }

    public boolean isUploadPhotoTipShowed() {
        return mInfo.isUploadPhotoTipShowed();
    }

    public void setServiceOpened(boolean serviceOpened) {
        if (mInfo.isServiceOpened() == serviceOpened) {
            return;
        }
        mInfo.setServiceOpened(serviceOpened);
        save();
    }

    public boolean isServiceOpened() {
        return mInfo.isServiceOpened();
    }

    /**
     * Permission names are tracked in two separate collections, app permissions and plain
     * permissions; a name recorded in one is not seen by the other's check.
     */
    public boolean isAppPermissionRequested(String permission) {
        return mInfo.getRequestedAppPermissions().contains(permission);
    }

    /**
     * Adding is idempotent: a name already present causes no write, so repeated calls for the same
     * permission save at most once.
     */
    public void setAppPermissionRequested(String permission) {
        if (isAppPermissionRequested(permission)) {
            return;
        }
        mInfo.getRequestedAppPermissions().add(permission);
        save();
    }

    public boolean isPermissionRequested(String permission) {
        return mInfo.getRequestedPermissions().contains(permission);
    }

    public void setPermissionRequested(String permission) {
        if (isPermissionRequested(permission)) {
            return;
        }
        mInfo.getRequestedPermissions().add(permission);
        save();
    }

    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        if (mInfo.isAlwaysServiceOpened() == alwaysServiceOpened) {
            return;
        }
        mInfo.setAlwaysServiceOpened(alwaysServiceOpened);
        save();
        // The event is posted after save, so by the time listeners run the new value is both in
        // memory and in MMKV.
        getEventBus().post(new AlwaysServiceOpenedChangedEvent(alwaysServiceOpened));
    }

    public boolean isAlwaysServiceOpened() {
        return mInfo.isAlwaysServiceOpened();
    }

    public void setAutoGreetTipShowed(boolean autoGreetTipShowed) {
        if (mInfo.isAutoGreetTipShowed() == autoGreetTipShowed) {
            return;
        }
        mInfo.setAutoGreetTipShowed(autoGreetTipShowed);
        save();
    }

    public boolean isAutoGreetTipShowed() {
        return mInfo.isAutoGreetTipShowed();
    }

    public void setNewGift(boolean newGift) {
        if (mInfo.isNewGift() == newGift) {
            return;
        }
        mInfo.setNewGift(newGift);
        save();
        getEventBus().post(new IsNewGiftChangedEvent(newGift));
    }

    public boolean isNewGift() {
        return mInfo.isNewGift();
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_app_info_1");
        // With nothing stored yet, a fresh AppInfo is used, so the getters have a bean to read
        // from the very first launch.
        if (json == null) {
            mInfo = new AppInfo();
        } else {
            mInfo = new Gson().fromJson(json, AppInfo.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mInfo);
        MMKVUtil.getMMKV().encode("data_center_app_info_1", json);
    }
}
