/*
 * Event that carries a list of BaseInfoBean.FamilyBean entries, passed unchanged to the
 * BaseDataEvent superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;

import java.util.List;

public class MoLiaoFamilyInfoChangedEvent
        extends BaseDataEvent<List<BaseInfoBean.FamilyBean>> {

    public MoLiaoFamilyInfoChangedEvent(List<BaseInfoBean.FamilyBean> data) {
        super(data);
    }
}
