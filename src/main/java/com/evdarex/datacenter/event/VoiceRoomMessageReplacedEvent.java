/*
 * Immutable event that carries a whole VoiceRoomMessageBaseBean, unlike the removal event, which
 * carries only an id. The bean reference is stored as given.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageReplacedEvent {
    private final VoiceRoomMessageBaseBean message;

    public VoiceRoomMessageReplacedEvent(VoiceRoomMessageBaseBean message) {
        this.message = message;
    }

    public VoiceRoomMessageBaseBean getMessage() {
        return message;
    }
}
