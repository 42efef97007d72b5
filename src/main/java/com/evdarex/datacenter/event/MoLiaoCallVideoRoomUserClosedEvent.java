/*
 * Event that carries one MoLiaoCallVideoRoomDetailBean, passed unchanged to the BaseDataEvent
 * superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;

public class MoLiaoCallVideoRoomUserClosedEvent
        extends BaseDataEvent<MoLiaoCallVideoRoomDetailBean> {

    public MoLiaoCallVideoRoomUserClosedEvent(MoLiaoCallVideoRoomDetailBean data) {
        super(data);
    }
}
