/*
 * Singleton with no in-memory state: each call reads or writes the password directly in MMKV.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.utils.MMKVUtil;

public class TeenProxy extends BaseProxy {
    private static volatile TeenProxy sInstance;

    private TeenProxy() {
    }

    public static TeenProxy getInstance() {
        if (sInstance == null) {
            synchronized (TeenProxy.class) {
                if (sInstance == null) {
                    sInstance = new TeenProxy();
                }
            }
        }
        return sInstance;
    }

    public String getPassword() {
        return MMKVUtil.getMMKV().decodeString("data_center_teen_password");
    }

    public void setPassword(String password) {
        // A null password deletes the key instead of storing a value, so a later getPassword finds
        // nothing stored.
        if (password == null)
            MMKVUtil.getMMKV().removeValueForKey("data_center_teen_password");
        else
            MMKVUtil.getMMKV().encode("data_center_teen_password", password);
    }
}
