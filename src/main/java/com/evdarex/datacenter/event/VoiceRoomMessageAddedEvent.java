/*
 * Event that passes one VoiceRoomMessageBaseBean to the BaseDataEvent constructor as its payload.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageAddedEvent extends BaseDataEvent<VoiceRoomMessageBaseBean> {
    public VoiceRoomMessageAddedEvent(VoiceRoomMessageBaseBean data) {
        super(data);
    }
}
