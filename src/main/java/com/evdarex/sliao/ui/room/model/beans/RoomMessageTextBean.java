/*
 * A user text message: the sending user, the text, a bubble dress and tail-light dresses, on top
 * of the inherited id and time.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import java.util.List;

public class RoomMessageTextBean extends RoomMessageBaseBean {
    private TUser from;
    private String content;
    private ConfigBean.DressBean bubble;
    /**
     * Stored by reference, like every field here; the setter keeps the caller's list object
     * itself.
     */
    private List<ConfigBean.DressBean> tailLights;

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
