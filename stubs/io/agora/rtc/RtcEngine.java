// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.audio.AudioRecordingConfiguration;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * One engine per device. It records what it is told (channel, role, mute, volumes, mixing, effects,
 * recording, video) and fires the event handler on the main looper, as the SDK does from its
 * thread: join/leave success, mixing state changes, periodic volume indications. Other users of a
 * channel are announced through the static remoteUser… hooks (by the stand-in server or tests);
 * every join, this device's or another's, is told to channelJoins, as Agora tells the app's server.
 */
public class RtcEngine {
    public static final int MIXING_PLAYING = 710;
    public static final int MIXING_PAUSED = 711;
    public static final int MIXING_STOPPED = 713;
    public static final int MIXING_FAILED = 714;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine instance;
    private static String agoraLibPath;
    /** Who joined which channel (channel, uid), as Agora tells the app's server: set by the stand-in server. */
    public static volatile BiConsumer<String, Integer> channelJoins;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private int channelProfile;
    private int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;
    private int playbackVolume = 100;
    private boolean speakerphone = true;
    private boolean videoEnabled;
    private String channel;
    private int uid;
    private String mixingFile;
    private int mixingState = MIXING_STOPPED;
    private int mixingVolume = 100;
    private String lastEffect;
    private String recordingFile;
    private int volumeInterval;
    private IAudioFrameObserver audioFrameObserver;
    private IVideoSource videoSource;
    private VideoCanvas remoteCanvas;
    private final List<String> parameters = new ArrayList<>();
    /** uid -> volume of the users in the channel (0 = this device). */
    private final Map<Integer, Integer> volumes = new LinkedHashMap<>();
    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            List<IRtcEngineEventHandler.AudioVolumeInfo> infos = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Integer, Integer> e : volumes.entrySet()) {
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                info.uid = e.getKey();
                boolean silent = e.getKey() == 0 && (localAudioMuted
                        || clientRole != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                info.volume = silent ? 0 : e.getValue();
                info.channelId = channel;
                total = Math.max(total, info.volume);
                infos.add(info);
            }
            handler.onAudioVolumeIndication(infos.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), total);
            main.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** A missing app ID is an error, as with the SDK. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty() || handler == null) {
            throw new Exception("RtcEngine.create: invalid app id or context");
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static void setAgoraLibPath(String path) {
        agoraLibPath = path;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The engine of this device, or null. */
    public static synchronized RtcEngine getInstance() {
        return instance;
    }

    /** Another user joined the channel this device is in. */
    public static void remoteUserJoined(String channel, int uid) {
        joined(channel, uid);
        RtcEngine e = getInstance();
        if (e != null && channel != null && channel.equals(e.channel) && !e.volumes.containsKey(uid)) {
            e.volumes.put(uid, 0);
            e.main.post(() -> {
                e.handler.onUserJoined(uid, 0);
                if (e.videoEnabled) {
                    e.handler.onRemoteVideoStateChanged(uid, 2, 2, 0);
                }
            });
        }
    }

    private static void joined(String channel, int uid) {
        BiConsumer<String, Integer> hook = channelJoins;
        if (hook != null && channel != null) {
            hook.accept(channel, uid);
        }
    }

    /** Another user left the channel (reason 0 quit, 1 dropped, 2 became audience). */
    public static void remoteUserOffline(String channel, int uid, int reason) {
        RtcEngine e = getInstance();
        if (e != null && channel != null && channel.equals(e.channel) && e.volumes.remove(uid) != null) {
            e.main.post(() -> e.handler.onUserOffline(uid, reason));
        }
    }

    /** How loud a user of the channel speaks (0–255; uid 0 is this device), for the volume indications. */
    public static void setSpeakingVolume(int uid, int volume) {
        RtcEngine e = getInstance();
        if (e != null && e.volumes.containsKey(uid)) {
            e.volumes.put(uid, volume);
        }
    }

    /** The server removed this device from the channel (connection failed, banned). */
    public static void bannedByServer() {
        RtcEngine e = getInstance();
        if (e != null && e.channel != null) {
            e.main.post(() -> e.handler.onConnectionStateChanged(5, 3));
        }
    }

    public int setChannelProfile(int profile) {
        if (channel != null) {
            return ERR_NOT_READY;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                && role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        if (channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION) {
            clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
        }
        volumes.clear();
        volumes.put(0, 0);
        joined(channelName, uid);
        main.post(() -> {
            handler.onConnectionStateChanged(3, 1);
            handler.onJoinChannelSuccess(channelName, uid, 0);
        });
        if (volumeInterval > 0) {
            main.postDelayed(volumeTick, volumeInterval);
        }
        return 0;
    }

    public int leaveChannel() {
        main.removeCallbacks(volumeTick);
        channel = null;
        volumes.clear();
        if (mixingState != MIXING_STOPPED) {
            stopAudioMixing();
        }
        recordingFile = null;
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingFile = filePath;
        boolean readable = filePath.startsWith("http") || new File(filePath).isFile();
        mixingState = readable ? MIXING_PLAYING : MIXING_FAILED;
        int state = mixingState;
        main.post(() -> handler.onAudioMixingStateChanged(state, readable ? 0 : 701));
        if (!readable) {
            mixingState = MIXING_STOPPED;
        }
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingState == MIXING_STOPPED) {
            return 0;
        }
        mixingState = MIXING_STOPPED;
        main.post(() -> handler.onAudioMixingStateChanged(MIXING_STOPPED, 0));
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState != MIXING_PLAYING) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PAUSED;
        main.post(() -> handler.onAudioMixingStateChanged(MIXING_PAUSED, 0));
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState != MIXING_PAUSED) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PLAYING;
        main.post(() -> handler.onAudioMixingStateChanged(MIXING_PLAYING, 0));
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        // The returned manager only records the file path and returns 0, ignoring the sound ID,
        // loop count, pitch, pan, gain and other arguments; the SDK's effect manager plays the
        // effect.
        return (soundId, filePath, loopCount, pitch, pan, gain, publish, startPos) -> {
            if (filePath == null || filePath.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            lastEffect = filePath;
            return 0;
        };
    }

    /** Creates the recording file (no audio is captured). */
    public int startAudioRecording(AudioRecordingConfiguration config) {
        if (config == null || config.filePath == null || channel == null) {
            return ERR_INVALID_ARGUMENT;
        }
        try {
            File f = new File(config.filePath);
            if (!f.exists() && !f.createNewFile()) {
                return ERR_INVALID_ARGUMENT;
            }
        } catch (Exception e) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingFile = config.filePath;
        return 0;
    }

    public int stopAudioRecording() {
        recordingFile = null;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        // The source is only stored and none of its methods are ever called, unlike the SDK, which
        // hands it a frame consumer through onInitialize and starts it.
        videoSource = source;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        // Only stored; nothing is drawn into the canvas view, whereas the SDK renders the remote
        // user's video there.
        remoteCanvas = canvas;
        return 0;
    }

    public int setParameters(String parameters) {
        if (parameters == null || !parameters.trim().startsWith("{")) {
            return ERR_INVALID_ARGUMENT;
        }
        this.parameters.add(parameters);
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval > 0 ? Math.max(interval, 200) : 0;
        main.removeCallbacks(volumeTick);
        if (channel != null && volumeInterval > 0) {
            main.postDelayed(volumeTick, volumeInterval);
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        // Both arguments are ignored here and 0 is always returned; the SDK applies the audio
        // profile and scenario.
        return 0;
    }

    public boolean registerAudioFrameObserver(IAudioFrameObserver observer) {
        // The observer is stored but never called, so no audio frames reach it, unlike the SDK,
        // which passes it the recorded and played audio frames.
        audioFrameObserver = observer;
        return true;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        // All four arguments are ignored here; in the SDK they set the format of the recorded
        // frames given to the audio frame observer.
        return 0;
    }

    // What the engine holds, for the stand-in server and tests.

    public String getChannel() {
        return channel;
    }

    public int getClientRole() {
        return clientRole;
    }

}
