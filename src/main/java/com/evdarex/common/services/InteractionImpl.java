/*
 * Fans each reported user interaction out to the registered listeners, held in a plain list in
 * order of adding.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.IInteraction;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each user interaction reported by the screens out to the listeners.
 */
public class InteractionImpl implements IInteraction {
    private static InteractionImpl sInstance;
    private final List<Listener> mListeners = new ArrayList<>();

    private InteractionImpl() {
    }

    public static InteractionImpl getInstance() {
        if (sInstance == null) {
            sInstance = new InteractionImpl();
        }
        return sInstance;
    }

    @Override
    public void onUserInteraction() {
        // Iterates a copy, so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onUserInteraction(this);
        }
    }

    @Override
    public void addListener(Listener listener) {
        // A duplicate add is ignored, so each listener is called once per interaction.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        // Removing a listener that is not registered does nothing.
        mListeners.remove(listener);
    }
}
