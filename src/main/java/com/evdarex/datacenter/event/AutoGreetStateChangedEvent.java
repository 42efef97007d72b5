/*
 * Immutable event reporting an auto-greet state change: the greet info, an int state code and an
 * idle reason. The idle reason is a boxed Integer, so it may be null.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.AutoGreetRepository;

public class AutoGreetStateChangedEvent {
    private final AutoGreetRepository.GreetInfo info;
    private final int state;
    private final Integer idleReason;

    public AutoGreetStateChangedEvent(AutoGreetRepository.GreetInfo info, int state, Integer idleReason) {
        this.info = info;
        this.state = state;
        this.idleReason = idleReason;
    }

    public AutoGreetRepository.GreetInfo getInfo() {
        return info;
    }

    public int getState() {
        return state;
    }

    public Integer getIdleReason() {
        return idleReason;
    }
}
