/*
 * Singleton whose constructor calls restore, so the first getInstance already holds any saved
 * config. setData updates the field and then calls save; no event is posted on the bus.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;
import com.google.gson.Gson;

/**
 * Keeps the voice room config in memory and in MMKV, so the last value is back after a restart.
 */
public class VoiceRoomConfigProxy extends BaseProxy {
    private static volatile VoiceRoomConfigProxy sInstance;

    private ConfigBean mData;

    private VoiceRoomConfigProxy() {
        restore();
    }

    public static VoiceRoomConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigBean data) {
        // Reference comparison: passing the instance already held returns early, so changes made
        // to that object in place are not saved.
        if (mData == data)
            return;
        mData = data;
        // setData(null) saves the JSON text null produced by Gson, which restore parses back to
        // null.
        save();
    }

    public ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String data = MMKVUtil.getMMKV().decodeString("data_center_voice_room_config");
        if (data != null)
            mData = new Gson().fromJson(data, ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_voice_room_config", new Gson().toJson(mData));
    }
}
