/*
 * Immutable event holding one VoiceRoomDetailBean, which getData returns. Unlike
 * VoiceRoomRefreshedEvent, it does not extend BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

public class VoiceRoomJoinedEvent {
    private final VoiceRoomDetailBean data;

    public VoiceRoomJoinedEvent(VoiceRoomDetailBean data) {
        this.data = data;
    }

    public VoiceRoomDetailBean getData() {
        return data;
    }
}
