/*
 * A message holding host and self users, a bubble dress and a list of tail-light dresses on top of
 * the inherited id and time.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import java.util.List;

public class RoomMessageSelfEnterBean extends RoomMessageBaseBean {
    private TUser host;
    private TUser self;
    private ConfigBean.DressBean bubble;
    /**
     * The list is stored by reference and not copied, so later changes to the caller's list show
     * through this bean.
     */
    private List<ConfigBean.DressBean> tailLights;

    public TUser getHost() {
        return host;
    }

    public void setHost(TUser host) {
        this.host = host;
    }

    public TUser getSelf() {
        return self;
    }

    public void setSelf(TUser self) {
        this.self = self;
    }

    public ConfigBean.DressBean getBubble() {
        return bubble;
    }

    public void setBubble(ConfigBean.DressBean bubble) {
        this.bubble = bubble;
    }

    public List<ConfigBean.DressBean> getTailLights() {
        return tailLights;
    }

    public void setTailLights(List<ConfigBean.DressBean> tailLights) {
        this.tailLights = tailLights;
    }
}
