/*
 * Immutable event carrying the new count of new visitors.
 */
package com.evdarex.datacenter.event;

public class NewVisitorNumChangedEvent {
    private final int num;

    public NewVisitorNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
