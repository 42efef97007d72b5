/*
 * Immutable event that carries only an int code, set once at construction.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomLeavedEvent {
    private final int code;

    public VoiceRoomLeavedEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
