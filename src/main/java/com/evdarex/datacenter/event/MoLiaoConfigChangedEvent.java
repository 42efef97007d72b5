/*
 * Immutable event holding both the previous and the new MoLiao config beans, so subscribers can
 * compare them and react only to the fields that changed.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

public class MoLiaoConfigChangedEvent {
    private final ConfigBean oldConfig;
    private final ConfigBean newConfig;

    public MoLiaoConfigChangedEvent(ConfigBean oldConfig, ConfigBean newConfig) {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    public ConfigBean getOldConfig() {
        return oldConfig;
    }

    public ConfigBean getNewConfig() {
        return newConfig;
    }
}
