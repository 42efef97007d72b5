package helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import common.App2;

/**
 * Device and app identifiers sent with account requests.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Apps can't read the IMEI on current Android; the device id stands in for it.
     */
    public static String getImei() {
        return getDeviceId(App2.appContext);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
