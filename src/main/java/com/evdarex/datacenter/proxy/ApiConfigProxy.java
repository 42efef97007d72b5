/*
 * Keeps one API configuration bean in memory. The bean is loaded from MMKV as Gson JSON when the
 * singleton is first built. Each time a different bean is set, it is written back and announced on
 * the event bus. Reads and writes lock the same monitor, so a reader never sees the field partway
 * through an update.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ApiConfigProxy extends BaseProxy {
    private static volatile ApiConfigProxy sInstance;
    private ConfigBean mData;

    private ApiConfigProxy() {
        restore();
    }

    public static ApiConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setData(ConfigBean data) {
        // Compares references, not contents: passing the same instance again skips both the save
        // and the event, while an equal but new bean still triggers both.
        if (mData == data)
            return;

        mData = data;
        save();
        getEventBus().post(new ApiConfigChangedEvent(mData));
    }

    public synchronized ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_api_config_3");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_api_config_3", json);
    }
}
