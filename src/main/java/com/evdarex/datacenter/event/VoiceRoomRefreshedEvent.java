/*
 * Event that passes a VoiceRoomDetailBean to BaseDataEvent, whereas VoiceRoomJoinedEvent holds the
 * same type in its own field.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

public class VoiceRoomRefreshedEvent extends BaseDataEvent<VoiceRoomDetailBean> {
    public VoiceRoomRefreshedEvent(VoiceRoomDetailBean data) {
        super(data);
    }
}
