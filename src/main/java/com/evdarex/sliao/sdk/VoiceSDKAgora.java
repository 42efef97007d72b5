/*
 * Wraps the Agora RTC engine as a lazily created singleton IVoiceSDK for live voice rooms, voice
 * calls and video calls whose camera frames pass through a FaceUnity preprocessor. Most public
 * calls are handed to mTaskManager as tasks that get a finishTask callback, and each task runs it
 * once its work is done, including any asynchronous engine step. Join and leave requests store
 * their emitter and are resolved later by the engine's onJoinChannelSuccess and onLeaveChannel
 * callbacks. createEngine builds or rebuilds the engine for a channel profile after confirmLibs
 * has fetched the native libraries. Engine callbacks hop to the UI thread before touching shared
 * fields such as mIsInRoom, mCallVideoRoomData and the emitters.
 */
package com.evdarex.sliao.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.faceunity.nama.FURenderer;
import com.faceunity.nama.data.FaceUnityDataFactory;
import com.faceunity.nama.utils.PreprocessorFaceUnity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.faceunity.RtcVideoConsumer;
import com.evdarex.datacenter.utils.MMKVUtil;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc.AudioFrame;
import io.agora.rtc.Constants;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.audio.AudioParams;
import io.agora.rtc.audio.AudioRecordingConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides implementing IVoiceSDK, this object is registered as the engine's audio frame observer
 * in createEngine, so recorded microphone frames reach onRecordFrame and are forwarded through
 * notifyRecordFrame.
 */
public class VoiceSDKAgora extends IVoiceSDK implements IAudioFrameObserver {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile VoiceSDKAgora sInstance;

    static final String TAG = VoiceSDKAgora.class.getSimpleName();

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static VoiceSDKAgora getInstance() {
        if (sInstance == null) {
            synchronized (VoiceSDKAgora.class) {
                if (sInstance == null) {
                    sInstance = new VoiceSDKAgora();
                }
            }
        }
        return sInstance;
    }

    /**
     * The sound card type is persisted in MMKV under "app_sound_card_type" and read by
     * createEngine to decide which of the engine's audio processing stages to switch off.
     */
    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET = 0;
    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET = 1;
    public static final int SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD = 2;
    public static final int SOUND_CARD_TYPE_NONE = 3;

    @IntDef({SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET
            , SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET
            , SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD
            , SOUND_CARD_TYPE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SoundCardType {
    }

    /**
     * Applied as the playback signal volume each time an engine is created and by openSpeaker.
     * closeSpeaker uses 0 instead, so "speaker off" here means silent playback, not a change of
     * audio route.
     */
    private static final int AGORA_MAX_PLAYBACK_SINGLE_VOLUME = 70;

    private VoiceSDKAgora() {
    }

    /**
     * Set once by init and passed to RtcEngine.create, so init must run before any join or
     * setCallVideoRoomView call builds an engine.
     */
    @Nullable
    private String mAppId;
    private RtcEngine mRtcEngine;
    /**
     * Profile of the engine that currently exists, or -1 when there is none or it was just
     * destroyed. createEngine compares it with the requested profile to decide whether the engine
     * can be reused.
     */
    private int mLastRtcEngineType = -1;
    /**
     * Makes RtcEngine.setAgoraLibPath run only on the first successful confirmLibs in this
     * process, even though the library download Single is awaited before every engine creation.
     */
    private boolean mLibPathSet;

    /**
     * A second call throws Error even when the same id is passed again, so callers must call it
     * exactly once.
     */
    public boolean init(String appId) {
        if (mAppId != null) {
            throw new Error("VoiceSDKAgora already inited");
        }
        mAppId = appId;
        return true;
    }

    /**
     * Read from MMKV when the singleton is constructed, so a choice saved in an earlier run
     * applies to the first engine; it defaults to SOUND_CARD_TYPE_NONE.
     */
    @SoundCardType
    private int mSoundCardType = MMKVUtil.getMMKV().getInt("app_sound_card_type", SOUND_CARD_TYPE_NONE);
    /**
     * Set on every real change so the next createEngine rebuilds the engine with the new audio
     * parameters even when the profile is unchanged. createEngine clears it once they are applied.
     */
    private boolean mSoundCardTypeChanged = true;

    /**
     * Passing the current value does nothing, which avoids a needless MMKV write and engine
     * rebuild. A new value only takes effect when createEngine next runs, for example on the next
     * join.
     */
    public void setSoundCardType(@SoundCardType int mSoundCardType) {
        if (this.mSoundCardType == mSoundCardType) {
            return;
        }
        this.mSoundCardType = mSoundCardType;
        MMKVUtil.getMMKV().encode("app_sound_card_type", this.mSoundCardType);
        mSoundCardTypeChanged = true;
    }

    @SoundCardType
    public int getSoundCardType() {
        return mSoundCardType;
    }

    /**
     * Set and cleared only on the UI thread by onJoinChannelSuccess and onLeaveChannel. Most
     * queued operations check it and silently skip the engine call outside a room, but still run
     * finishTask so the queue keeps moving.
     */
    boolean mIsInRoom;

    /**
     * If a room is already joined, it is left first and the join is chained after the leave
     * succeeds. finishTask sits in doFinally so the next queued task runs whether the join
     * succeeds or fails. The Single succeeds only when onJoinChannelSuccess fires, not when
     * joinChannel returns.
     */
    @Override
    public Single<Boolean> joinLiveVoiceRoom(@NonNull String token, @NonNull String channelName) {
        // Because of Single.create, nothing is queued until the caller subscribes, and each
        // subscription queues its own join.
        return Single.create(emitter -> {
            mTaskManager.addTask(finishTask -> {
                if (mIsInRoom) {
                    leaveRoomInternal()
                            .flatMap(b -> joinLiveVoiceRoomInternal(token, channelName))
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                } else {
                    joinLiveVoiceRoomInternal(token, channelName)
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                }
            });
        });
    }

    /**
     * Same leave-then-join sequence as joinLiveVoiceRoom, but through joinCallVoiceRoomInternal,
     * which uses the communication profile. Switching from a live room therefore destroys and
     * recreates the engine.
     */
    @Override
    public Single<Boolean> joinCallVoiceRoom(@NonNull String token, @NonNull String channelName) {
        return Single.create(emitter -> {
            mTaskManager.addTask(finishTask -> {
                if (mIsInRoom) {
                    leaveRoomInternal()
                            .flatMap(b -> joinCallVoiceRoomInternal(token, channelName))
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                } else {
                    joinCallVoiceRoomInternal(token, channelName)
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                }
            });
        });
    }

    /**
     * Same sequence again, ending in joinCallVideoRoomInternal. That method can fail at once,
     * before any engine work, when the video call resources are not ready.
     */
    @Override
    public Single<Boolean> joinCallVideoRoom(@NonNull String token, @NonNull String channelName) {
        return Single.create(emitter -> {
            mTaskManager.addTask(finishTask -> {
                if (mIsInRoom) {
                    leaveRoomInternal()
                            .flatMap(b -> joinCallVideoRoomInternal(token, channelName))
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                } else {
                    joinCallVideoRoomInternal(token, channelName)
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                }
            });
        });
    }

    /**
     * Outside a room it succeeds at once with true. Inside a room the Single completes only after
     * onLeaveChannel has reset the room state.
     */
    @Override
    public Single<Boolean> leaveRoom() {
        return Single.create(emitter -> {
            mTaskManager.addTask(finishTask -> {
                if (mIsInRoom) {
                    leaveRoomInternal()
                            .doFinally(finishTask::run)
                            .subscribe(emitter::onSuccess, emitter::onError);
                } else {
                    // The emitter is resolved before finishTask runs, so the caller sees success
                    // before the next queued task starts.
                    emitter.onSuccess(true);
                    finishTask.run();
                }
            });
        });
    }

    /**
     * A role change is attempted only while in a room. A nonzero engine result is logged and never
     * reported to the caller.
     */
    @Override
    public void becomeBroadcaster() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                if (ret != 0) {
                    Log.w(TAG, "call becomeBroadcaster failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void becomeAudience() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                if (ret != 0) {
                    Log.w(TAG, "call becomeAudience failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void openMic() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.muteLocalAudioStream(false);
                if (ret != 0) {
                    Log.w(TAG, "call openMic failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void closeMic() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.muteLocalAudioStream(true);
                if (ret != 0) {
                    Log.w(TAG, "call closeMic failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    /**
     * Records the outcome of the last successful openSpeaker or closeSpeaker. isSpeakerOpen reads
     * it directly, without waiting for queued tasks, so a speaker call that is still pending is
     * not yet reflected.
     */
    private boolean isSpeakerOpen = true;

    /**
     * Restores playback to AGORA_MAX_PLAYBACK_SINGLE_VOLUME rather than 100. The flag only flips
     * when the engine returns 0, so a failed call leaves it unchanged.
     */
    @Override
    public void openSpeaker() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);
                if (ret != 0) {
                    Log.w(TAG, "call openSpeaker failed: " + ret);
                } else {
                    isSpeakerOpen = true;
                }
            }
            finishTask.run();
        });
    }

    /**
     * Silences playback by setting its volume to 0 while still receiving audio. As with
     * openSpeaker, the flag is updated only on a 0 result.
     */
    @Override
    public void closeSpeaker() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.adjustPlaybackSignalVolume(0);
                if (ret != 0) {
                    Log.w(TAG, "call closeSpeaker failed: " + ret);
                } else {
                    isSpeakerOpen = false;
                }
            }
            finishTask.run();
        });
    }

    @Override
    public boolean isSpeakerOpen() {
        return isSpeakerOpen;
    }

    /**
     * Unlike openSpeaker, which changes volume, this and enableEarpiece switch the output route
     * between the loudspeaker and the earpiece.
     */
    @Override
    public void enableSpeaker() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setEnableSpeakerphone(true);
                if (ret != 0) {
                    Log.w(TAG, "call enableSpeaker failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void enableEarpiece() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setEnableSpeakerphone(false);
                if (ret != 0) {
                    Log.w(TAG, "call enableEarpiece failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    /**
     * The arguments are passed to the engine unchanged. Later progress and failures arrive through
     * onAudioMixingStateChanged, not through this call.
     */
    @Override
    public void startAudioMixing(@NonNull String filePath, boolean loopback, boolean replace, int cycle) {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.startAudioMixing(filePath, loopback, replace, cycle, 0);
                if (ret != 0) {
                    Log.w(TAG, "call startAudioMixing failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void stopAudioMixing() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.stopAudioMixing();
                if (ret != 0) {
                    Log.w(TAG, "call stopAudioMixing failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void pauseAudioMixing() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.pauseAudioMixing();
                if (ret != 0) {
                    Log.w(TAG, "call pauseAudioMixing failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    @Override
    public void resumeAudioMixing() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.resumeAudioMixing();
                if (ret != 0) {
                    Log.w(TAG, "call resumeAudioMixing failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    /**
     * Remembered so that onAudioMixingStateChanged can reapply it whenever the engine reports
     * state 710.
     */
    int mVolume = 100;

    /**
     * The value is stored and applied only while in a room. Outside a room the call is dropped
     * entirely, so the previous mVolume stays in force.
     */
    @Override
    public void setAudioMixingVolume(int volume) {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                mVolume = volume;
                setAudioMixingVolumeInternal(volume);
            }
            finishTask.run();
        });
    }

    /**
     * Effect ids start at 1 and only grow, so Integer.MIN_VALUE can never collide with a real id
     * and works as the "not found" marker in playEffect. The map is never cleared, so ids stay
     * stable across rooms and engine rebuilds.
     */
    private int mNextEffectId = 1;
    private final Map<Integer, String> mEffectMap = new HashMap<>();

    /**
     * Each distinct path gets one id that is reused on later plays. For example, "a.mp3" gets id
     * 1, "b.mp3" gets id 2, and playing "a.mp3" again finds id 1 by scanning the map. The scan is
     * linear in the number of distinct paths played so far.
     */
    @Override
    public void playEffect(@NonNull String filePath, boolean publish) {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                int id = Integer.MIN_VALUE;
                for (Map.Entry<Integer, String> entry : mEffectMap.entrySet()) {
                    if (entry.getValue().equals(filePath)) {
                        id = entry.getKey();
                        break;
                    }
                }
                if (id == Integer.MIN_VALUE) {
                    id = mNextEffectId;
                    ++mNextEffectId;
                    mEffectMap.put(id, filePath);
                }
                int ret = mRtcEngine.getAudioEffectManager().playEffect(id, filePath, 0, 1.0, 0, 100., publish, 0);
                if (ret != 0) {
                    Log.w(TAG, "call playEffect failed: " + ret);
                }
            }
            finishTask.run();
        });
    }

    /**
     * Non-null means a recording is running. It is cleared by stopAudioRecording and also by
     * onLeaveChannel, so leaving a room always resets this state.
     */
    String mAudioRecordingFilePath;

    @Override
    public boolean isAudioRecording() {
        return mAudioRecordingFilePath != null;
    }

    /**
     * Unlike most operations, this runs at once on the caller's thread rather than through
     * mTaskManager. It is ignored outside a room or when a recording is already running. The
     * parent directory is created first so the engine has somewhere to write the file.
     */
    @Override
    public void startAudioRecording(@NonNull String filePath) {
        if (!mIsInRoom) {
            return;
        }
        if (isAudioRecording()) {
            return;
        }
        FileUtils.createOrExistsDir(FileUtils.getDirName(filePath));

        AudioRecordingConfiguration mConfig = new AudioRecordingConfiguration();
        mConfig.filePath = filePath;
        mConfig.recordingPosition = 1;
        int ret = mRtcEngine.startAudioRecording(mConfig);
        if (ret != 0) {
            Log.w(TAG, "call startAudioRecording failed: " + ret);
        } else {
            // The path is stored only after the engine accepts the request, so a failed start
            // leaves isAudioRecording false and a later call can retry.
            mAudioRecordingFilePath = filePath;
        }
    }

    /**
     * The path is cleared even when the engine reports an error, so isAudioRecording becomes false
     * and a new recording can be started afterwards.
     */
    @Override
    public void stopAudioRecording() {
        if (!isAudioRecording()) {
            return;
        }
        int ret = mRtcEngine.stopAudioRecording();
        if (ret != 0) {
            Log.w(TAG, "call stopAudioRecording failed: " + ret);
        }
        mAudioRecordingFilePath = null;
    }

    /**
     * After switching cameras, the FaceUnity preprocessor is told to skip a frame. The cast
     * requires CameraVideoManager's preprocessor to be a PreprocessorFaceUnity.
     */
    @Override
    public void switchCamera() {
        mTaskManager.addTask(finishTask -> {
            if (mIsInRoom) {
                CameraVideoManager.getInstance().switchCamera();
                ((PreprocessorFaceUnity) CameraVideoManager.getInstance().getPreprocessor()).skipFrame();
            }
            finishTask.run();
        });
    }

    /**
     * Makes sure a communication-profile engine exists, which may rebuild it, then enables video
     * and stores the host views. A TextureView is then created for the local camera preview.
     * Errors from engine creation are shown as a toast rather than thrown. finishTask runs in
     * doFinally after the subscriber, so later tasks see the stored views.
     */
    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup floatingView, ViewGroup fullView, ViewOutlineProvider outlineProvider) {
        mTaskManager.addTask(finishTask -> {
            // The data object may already exist if onUserJoined created it and stored the remote
            // uid before any views were given, so it is reused rather than replaced.
            if (mCallVideoRoomData == null) {
                mCallVideoRoomData = new CallVideoRoomData();
            }
            createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(finishTask::run)
                    .subscribe(b -> {
                        mRtcEngine.enableVideo();

                        mCallVideoRoomData.activity = activity;
                        mCallVideoRoomData.floatingView = floatingView;
                        mCallVideoRoomData.fullView = fullView;
                        mCallVideoRoomData.outlineProvider = outlineProvider;

                        TextureView textureView = new TextureView(activity);
                        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        textureView.setOutlineProvider(outlineProvider);
                        // Without a remote user yet, the local preview fills fullView unclipped.
                        // If a remote user has already joined, the local preview goes into
                        // floatingView clipped to the outline, and the remote view is created in
                        // fullView.
                        if (mCallVideoRoomData.uid == null) {
                            textureView.setClipToOutline(false);
                            fullView.addView(textureView);
                        } else {
                            textureView.setClipToOutline(true);
                            floatingView.addView(textureView);
                            mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                        }
                        // The canvas uses uid 0 and is kept so switchView and
                        // clearCallVideoRoomView can find the local view. The camera frames
                        // themselves are drawn through CameraVideoManager.setLocalPreview.
                        VideoCanvas video = new VideoCanvas(textureView, Constants.RENDER_MODE_HIDDEN, 0);
                        CameraVideoManager.getInstance().setLocalPreview(textureView);
                        mCallVideoRoomData.localVideoCanvas = video;
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    /**
     * Stops capture, detaches both video views from whatever parent holds them, and drops the data
     * object so the next setCallVideoRoomView starts fresh. It does not leave the channel.
     */
    @Override
    public void clearCallVideoRoomView() {
        mTaskManager.addTask(finishTask -> {
            if (mCallVideoRoomData != null) {
                mCallVideoRoomData.activity = null;
                mCallVideoRoomData.floatingView = null;
                mCallVideoRoomData.fullView = null;
                CameraVideoManager.getInstance().stopCapture();
                if (mCallVideoRoomData.localVideoCanvas != null) {
                    View view = mCallVideoRoomData.localVideoCanvas.view;
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    mCallVideoRoomData.localVideoCanvas = null;
                }
                if (mCallVideoRoomData.remoteVideoCanvas != null) {
                    View view = mCallVideoRoomData.remoteVideoCanvas.view;
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        mCallVideoRoomData.remoteVideoCanvas.view = null;
                    }
                    mCallVideoRoomData.remoteVideoCanvas = null;
                }
                mCallVideoRoomData = null;
            }
            finishTask.run();
        });
    }

    /**
     * Swaps the two views only when both the local and remote canvases exist. Before a remote user
     * is shown, the call does nothing.
     */
    @Override
    public void switchCallVideoRoomView() {
        mTaskManager.addTask(finishTask -> {
            if (mCallVideoRoomData != null && mCallVideoRoomData.localVideoCanvas != null && mCallVideoRoomData.remoteVideoCanvas != null) {
                switchView(mCallVideoRoomData.localVideoCanvas);
                switchView(mCallVideoRoomData.remoteVideoCanvas);
            }
            finishTask.run();
        });
    }

    /**
     * Moves a canvas view to the other container: a view leaving floatingView goes unclipped into
     * fullView, and one leaving fullView goes clipped into floatingView. A view that had no parent
     * or some other parent is detached and not re-added. mCallVideoRoomData must be non-null here.
     */
    void switchView(VideoCanvas canvas) {
        View view = canvas.view;
        ViewGroup removed = removeFromParent(view);
        if (removed == mCallVideoRoomData.floatingView) {
            view.setClipToOutline(false);
            mCallVideoRoomData.fullView.addView(view);
        } else if (removed == mCallVideoRoomData.fullView) {
            view.setClipToOutline(true);
            mCallVideoRoomData.floatingView.addView(view);
        }
    }

    /**
     * Returns the former parent so switchView can pick the opposite container, or null when the
     * view was not attached.
     */
    private ViewGroup removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
            return group;
        } else {
            return null;
        }
    }

    /**
     * Works only once an engine exists. It sets up FaceUnity beauty data from the downloaded
     * face_beautification bundle. The renderer is bound when the preview surface is created and
     * released when it is destroyed. Capture starts last, after rendering is enabled and the face
     * listener is set.
     */
    @Override
    public void startPreview() {
        mTaskManager.addTask(finishTask -> {
            if (mRtcEngine != null) {
                PreprocessorFaceUnity processor = (PreprocessorFaceUnity) CameraVideoManager.getInstance().getPreprocessor();
                FaceUnityDataFactory factory = new FaceUnityDataFactory(Utils.getApp(), 0
                        , CentralHub.getService(IDyResourceHelper.class).getDownloadFilePath("faceunity/assets/graphics/face_beautification.bundle"));
                processor.setSurfaceListener(new PreprocessorFaceUnity.SurfaceViewListener() {
                    @Override
                    public void onSurfaceCreated() {
                        factory.bindCurrentRenderer();
                    }

                    @Override
                    public void onSurfaceDestroyed() {
                        FURenderer.getInstance().release();
                    }
                });
                processor.setRenderEnable(true);
                processor.waitFaceReady();
                TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // Face detection is forwarded through notifyFaceDetected only when the local
                // user's gender field is 0. Otherwise the listener is cleared so one left from an
                // earlier preview stops firing.
                if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
                    processor.setFaceListener(unity -> notifyFaceDetected());
                } else {
                    processor.setFaceListener(null);
                }
                CameraVideoManager.getInstance().startCapture();
            }
            finishTask.run();
        });
    }

    /**
     * Stops capture and then releases the FaceUnity renderer. It is skipped when no engine has
     * been created.
     */
    @Override
    public void stopPreview() {
        mTaskManager.addTask(finishTask -> {
            if (mRtcEngine != null) {
                CameraVideoManager.getInstance().stopCapture();
                ((PreprocessorFaceUnity) CameraVideoManager.getInstance().getPreprocessor()).releaseFURender();
            }
            finishTask.run();
        });
    }

    /**
     * Reuses the current engine when it was built for the same profile and the sound card type has
     * not changed since. Otherwise the old engine is destroyed and a new one is built. For
     * example, a live room followed by a voice call changes the profile from LIVE_BROADCASTING to
     * COMMUNICATION, which forces a rebuild.
     */
    private Single<Boolean> createEngine(int profile) {
        if (mLastRtcEngineType == profile && !mSoundCardTypeChanged) {
            return Single.just(true);
        }
        if (mRtcEngine != null) {
            RtcEngine.destroy();
            mRtcEngine = null;
            // The type is reset at once, so if library download or creation fails, the next call
            // does not mistake a missing engine for a reusable one.
            mLastRtcEngineType = -1;
        }
        return confirmLibs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    // Engine callbacks arrive off the UI thread. Each handler below posts its work
                    // to the UI thread, because mIsInRoom, the emitters and the views are only
                    // touched there.
                    mRtcEngine = RtcEngine.create(Utils.getApp(), mAppId, new IRtcEngineEventHandler() {
                        @Override
                        public void onError(int err) {
                            super.onError(err);
                            Log.e(TAG, "IRtcEngineEventHandler onError: " + err);
                        }

                        @Override
                        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                            super.onAudioVolumeIndication(speakers, totalVolume);
                            ThreadUtils.runOnUiThread(() -> {
                                List<Long> userIds = new ArrayList<>();
                                for (AudioVolumeInfo audioVolumeInfo : speakers) {
                                    if (audioVolumeInfo.volume > 10) {
                                        if (audioVolumeInfo.uid == 0) {
                                            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                            if (user != null) {
                                                userIds.add(user.getUserId());
                                            }
                                        } else {
                                            userIds.add(((long) audioVolumeInfo.uid));
                                        }
                                    }
                                }
                                if (userIds.size() > 0) {
                                    notifyAudioStateUpdated(userIds);
                                }
                            });
                        }

                        @Override
                        public void onAudioMixingStateChanged(int state, int errorCode) {
                            super.onAudioMixingStateChanged(state, errorCode);
                            ThreadUtils.runOnUiThread(() -> {
                                // Engine mixing states are translated into the values passed to
                                // notifyAudioMixingStateChanged: 710 becomes 1, 711 becomes 2, 713
                                // becomes 3, and 714 becomes 0 together with the engine error
                                // code. State 710 also reapplies the stored mVolume. Any other
                                // state is only logged.
                                switch (state) {
                                    case 710:
                                        setAudioMixingVolumeInternal(mVolume);
                                        notifyAudioMixingStateChanged(1, 0);
                                        break;

                                    case 711:
                                        notifyAudioMixingStateChanged(2, 0);
                                        break;

                                    case 713:
                                        notifyAudioMixingStateChanged(3, 0);
                                        break;

                                    case 714:
                                        notifyAudioMixingStateChanged(0, errorCode);
                                        break;

                                    default:
                                        Log.e(TAG, "Unknown state: " + state + " | " + errorCode);
                                        break;
                                }
                            });
                        }

                        @Override
                        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                            super.onJoinChannelSuccess(channel, uid, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                // The emitter is cleared before onSuccess so it fires at most
                                // once, and a later rejoin callback cannot resolve an old Single.
                                mIsInRoom = true;
                                if (mJoinRoomEmitter != null) {
                                    SingleEmitter<Boolean> emitter = mJoinRoomEmitter;
                                    mJoinRoomEmitter = null;
                                    emitter.onSuccess(true);
                                }
                            });
                        }

                        @Override
                        public void onLeaveChannel(RtcStats stats) {
                            super.onLeaveChannel(stats);
                            ThreadUtils.runOnUiThread(() -> {
                                // Resets every piece of per-room state, including the video call
                                // views data and recording status, before resolving a pending
                                // leave.
                                mIsInRoom = false;
                                isCallVideo = false;
                                mCallVideoRoomData = null;
                                mAudioRecordingFilePath = null;
                                if (mLeaveRoomEmitter != null) {
                                    SingleEmitter<Boolean> emitter = mLeaveRoomEmitter;
                                    mLeaveRoomEmitter = null;
                                    emitter.onSuccess(true);
                                }
                            });
                        }

                        @Override
                        public void onUserJoined(int uid, int elapsed) {
                            super.onUserJoined(uid, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                if (mIsInRoom) {
                                    // Only the first remote user of a video call is bound to the
                                    // remote view; later joiners are only notified. If views are
                                    // already set, the local preview moves out of fullView and the
                                    // remote view takes its place. Otherwise the uid is stored for
                                    // setCallVideoRoomView to use.
                                    if (isCallVideo && (mCallVideoRoomData == null || mCallVideoRoomData.uid == null)) {
                                        if (mCallVideoRoomData == null) {
                                            mCallVideoRoomData = new CallVideoRoomData();
                                        }
                                        mCallVideoRoomData.uid = uid;
                                        if (mCallVideoRoomData.activity != null) {
                                            switchView(mCallVideoRoomData.localVideoCanvas);
                                            mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                                        }
                                    }
                                    notifyUserJoined(uid, elapsed);
                                }
                            });
                        }

                        @Override
                        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                // State 2 is routed through mTaskManager so the notification waits
                                // behind pending tasks and is dropped if the room was left by the
                                // time it runs.
                                if (state == 2) {
                                    mTaskManager.addTask(finishTask -> {
                                        if (mIsInRoom) {
                                            notifyFirstRemoteVideoDecodedOfUid(uid, elapsed);
                                        }
                                        finishTask.run();
                                    });
                                }
                            });
                        }

                        @Override
                        public void onUserOffline(int uid, int reason) {
                            ThreadUtils.runOnUiThread(() -> {
                                if (mIsInRoom) {
                                    notifyUserOffline(uid);
                                }
                            });
                        }

                        @Override
                        public void onConnectionStateChanged(int state, int reason) {
                            ThreadUtils.runOnUiThread(() -> {
                                if (mIsInRoom) {
                                    // Only the combination of state 5 and reason 3 is reported,
                                    // through notifyUserKickOffByServer. Other connection changes
                                    // are ignored.
                                    if (state == 5 && reason == 3) {
                                        notifyUserKickOffByServer();
                                    }
                                }
                            });
                        }
                    });
                    // Every new engine starts with the playback volume openSpeaker uses, whatever
                    // the last openSpeaker or closeSpeaker call set.
                    mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);

                    // Engine-level codec and bitrate settings are passed as JSON parameter
                    // strings. They are set before the sound card switch and apply to every
                    // profile.
                    mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                    mRtcEngine.setParameters("{\"che.audio.codec.bitrate\":64000}");
                    // External sound cards do their own processing, so the engine's echo/noise/gain handling is turned off
                    switch (mSoundCardType) {
                        // With a headset, automatic gain is also turned off; the other two
                        // external sound card cases keep it on.
                        case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET:
                            mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                            mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                            mRtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                            break;

                        case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET:
                        case SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD:
                            mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                            mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                            break;

                        case SOUND_CARD_TYPE_NONE:
                            break;

                        default:
                            // An unexpected value is reported through CommonUtil.debugThrow and
                            // otherwise treated like no sound card.
                            CommonUtil.debugThrow("Wrong SoundCardType: " + mSoundCardType);
                            break;
                    }

                    // Cleared only after the sound card parameters are applied, so a failure
                    // before this point makes the next createEngine rebuild again.
                    mSoundCardTypeChanged = false;

                    mRtcEngine.setChannelProfile(profile);
                    // Volume indication is enabled only for the live profile, so
                    // onAudioVolumeIndication and notifyAudioStateUpdated are active only in live
                    // voice rooms.
                    if (profile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                        mRtcEngine.enableAudioVolumeIndication(500, 3, true);
                    }
                    mRtcEngine.setAudioProfile(4, 3);
                    // Registering on every new engine keeps onRecordFrame receiving frames after a
                    // rebuild.
                    mRtcEngine.registerAudioFrameObserver(this);
                    // Stored last, so if any step above throws, the type stays -1 and the next
                    // call builds the engine again.
                    mLastRtcEngineType = profile;
                    return true;
                });
    }

    /**
     * Waits for the Agora library download, then sets the library path on the main thread before
     * createEngine's map calls RtcEngine.create. The path is set only the first time.
     */
    private Single<Boolean> confirmLibs() {
        IDyResourceHelper resourceHelper = CentralHub.getService(IDyResourceHelper.class);
        return resourceHelper
                .downloadAgoraLibs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    if (!mLibPathSet) {
                        RtcEngine.setAgoraLibPath(resourceHelper.getDownloadAgoraLibsPath());
                        mLibPathSet = true;
                    }
                    return b;
                });
    }

    /**
     * Serializes SDK operations. Every task added here must call finishTask on all of its paths,
     * or later tasks will never run.
     */
    final AsyncTaskManager mTaskManager = new AsyncTaskManager();
    /**
     * Each emitter is stored only after joinChannel or leaveChannel returns 0, and is consumed and
     * cleared by the matching engine callback.
     */
    SingleEmitter<Boolean> mJoinRoomEmitter;
    SingleEmitter<Boolean> mLeaveRoomEmitter;

    /**
     * Builds or reuses a live-broadcasting engine, turns video off and sets the recording frame
     * format onRecordFrame will receive: 16000 Hz, one channel, 1024 samples per call. A missing
     * local user fails the Single before joinChannel is called.
     */
    private Single<Boolean> joinLiveVoiceRoomInternal(String token, String channelName) {
        return createEngine(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    return Single.create(emitter -> {
                        mRtcEngine.disableVideo();
                        mRtcEngine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (user == null) {
                            emitter.onError(new Throwable("user not login"));
                            return;
                        }
                        // The user id is narrowed to int for the engine uid.
                        // onAudioVolumeIndication widens remote uids back to long when reporting
                        // them.
                        int ret = mRtcEngine.joinChannel(token, channelName, null, (int) user.getUserId());
                        if (ret != 0) {
                            emitter.onError(new Throwable("call joinChannel failed: " + ret));
                        } else {
                            mJoinRoomEmitter = emitter;
                        }
                    });
                });
    }

    /**
     * Same as the live join but with the communication profile and no recording frame parameters,
     * so onRecordFrame frames use the engine's own format here.
     */
    private Single<Boolean> joinCallVoiceRoomInternal(String token, String channelName) {
        return createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    return Single.create(emitter -> {
                        mRtcEngine.disableVideo();
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (user == null) {
                            emitter.onError(new Throwable("user not login"));
                            return;
                        }
                        int ret = mRtcEngine.joinChannel(token, channelName, null, (int) user.getUserId());
                        if (ret != 0) {
                            emitter.onError(new Throwable("call joinMatchRoom failed: " + ret));
                        } else {
                            mJoinRoomEmitter = emitter;
                        }
                    });
                });
    }

    /**
     * Fails immediately, without touching the engine, when checkVideoCallReady reports false.
     * Otherwise video is enabled and the engine's video source is set to an RtcVideoConsumer
     * instead of its own camera.
     */
    private Single<Boolean> joinCallVideoRoomInternal(String token, String channelName) {
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            return Single.error(new Exception("video call not ready"));
        }
        return createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    return Single.create(emitter -> {
                        mRtcEngine.enableVideo();
                        mRtcEngine.setVideoSource(new RtcVideoConsumer());
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (user == null) {
                            emitter.onError(new Exception("user not login"));
                            return;
                        }
                        // Set before joinChannel so onUserJoined, which can only follow a
                        // successful join, already treats the room as a video call. onLeaveChannel
                        // clears it.
                        isCallVideo = true;
                        int ret = mRtcEngine.joinChannel(token, channelName, null, (int) user.getUserId());
                        if (ret != 0) {
                            emitter.onError(new Exception("call joinMatchRoom failed: " + ret));
                        } else {
                            mJoinRoomEmitter = emitter;
                        }
                    });
                });
    }

    /**
     * The engine must already exist; callers reach this only when mIsInRoom is true. The Single
     * completes when onLeaveChannel resolves the stored emitter.
     */
    private Single<Boolean> leaveRoomInternal() {
        return Single.create(emitter -> {
            int ret = mRtcEngine.leaveChannel();
            if (ret != 0) {
                emitter.onError(new Throwable("call leaveChannel failed: " + ret));
            } else {
                mLeaveRoomEmitter = emitter;
            }
        });
    }

    /**
     * Applies the volume without queueing and without the in-room check. Callers are
     * setAudioMixingVolume's task and the 710 mixing state handler, both of which run while an
     * engine exists.
     */
    void setAudioMixingVolumeInternal(int volume) {
        int ret = mRtcEngine.adjustAudioMixingVolume(volume);
        if (ret != 0) {
            Log.w(TAG, "call setAudioMixingVolumeInternal failed: " + ret);
        }
    }

    /**
     * Holds the state of one video call: the host views given by setCallVideoRoomView, the first
     * remote uid, and the two canvases. uid stays null until a remote user joins.
     */
    static class CallVideoRoomData {
        Activity activity;
        private ViewOutlineProvider outlineProvider;
        private ViewGroup floatingView;
        private ViewGroup fullView;

        Integer uid;

        VideoCanvas localVideoCanvas;
        VideoCanvas remoteVideoCanvas;
    }

    CallVideoRoomData mCallVideoRoomData;

    /**
     * Sets up remote video.
     */
    final VideoCanvas setUpRemoteVideo() {
        // Needs activity, fullView and uid to be set. The remote view always goes into fullView
        // unclipped, so callers must first move the local preview to floatingView, as
        // setCallVideoRoomView and onUserJoined do.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mCallVideoRoomData.activity);
        surfaceView.setOutlineProvider(mCallVideoRoomData.outlineProvider);
        surfaceView.setClipToOutline(false);
        mCallVideoRoomData.fullView.addView(surfaceView);
        VideoCanvas video = new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, mCallVideoRoomData.uid);
        mRtcEngine.setupRemoteVideo(video);
        return video;
    }

    /**
     * True from a video call join until onLeaveChannel. onUserJoined uses it to decide whether a
     * remote user gets a video view.
     */
    boolean isCallVideo;

    /**
     * Copies the remaining sample bytes into a new array, which also advances the buffer's
     * position. The listeners' boolean result is returned to the engine unchanged.
     */
    @Override
    public boolean onRecordFrame(AudioFrame audioFrame) {
        int len = audioFrame.samples.remaining();
        byte[] buffer = new byte[len];
        audioFrame.samples.get(buffer, 0, len);
        return notifyRecordFrame(buffer, audioFrame.channels, audioFrame.bytesPerSample, audioFrame.numOfSamples, audioFrame.samplesPerSec);
    }

    /**
     * Playback, mixed and per-user frames are not used, so these observer callbacks ignore the
     * frame and return true.
     */
    @Override
    public boolean onPlaybackFrame(AudioFrame audioFrame) {
        return true;
    }

    @Override
    public boolean onMixedFrame(AudioFrame audioFrame) {
        return true;
    }

    @Override
    public boolean onPlaybackFrameBeforeMixing(AudioFrame audioFrame, int i) {
        return true;
    }

    @Override
    public boolean onPlaybackFrameBeforeMixingEx(AudioFrame audioFrame, int i, String s) {
        return true;
    }

    @Override
    public int getObservedAudioFramePosition() {
        return 2;
    }

    @Override
    public AudioParams getRecordAudioParams() {
        return null;
    }

    @Override
    public AudioParams getPlaybackAudioParams() {
        return null;
    }

    @Override
    public AudioParams getMixedAudioParams() {
        return null;
    }

    @Override
    public boolean isMultipleChannelFrameWanted() {
        return false;
    }
}
