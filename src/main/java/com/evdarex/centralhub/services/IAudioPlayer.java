package com.evdarex.centralhub.services;

import androidx.annotation.RawRes;

public interface IAudioPlayer {
    /**
     * Returns the id of the started sound, always above 0, or 0 when it could not start.
     */
    int playResSound(@RawRes int resId, boolean loop);

    void stopSound(int soundId);
}
