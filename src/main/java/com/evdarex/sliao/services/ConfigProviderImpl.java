/*
 * Supplies app-level settings through IConfigProvider from a lazily created singleton. On first
 * request the local config is read from the app/config.json asset and parsed with Gson, and the
 * default tone is built; both are then cached in fields and reused. The album and app names are
 * read from the application on each call.
 */
package com.evdarex.sliao.services;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.sliao.R;

public class ConfigProviderImpl implements IConfigProvider {
    private static ConfigProviderImpl sInstance;

    private LocalConfigBean localConfig;
    private DefaultToneBean mDefaultTone;

    private ConfigProviderImpl(){

    }

    public static ConfigProviderImpl getInstance(){
        if (sInstance == null){
            sInstance = new ConfigProviderImpl();
        }
        return sInstance;
    }

    @Override
    public LocalConfigBean getLocalConfig() {
        // Parsing happens once, and later calls return the cached bean, so edits to the asset only
        // take effect in a new process.
        if (localConfig == null){
            final String json = ResourceUtils.readAssets2String("app/config.json", "UTF-8");
            localConfig = new Gson().fromJson(json, LocalConfigBean.class);
        }
        return localConfig;
    }

    @Override
    public String getAlbumName() {
        return Utils.getApp().getPackageName();
    }

    @Override
    public String getAppName() {
        return Utils.getApp().getString(R.string.app_name);
    }

    @Override
    public DefaultToneBean getDefaultTone() {
        if (mDefaultTone == null){
            mDefaultTone = new DefaultToneBean();
            mDefaultTone.setName(Utils.getApp().getString(R.string.app_tone_default_name));
            mDefaultTone.setPath("sounds/room_user_enter.mp3");
            mDefaultTone.setDuration(1);
        }
        return mDefaultTone;
    }
}
