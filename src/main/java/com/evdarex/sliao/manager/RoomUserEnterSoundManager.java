/*
 * Listens on the voice room bus and, for enter notices only, plays the user's chosen tone with a
 * single MediaPlayer. Each new enter releases the previous player, so tones cut each other off
 * instead of overlapping.
 */
package com.evdarex.sliao.manager;

import android.media.MediaPlayer;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the prompt tone in use when someone enters the voice room, while tones are switched on.
 */
public class RoomUserEnterSoundManager {
    private static RoomUserEnterSoundManager sInstance;

    /**
     * Player of the latest tone, kept so the next enter can release it.
     */
    private MediaPlayer mPlayer;

    private RoomUserEnterSoundManager() {
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    public static RoomUserEnterSoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new RoomUserEnterSoundManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify notify) {
        ToneBean tone = SelfRepository.getInstance().getUsedTone();
        // the same notice tells of a leave, without the enter flag
        if (!SelfRepository.getInstance().isToneOpened() || tone == null
                || !(notify.getData() instanceof Map) || !Boolean.TRUE.equals(((Map<?, ?>) notify.getData()).get("enter"))) {
            return;
        }
        // Releasing stops a tone that is still playing and frees the old player's native resources
        // before a new player is made.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            // A default tone's url is used as is; other tones hold a path that the resource path
            // provider turns into a full url.
            mPlayer.setDataSource(tone.getIsDefault() ? tone.getUrl() : CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(tone.getUrl()));
            // Playback starts only when preparation finishes, and prepareAsync loads the source
            // without blocking the main thread.
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
