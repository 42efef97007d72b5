/*
 * Immutable event that identifies a message only by its long id.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomMessageRemovedEvent {
    private final long id;

    public VoiceRoomMessageRemovedEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
