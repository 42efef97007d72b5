/*
 * Screens call onUserInteraction, and each registered Listener is told, receiving this service as
 * the trigger.
 */
package com.evdarex.centralhub.services;

public interface IInteraction {
    void onUserInteraction();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onUserInteraction(IInteraction triggerService);
    }
}
