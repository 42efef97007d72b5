/*
 * Caches the greeting configuration in memory, restored from MMKV JSON on first access and saved
 * again each time a different instance is set.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoGreetConfigProxy extends BaseProxy {
    private static MoLiaoGreetConfigProxy sInstance;
    private ConfigBean mData;

    private MoLiaoGreetConfigProxy() {
        restore();
    }

    public static MoLiaoGreetConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoGreetConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigBean mData) {
        // Same-reference check: mutating the held bean and passing it back skips the save, so such
        // edits are not persisted until a new object is set.
        if (this.mData == mData) {
            return;
        }
        this.mData = mData;
        save();
    }

    public ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_greet_config");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_mo_liao_greet_config", json);
    }
}
