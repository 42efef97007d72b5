package config;

import cache.MobileCache;
import storage.PreferenceUtil;

/**
 * Values the server's home config sets (close-friend intimacy, customer-service id, call seconds)
 * and the device's OAID.
 */
public class ThresholdConfig {
    private static float closeFriendIntimacy;
    private static String customerIds = "";
    private static int second;

    public static void setCloseFriendIntimacy(float value) {
        closeFriendIntimacy = value;
    }

    public static float getMiyouThreshold() {
        return closeFriendIntimacy;
    }

    public static void setCustomerIds(String ids) {
        customerIds = ids == null ? "" : ids;
    }

    public static String getServiceId() {
        return customerIds;
    }

    public static void setSecond(int value) {
        second = value;
    }

    public static int getSecond() {
        return second;
    }

    public static String getSelfId() {
        return MobileCache.getUserId();
    }

    public static void setOaId(String oaId) {
        PreferenceUtil.getInstance().putString("OAID", oaId);
    }

    public static String getOaId() {
        return PreferenceUtil.getInstance().getString("OAID");
    }

    public static String getConfigValue() {
        return getOaId();
    }
}
