package util;

import android.app.Activity;

import com.umeng.commonsdk.UMConfigure;

import cn.telrirex.moliaoplus.R;

/**
 * Starts the outside SDKs that may run only after the user has agreed to the privacy policy.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private boolean started;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        if (started) return;
        started = true;
        UMConfigure.init(activity.getApplicationContext(), null, activity.getString(R.string.moliao_channel),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
