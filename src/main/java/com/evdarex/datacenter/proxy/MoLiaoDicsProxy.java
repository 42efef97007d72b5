/*
 * Singleton cache of a DicsBean that survives restarts. The constructor reads JSON stored in MMKV
 * under data_center_mo_liao_dics. setDics writes the new value back to that key and posts a
 * MoLiaoDicsChangedEvent on the proxy's own bus.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoDicsProxy extends BaseProxy {
    private static volatile MoLiaoDicsProxy sInstance;
    private DicsBean mDics;

    private MoLiaoDicsProxy() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_dics");
        // A missing key means no stored copy yet, so mDics stays null until setDics is called.
        if (json != null) {
            mDics = new Gson().fromJson(json, DicsBean.class);
        }
    }

    public static MoLiaoDicsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoDicsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoDicsProxy();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setDics(DicsBean dics) {
        // Compares references only, so passing the same instance again, even after changing it,
        // skips both saving and the event.
        if (mDics == dics)
            return;
        mDics = dics;
        MMKVUtil.getMMKV().encode("data_center_mo_liao_dics", new Gson().toJson(mDics));
        // The event is posted after the field and storage are updated, so a listener that calls
        // getDics sees the new value.
        getEventBus().post(new MoLiaoDicsChangedEvent(mDics));
    }

    public DicsBean getDics() {
        return mDics;
    }
}
