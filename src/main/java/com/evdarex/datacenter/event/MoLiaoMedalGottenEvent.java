/*
 * Event that carries one medal ConfigBean.MedalBean, passed unchanged to the BaseDataEvent
 * superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

public class MoLiaoMedalGottenEvent
        extends BaseDataEvent<ConfigBean.MedalBean> {

    public MoLiaoMedalGottenEvent(ConfigBean.MedalBean data) {
        super(data);
    }
}
