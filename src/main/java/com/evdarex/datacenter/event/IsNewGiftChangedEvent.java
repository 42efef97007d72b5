/*
 * Immutable event carrying the new value of the new-gift flag.
 */
package com.evdarex.datacenter.event;

public class IsNewGiftChangedEvent {
    private final boolean newGift;

    public IsNewGiftChangedEvent(boolean newGift) {
        this.newGift = newGift;
    }

    public boolean isNewGift() {
        return newGift;
    }
}
