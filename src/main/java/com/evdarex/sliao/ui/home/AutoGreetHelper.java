/*
 * Receives an auto-greet state change event and takes no action on it.
 */
package com.evdarex.sliao.ui.home;

import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;

public class AutoGreetHelper {
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
    }
}
