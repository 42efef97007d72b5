/*
 * Caches the user level configuration in memory. It is restored from MMKV JSON when first accessed
 * and rewritten whenever a different instance is set, with no change event.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class LevelConfigProxy extends BaseProxy {
    private static LevelConfigProxy sInstance;
    private ConfigsBean mData;

    private LevelConfigProxy() {
        restore();
    }

    public static LevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new LevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigsBean mData) {
        // Compares references only: passing null while nothing is stored, or passing the same
        // object again, does nothing, while a new object always saves even if its contents are
        // equal.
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
        String json = MMKVUtil.getMMKV().decodeString("data_center_level_config_3");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigsBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_level_config_3", json);
    }
}
