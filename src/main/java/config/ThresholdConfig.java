/*
 * Three values live only in static fields: 0, "" and 0 at process start, until load succeeds. The
 * OAID instead lives in preferences, and the own user id is read from MobileCache. Several getters
 * expose a value under a different name: getMiyouThreshold returns the close-friend intimacy,
 * getServiceId returns the customer ids, and getConfigValue returns the OAID.
 */
package config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cache.MobileCache;
import cn.telrirex.moliaoplus.model.moliao.HomeConfigEntity;
import network.ApiClient;
import storage.PreferenceUtil;

/**
 * Values the server's home config sets (close-friend intimacy, customer-service id, call seconds)
 * and the device's OAID.
 */
public class ThresholdConfig {
    private static float closeFriendIntimacy;
    /**
     * Starts empty rather than null, so callers get "" before load finishes.
     */
    private static String customerIds = "";
    private static int second;

    /**
     * Loads the server's home config, as the launch screen does; a failure keeps the values.
     */
    public static void load() {
        ApiClient.execute(ApiClient.getService().getHomeConfig(), new ApiClient.ApiCallback<HomeConfigEntity>(false) {
            @Override
            public void onSuccess(@NonNull HomeConfigEntity entity) {
                HomeConfigEntity.DataBean data = entity.getData();
                // A response without data leaves all three values as they were.
                if (data == null) return;
                // Blank ids and non-positive intimacy are skipped so the earlier values stay. The
                // seconds value is always taken, so a 0 from the server overwrites it.
                if (!TextUtils.isEmpty(data.getCustomerIds())) setCustomerIds(data.getCustomerIds());
                if (data.getCloseFriendIntimacy() > 0) setCloseFriendIntimacy(data.getCloseFriendIntimacy());
                setSecond(data.getSecond());
            }
        });
    }

    public static void setCloseFriendIntimacy(float value) {
        closeFriendIntimacy = value;
    }

    public static float getMiyouThreshold() {
        return closeFriendIntimacy;
    }

    public static void setCustomerIds(String ids) {
        // null is stored as "", so getServiceId never returns null.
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
        // The OAID is kept in preferences under the key "OAID", so it survives restarts.
        PreferenceUtil.getInstance().putString("OAID", oaId);
    }

    public static String getOaId() {
        return PreferenceUtil.getInstance().getString("OAID");
    }

    public static String getConfigValue() {
        return getOaId();
    }
}
