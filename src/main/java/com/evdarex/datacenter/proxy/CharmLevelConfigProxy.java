/*
 * Caches the charm level configuration in memory. It is restored from MMKV JSON on first access
 * and saved again when a different instance is set; unlike the API and hall config proxies, it
 * posts no change event.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class CharmLevelConfigProxy extends BaseProxy {
    private static CharmLevelConfigProxy sInstance;
    private ConfigsBean mData;

    private CharmLevelConfigProxy() {
        restore();
    }

    /**
     * The instance is created on the first call; the constructor reads MMKV, so that first call
     * does storage I/O on the caller's thread.
     */
    public static CharmLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CharmLevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigsBean mData) {
        if (this.mData == mData) {
            return;
        }
        this.mData = mData;
        save();
    }

    public ConfigsBean getData() {
        return mData;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_charm_level_config_3");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigsBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_charm_level_config_3", json);
    }
}
