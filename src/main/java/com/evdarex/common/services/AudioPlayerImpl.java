/*
 * Plays raw sound resources through one MediaPlayer each and hands back an int id that stopSound
 * takes. Players live in a SparseArray keyed by that id until stopSound removes and releases them.
 * The completion listener calls stopSound, so a sound that is not looped cleans up by itself,
 * while a looped one stays until stopSound is called.
 */
package com.evdarex.common.services;

import android.media.MediaPlayer;
import android.util.SparseArray;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.IErrorHandler;

/**
 * Plays raw sound resources. A sound that is not looped is released when it ends.
 */
public class AudioPlayerImpl implements IAudioPlayer {
    private static AudioPlayerImpl sInstance;
    private final SparseArray<MediaPlayer> mPlayers = new SparseArray<>();
    /**
     * Ids start at 1 so that 0 can mean no sound: the first play returns 1, the next 2, and a
     * failed create returns 0 without using up an id.
     */
    private int mNextId = 1;

    private AudioPlayerImpl() {
    }

    public static AudioPlayerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayerImpl();
        }
        return sInstance;
    }

    @Override
    public int playResSound(int resId, boolean loop) {
        MediaPlayer player = MediaPlayer.create(Utils.getApp(), resId);
        if (player == null) {
            CentralHub.getService(IErrorHandler.class).onPlayResSoundMediaPlayerNull(resId);
            return 0;
        }
        // Copied into a final local so the completion listener can stop exactly this player.
        final int id = mNextId++;
        mPlayers.put(id, player);
        player.setLooping(loop);
        player.setOnCompletionListener(mp -> {
            // Looping is checked at completion time, so a later setLooping call on the player
            // decides whether it is freed.
            if (!mp.isLooping()) {
                stopSound(id);
            }
        });
        player.start();
        return id;
    }

    @Override
    public void stopSound(int soundId) {
        MediaPlayer player = mPlayers.get(soundId);
        if (player == null) {
            return;
        }
        // Removed before release, so a second stopSound with the same id finds nothing and returns
        // early.
        mPlayers.remove(soundId);
        // stop() is only called on a playing player; a finished player goes straight to release().
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }
}
