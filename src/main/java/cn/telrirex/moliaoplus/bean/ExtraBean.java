/*
 * Reads and writes the JSON kept in a Rong IM UserInfo's extra string, mapping it onto a heart
 * value and a kill flag. The static helpers all go through getExtraBean, so a null user, an empty
 * extra and unparsable JSON all come back as null. The callers then turn that null into 0, false
 * or "not miyou". getExtra goes the other way and produces the JSON text to store back.
 */
package cn.telrirex.moliaoplus.bean;

import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

import json.JsonHelper;

import config.ThresholdConfig;

public class ExtraBean {
    private float heart;
    private boolean isKill;

    public float getHeart() {
        return heart;
    }

    public void setHeart(float heart) {
        this.heart = heart;
    }

    public boolean isKill() {
        return isKill;
    }

    public void setKill(boolean kill) {
        isKill = kill;
    }

    /**
     * True when heart is zero or negative, so a bean with the default 0.0 counts as no-talk.
     */
    public boolean isNoTalk() {
        return heart <= 0;
    }

    /**
     * Returns 0 when no bean can be read, so users without extra data compare as lowest intimacy.
     */
    public static float getIntimacy(UserInfo userInfo) {
        ExtraBean extraBean = getExtraBean(userInfo);
        return extraBean == null ? 0 : extraBean.getHeart();
    }

    /**
     * Returns null rather than throwing for a null user, an empty extra, or JSON the parser
     * rejects.
     */
    public static ExtraBean getExtraBean(UserInfo userInfo) {
        ExtraBean extraBean = null;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getExtra())) {
            try {
                extraBean = JsonHelper.getInstance().fromJson(userInfo.getExtra(), ExtraBean.class);
            } catch (Exception e) {
                // unparsable extra is treated as absent
            }
        }
        return extraBean;
    }

    public static boolean isKiller(UserInfo userInfo) {
        ExtraBean extraBean = getExtraBean(userInfo);
        return extraBean != null && extraBean.isKill();
    }

    /**
     * Uses >=, so intimacy exactly at the configured threshold counts. A user with no extra has
     * intimacy 0 and passes only if the threshold is 0 or less.
     */
    public static boolean isMiyou(UserInfo userInfo) {
        return getIntimacy(userInfo) >= ThresholdConfig.getMiyouThreshold();
    }

    /**
     * Returns "" when serialization throws, so callers get an empty string instead of an
     * exception.
     */
    public static String getExtra(ExtraBean extraBean) {
        String extra = "";
        try {
            extra = JsonHelper.getInstance().toJson(extraBean);
        } catch (Exception e) {
            // fall back to an empty extra
        }

        return extra;
    }
}
