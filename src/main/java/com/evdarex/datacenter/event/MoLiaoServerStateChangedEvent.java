/*
 * Immutable event carrying the new MoLiao server state code.
 */
package com.evdarex.datacenter.event;

public class MoLiaoServerStateChangedEvent {
    private final int state;

    public MoLiaoServerStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
