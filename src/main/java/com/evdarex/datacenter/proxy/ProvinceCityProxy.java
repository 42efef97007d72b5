/*
 * Singleton holding the province and city list, parsed once from the asset
 * datacenter/province_city.json in its constructor; getData returns that same list object, not a
 * copy.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;

import java.util.List;

public class ProvinceCityProxy extends BaseProxy {
    private static volatile ProvinceCityProxy sInstance;
    private final List<ProvinceCityBean> mData;

    private ProvinceCityProxy() {
        // TypeToken keeps the element type that erasure would drop; with plain List.class, Gson
        // would fill the list with maps instead of ProvinceCityBean objects.
        mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/province_city.json", "UTF-8"),
                new TypeToken<List<ProvinceCityBean>>() {}.getType());
    }

    public static ProvinceCityProxy getInstance() {
        if (sInstance == null) {
            synchronized (ProvinceCityProxy.class) {
                if (sInstance == null) {
                    sInstance = new ProvinceCityProxy();
                }
            }
        }
        return sInstance;
    }

    public List<ProvinceCityBean> getData() {
        return mData;
    }
}
