/*
 * Caches the family level configuration in memory. It is loaded from MMKV JSON on first access and
 * written back whenever a different instance is set; no event is posted.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoFamilyLevelConfigProxy extends BaseProxy {
    private static MoLiaoFamilyLevelConfigProxy sInstance;
    private LevelConfigBean mData;

    private MoLiaoFamilyLevelConfigProxy() {
        restore();
    }

    public static MoLiaoFamilyLevelConfigProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoFamilyLevelConfigProxy();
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
        String json = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_family_level_config");
        // With no stored JSON the field stays null, so getData returns null until a config is set;
        // calling setData(null) in that state does nothing because the references match.
        if (json != null) {
            mData = new Gson().fromJson(json, LevelConfigBean.class);
        }
    }

    private void save() {
        String json = new Gson().toJson(mData);
        MMKVUtil.getMMKV().encode("data_center_mo_liao_family_level_config", json);
    }
}
