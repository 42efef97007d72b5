/*
 * Keeps one play state (stopped, playing or paused) together with the current music, play mode and
 * volume, and drives the voice SDK's audio mixing from them. play, pause, playNext and playLast
 * change the state and tell the listeners. The SDK's mixing callbacks are moved onto the main
 * thread, and when a music ends while playing they pick the next one by mode. Each start or resume
 * goes through canPlay, which checks the current room and that the self user sits on one of its
 * seats, and reports an error code otherwise. The music list is read again from SelfRepository on
 * each use.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the user's saved music into the voice room through the voice engine's audio mixing. Only
 * a user on a seat of the current room can play.
 */
public class MusicPlayer {
    /**
     * Codes handed to listeners through onError.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_MUSIC_LIST = 2;
    public static final int ERROR_MUSIC_PLAY = 3;
    public static final int ERROR_NOT_IN_ROOM = 4;
    public static final int ERROR_NOT_BROADCASTER = 5;

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * On a music's end, MODE_SINGLE replays it, MODE_LOOP moves to the next index and wraps, and
     * MODE_FREE picks a random index, for next and last alike.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_LOOP = 1;
    public static final int MODE_FREE = 2;

    /**
     * Created on the first getInstance call, with no locking; creating it registers the voice SDK
     * listener.
     */
    private static MusicPlayer sInstance;

    private final List<MusicPlayerListener> mListeners = new ArrayList<>();
    private final Random mRandom = new Random();
    private ListBean.MusicBean mPlayingMusic;
    private int mPlayState = STATE_STOPPED;
    private int mPlayMode = MODE_LOOP;
    /**
     * Reapplied after every startAudioMixing, so a new music keeps the chosen volume.
     */
    private int mVolume = 50;

    public interface MusicPlayerListener {
        default void onError(int code) {
        }

        default void onPlayingMusicChanged(@Nullable ListBean.MusicBean musicBean) {
        }

        default void onPlayStateChanged(int state) {
        }
    }

    private MusicPlayer() {
        DataCenter.getInstance().getVoiceSDK().addListener(new IVoiceSDK.VoiceSDKListener() {
            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                // Moved onto the main thread so onMixingStateChanged reads and writes the player's
                // fields and calls listeners from there.
                AndroidSchedulers.mainThread().scheduleDirect(() -> onMixingStateChanged(state));
            }
        });
    }

    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new MusicPlayer();
        }
        return sInstance;
    }

    public void addListener(MusicPlayerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MusicPlayerListener listener) {
        mListeners.remove(listener);
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
        DataCenter.getInstance().getVoiceSDK().setAudioMixingVolume(volume);
    }

    @Nullable
    public ListBean.MusicBean getPlayingMusic() {
        return mPlayingMusic;
    }

    /**
     * Resumes the paused music, else plays the current one or the first of the list.
     */
    public void play() {
        // Only a paused player resumes; a stopped one with a current music starts it again through
        // play(music).
        if (mPlayState == STATE_PAUSED) {
            if (canPlay()) {
                DataCenter.getInstance().getVoiceSDK().resumeAudioMixing();
                setPlayState(STATE_PLAYING);
            }
        } else if (mPlayingMusic != null) {
            play(mPlayingMusic);
        } else {
            List<ListBean.MusicBean> list = getList();
            if (list.isEmpty()) {
                notifyError(ERROR_MUSIC_LIST);
            } else {
                play(list.get(0));
            }
        }
    }

    public void play(ListBean.MusicBean music) {
        if (!canPlay()) {
            return;
        }
        // Set and announced before mixing starts, so listeners already see this music if mixing
        // then fails with ERROR_MUSIC_PLAY.
        mPlayingMusic = music;
        // Listeners are iterated over a copy so a listener may remove itself during the callback
        // without breaking the loop.
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayingMusicChanged(music);
        }
        // the music's url is the path of its uploaded file on the file server
        DataCenter.getInstance().getVoiceSDK().startAudioMixing(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(music.getUrl()), false, false, 0);
        DataCenter.getInstance().getVoiceSDK().setAudioMixingVolume(mVolume);
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (mPlayState == STATE_PLAYING) {
            DataCenter.getInstance().getVoiceSDK().pauseAudioMixing();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Stops with the room: the engine's stop on leaving ends no music, so nothing plays on. */
    public void stop() {
        setPlayState(STATE_STOPPED);
    }

    public void playNext() {
        playAt(1);
    }

    public void playLast() {
        playAt(-1);
    }

    private void playAt(int step) {
        List<ListBean.MusicBean> list = getList();
        if (list.isEmpty()) {
            notifyError(ERROR_MUSIC_LIST);
            return;
        }
        int index = indexOf(list, mPlayingMusic);
        if (mPlayMode == MODE_FREE) {
            index = mRandom.nextInt(list.size());
        } else {
            // Wraps both ways. With 3 musics, index 2 and step 1 give (3%3+3)%3 = 0, and index 0
            // and step -1 give (-1%3+3)%3 = 2. A music not in the list (index -1) goes to 0 on
            // step 1, or to (-2+3)%3 = 1 on step -1.
            index = ((index + step) % list.size() + list.size()) % list.size();
        }
        play(list.get(index));
    }

    private void onMixingStateChanged(int state) {
        if (state == IVoiceSDK.AUDIO_MIXING_STATE_ERROR) {
            setPlayState(STATE_STOPPED);
            notifyError(ERROR_MUSIC_PLAY);
        } else if (state == IVoiceSDK.AUDIO_MIXING_STATE_STOPPED && mPlayState == STATE_PLAYING) {
            // A music played to its end: the mode picks what follows.
            if (mPlayMode == MODE_SINGLE && mPlayingMusic != null) {
                play(mPlayingMusic);
            } else {
                playNext();
            }
        }
    }

    /**
     * A seat holding the self user makes them a broadcaster. Being in the room without a seat, or
     * having no local self info, reports ERROR_NOT_BROADCASTER.
     */
    private boolean canPlay() {
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            notifyError(ERROR_NOT_IN_ROOM);
            return false;
        }
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null) {
            for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                if (seat.getUser() != null && seat.getUser().getUserId() == self.getUserId()) {
                    return true;
                }
            }
        }
        notifyError(ERROR_NOT_BROADCASTER);
        return false;
    }

    private static int indexOf(List<ListBean.MusicBean> list, @Nullable ListBean.MusicBean music) {
        if (music != null) {
            for (int i = 0; i < list.size(); i++) {
                // Matched by id, so a music still matches after the list has been read again.
                if (list.get(i).getId() == music.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private List<ListBean.MusicBean> getList() {
        List<ListBean.MusicBean> list = SelfRepository.getInstance().getMusicList();
        // A null list counts as empty, so callers report ERROR_MUSIC_LIST.
        return list == null ? new ArrayList<>() : list;
    }

    private void setPlayState(int state) {
        mPlayState = state;
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    private void notifyError(int code) {
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onError(code);
        }
    }
}
