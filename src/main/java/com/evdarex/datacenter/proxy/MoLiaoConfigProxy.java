/*
 * Holds the hall configuration bean, restored from MMKV JSON when the singleton is built.
 * Replacing it happens under a private lock that also guards reads. A replacement saves the new
 * bean and then posts an event carrying both the previous and the new value, all while the lock is
 * held.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoConfigProxy extends BaseProxy {
    private static volatile MoLiaoConfigProxy sInstance;
    private ConfigBean mData;
    private final Object mDataLock = new Object();

    private MoLiaoConfigProxy() {
        restore();
    }

    public static MoLiaoConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            // The old reference is kept before overwriting so the event can carry both values; on
            // the first set, old is null if nothing was stored.
            ConfigBean old = mData;
            mData = data;
            save();
            getEventBus().post(new MoLiaoConfigChangedEvent(old, mData));
        }
    }

    public ConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_config_3");
        if (json != null) {
            mData = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_mo_liao_config_3", json);
    }
}
