/*
 * Holds one process-wide server configuration. It is loaded once when the singleton is built and
 * replaced through setData, which persists it as JSON in MMKV under a fixed key and announces it
 * with a ServerConfigChangedEvent. Reads and writes share one lock, so getData waits until any
 * save and event in progress have finished.
 */
package com.evdarex.datacenter.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ServerConfigProxy extends BaseProxy{

    private static volatile ServerConfigProxy sInstance;
    private final Object mDataLock = new Object();
    private ServerConfigBean mData;

    private ServerConfigProxy(){
        restore();
    }

    public static ServerConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(@NonNull ServerConfigBean data){
        synchronized (mDataLock) {
            // This is an identity check only: passing the same object skips the save and the
            // event, while an equal but distinct bean is still saved and announced.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ServerConfigChangedEvent(mData));
        }
    }

    @Nullable
    public ServerConfigBean getData(){
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore(){
        String json = MMKVUtil.getMMKV().decodeString("data_center_server_config_2");
        // A stored JSON copy wins, and the server config from IConfigProvider's local config seeds
        // the value only when no copy has been saved yet.
        if (json != null) {
            mData = new Gson().fromJson(json, ServerConfigBean.class);
        } else {
            mData = CentralHub.getService(IConfigProvider.class).getLocalConfig().getServerConfig();
        }
    }

    private void save(){
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_server_config_2", json);
    }
}
