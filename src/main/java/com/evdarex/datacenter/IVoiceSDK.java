/*
 * Abstract base for a voice and video room SDK. Subclasses implement joining and leaving rooms,
 * camera preview and views, microphone and speaker routing, recording, and audio mixing and
 * effects. Room and mixing events go to every VoiceSDKListener in a list guarded by the list's own
 * monitor. Recorded audio frames go to at most one VoiceSDKAudioFrameListener, guarded by a
 * one-permit semaphore.
 */
package com.evdarex.datacenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 定义语音 SDK 标准接口
 */
abstract public class IVoiceSDK {
    /**
     * Four distinct codes, 0 to 3. notifyAudioMixingStateChanged does not check a state against
     * them; it forwards any int.
     */
    public static final int AUDIO_MIXING_STATE_ERROR = 0;
    public static final int AUDIO_MIXING_STATE_PLAY = 1;
    public static final int AUDIO_MIXING_STATE_PAUSED = 2;
    public static final int AUDIO_MIXING_STATE_STOPPED = 3;
    /**
     * Every access locks on the list itself. The notify methods copy it and call the listeners
     * while still holding that lock.
     */
    final private List<VoiceSDKListener> mListeners = new ArrayList<>();
    /**
     * The single permit makes this semaphore a mutex between setAudioFrameListener and
     * notifyRecordFrame, so replacing the listener waits for any frame callback in progress to
     * return.
     */
    final private Semaphore mAudioFrameSemaphore = new Semaphore(1);
    /**
     * Only one frame listener exists at a time: setting a new one replaces the old one, and null
     * clears it.
     */
    private VoiceSDKAudioFrameListener mAudioFrameListener;

    /**
     * Each join method, like leaveRoom, returns an RxJava Single that emits one Boolean or an
     * error per subscription.
     */
    abstract public Single<Boolean> joinLiveVoiceRoom(@NonNull String channelName, @NonNull String extraInfo);

    abstract public Single<Boolean> joinCallVoiceRoom(@NonNull String channelName, @NonNull String extraInfo);

    abstract public Single<Boolean> joinCallVideoRoom(@NonNull String channelName, @NonNull String extraInfo);

    abstract public void setCallVideoRoomView(@NonNull Activity activity, @Nullable ViewGroup local, @Nullable ViewGroup remote, @Nullable ViewOutlineProvider viewOutlineProvider);

    abstract public void clearCallVideoRoomView();

    abstract public void startPreview();

    abstract public void stopPreview();

    abstract public void switchCamera();

    abstract public void switchCallVideoRoomView();

    abstract public Single<Boolean> leaveRoom();

    /**
     * 切换成观众
     */
    abstract public void becomeAudience();

    abstract public void becomeBroadcaster();

    abstract public void startAudioRecording(@NonNull String filePath);

    abstract public void stopAudioRecording();

    abstract public boolean isAudioRecording();

    abstract public void openMic();

    abstract public void closeMic();

    abstract public void openSpeaker();

    abstract public void closeSpeaker();

    abstract public boolean isSpeakerOpen();

    abstract public void enableEarpiece();

    abstract public void enableSpeaker();

    /**
     * @param delayTimeMs 调用该方法时间到插入文件的延迟时间，单位为 ms
     */
    abstract public void startAudioMixing(@NonNull String localAudioUrl,
                                          boolean loop, boolean replace, int delayTimeMs);

    abstract public void stopAudioMixing();

    abstract public void pauseAudioMixing();

    abstract public void resumeAudioMixing();

    abstract public void playEffect(@NonNull String localEffectUrl, boolean publish);

    abstract public void setAudioMixingVolume(int volume);

    public final void addListener(@NonNull VoiceSDKListener voiceSDKListener) {
        synchronized (mListeners) {
            mListeners.add(voiceSDKListener);
        }
    }

    public final void removeListener(@NonNull VoiceSDKListener voiceSDKListener) {
        synchronized (mListeners) {
            mListeners.remove(voiceSDKListener);
        }
    }

    public final void setAudioFrameListener(@Nullable VoiceSDKAudioFrameListener listener) {
        // Waits without reacting to interrupts, so the swap always happens. The semaphore is not
        // reentrant, so calling this from inside onRecordFrame on the same thread would block that
        // thread forever.
        mAudioFrameSemaphore.acquireUninterruptibly();
        try {
            mAudioFrameListener = listener;
        } finally {
            mAudioFrameSemaphore.release();
        }
    }

    public final void notifyAudioStateUpdated(@NonNull List<Long> volumeIntegralList) {
        // Other threads calling addListener or removeListener wait until every listener has
        // returned. A listener can still change the list on the same thread, because the monitor
        // is reentrant and the loop runs over the copy.
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioStateChanged(volumeIntegralList);
            }
        }
    }

    public final void notifyAudioMixingStateChanged(@AudioMixingState int state, int errorCode) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioMixingStateChanged(state, errorCode);
            }
        }
    }

    public final void notifyUserJoined(int uid, int elapsed) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }
    }

    public final void notifyFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onFirstRemoteVideoDecodedOfUid(uid, elapsed);
            }
        }
    }

    /**
     * This method and notifyRecordFrame are protected, so only a subclass can report a face or a
     * frame; the other notify methods are public.
     */
    protected final void notifyFaceDetected() {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onFaceDetected();
            }
        }
    }

    protected final boolean notifyRecordFrame(@NonNull byte[] yuvFrame, int channelCount, int bytesPerChannel,
                                              int samplesPerChannel, int sampleRates) {
        // Returns true when no frame listener is set or the wait is interrupted; otherwise the
        // listener's own return value is the result.
        boolean result = true;
        try {
            // Unlike the setter, this wait can be interrupted; the catch then skips the frame.
            mAudioFrameSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return result;
        }
        try {
            if (mAudioFrameListener != null) {
                result = mAudioFrameListener.onRecordFrame(yuvFrame, channelCount, bytesPerChannel, samplesPerChannel, sampleRates);
            }
        } finally {
            mAudioFrameSemaphore.release();
        }
        return result;
    }

    public final void notifyUserOffline(int uid) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserOffline(uid);
            }
        }
    }

    public final void notifyUserKickOffByServer() {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserKickOffByServer();
            }
        }
    }

    /**
     * With SOURCE retention the annotation is dropped from compiled classes and adds no runtime
     * check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioMixingState {

    }

    /**
     * 房间事件回调
     */
    public interface VoiceSDKListener {
        /**
         * 音量状态变化回调
         */
        default void onAudioStateChanged(@NonNull List<Long> volumeIntegralList) {
        }

        /**
         * Every listener method has an empty default body, so implementers override only the
         * callbacks they need.
         */
        default void onAudioMixingStateChanged(@AudioMixingState int state, int errorCode) {
        }

        /**
         * 房间有人加入回调
         */
        default void onUserJoined(int uid, int elapsed) {
        }

        /**
         * 房间有人离开回调
         */
        default void onUserOffline(int uid) {
        }

        default void onFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {
        }

        default void onUserKickOffByServer() {

        }

        default void onFaceDetected() {

        }
    }

    /**
     * A single-method interface, so it can be supplied as a lambda.
     */
    public interface VoiceSDKAudioFrameListener {
        boolean onRecordFrame(@NonNull byte[] yuvFrame, int channelCount, int bytesPerChannel, int samplesPerChannel, int sampleRates);
    }
}
