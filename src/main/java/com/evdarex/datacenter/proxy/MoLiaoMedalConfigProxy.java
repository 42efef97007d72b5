/*
 * Keeps one in-memory medal configuration. It is loaded from MMKV as JSON when the singleton is
 * first built, and setData writes it back as JSON whenever a different object is given.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoMedalConfigProxy extends BaseProxy {
    private static volatile MoLiaoMedalConfigProxy sInstance;

    private MoLiaoMedalConfigProxy() {
        restore();
    }

    public static MoLiaoMedalConfigProxy getInstance() {
        if (sInstance == null)
            sInstance = new MoLiaoMedalConfigProxy();
        return sInstance;
    }

    private ConfigBean mData;

    public void setData(ConfigBean data) {
        // This is a reference comparison. Passing the same object again skips the write, but a new
        // object with equal contents is still saved.
        if (mData == data)
            return;
        mData = data;
        save();
    }

    public ConfigBean getData() {
        return mData;
    }

    private void restore() {
        String data = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_medal_config");
        if (data != null)
            mData = new Gson().fromJson(data, ConfigBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_medal_config", new Gson().toJson(mData));
    }
}
