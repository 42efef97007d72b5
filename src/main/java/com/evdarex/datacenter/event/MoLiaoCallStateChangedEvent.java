/*
 * Immutable event carrying the new MoLiao call state as an int code.
 */
package com.evdarex.datacenter.event;

public class MoLiaoCallStateChangedEvent {
    private final int state;

    public MoLiaoCallStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
