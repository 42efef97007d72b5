/*
 * Caches the intimacy level configuration. It is loaded from MMKV JSON on first access and
 * rewritten whenever a different instance is set, without posting events.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoIntimacyLevelConfigProxy extends BaseProxy {
    private static MoLiaoIntimacyLevelConfigProxy sInstance;
    private LevelConfigBean mData;

    private MoLiaoIntimacyLevelConfigProxy() {
        restore();
    }

    public static MoLiaoIntimacyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoIntimacyLevelConfigProxy();
        }
        return sInstance;
    }

    public void setData(LevelConfigBean mData) {
        if (this.mData == mData) {
            return;
        }
        this.mData = mData;
        save();
    }

    public LevelConfigBean getData() {
        return mData;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_intimacy_level_config_1");
        if (json != null) {
            mData = new Gson().fromJson(json, LevelConfigBean.class);
        }
    }

    private void save() {
        // Gson serializes the whole bean; when mData is null this writes the JSON text null, which
        // restore parses back to a null field.
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_mo_liao_intimacy_level_config_1", json);
    }
}
