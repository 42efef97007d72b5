/*
 * Caches the chat setting configuration, persisting it in MMKV as a Parcelable rather than as
 * JSON. It is read back on first access and rewritten whenever a different instance is set.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoChatSettingConfigProxy extends BaseProxy {
    private static volatile MoLiaoChatSettingConfigProxy sInstance;
    private ConfigBean mData;

    private MoLiaoChatSettingConfigProxy() {
        restore();
    }

    public static MoLiaoChatSettingConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoChatSettingConfigProxy();
        }
        return sInstance;
    }

    public void setData(ConfigBean mData) {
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
        // Because the value is stored as a Parcelable, this key is not interchangeable with the
        // JSON strings the other proxies keep, and ConfigBean must be Parcelable for encode and
        // decodeParcelable to accept it.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_mo_liao_chat_setting_config", ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_chat_setting_config", mData);
    }
}
