/*
 * Event that carries one MoLiaoCallVoiceRoomDetailBean, passed unchanged to the BaseDataEvent
 * superclass constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

public class MoLiaoCallVoiceRoomUserClosedEvent
        extends BaseDataEvent<MoLiaoCallVoiceRoomDetailBean> {

    public MoLiaoCallVoiceRoomUserClosedEvent(MoLiaoCallVoiceRoomDetailBean data) {
        super(data);
    }
}
