/*
 * Lazily created singleton that parses the bundled asset datacenter/city_config.json into a
 * CityConfig once, in its constructor; getData then returns that same object on every call.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.CityConfig;

public class CityConfigProxy extends BaseProxy {
    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed instance.
     */
    private static volatile CityConfigProxy sInstance;
    private final CityConfig mData;

    private CityConfigProxy() {
        mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/city_config.json", "UTF-8"), CityConfig.class);
    }

    public static CityConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (CityConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CityConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getData() {
        return mData;
    }
}
