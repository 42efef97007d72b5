/*
 * Keeps one ConfigsBean in memory, mirrored as JSON in MMKV under data_center_privilege_config.
 * restore fills it at construction; setData replaces it, saves it and posts a
 * PrivilegeConfigChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class PrivilegeConfigProxy extends BaseProxy {
    private static volatile PrivilegeConfigProxy sInstance;
    private ConfigsBean mData;

    private PrivilegeConfigProxy() {
        restore();
    }

    public static PrivilegeConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (PrivilegeConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new PrivilegeConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setData(ConfigsBean data) {
        // Compares references, so setting the same object again skips saving and posting, even if
        // its contents were changed.
        if (mData == data)
            return;
        // Order matters: field, then storage, then event, so listeners that call getData see the
        // new value and it is already persisted.
        mData = data;
        MMKVUtil.getMMKV().encode("data_center_privilege_config", new Gson().toJson(mData));
        getEventBus().post(new PrivilegeConfigChangedEvent(mData));
    }

    public ConfigsBean getData() {
        return mData;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_privilege_config");
        // With no stored JSON, mData stays null, so getData returns null until setData is called.
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigsBean.class);
        }
    }
}
