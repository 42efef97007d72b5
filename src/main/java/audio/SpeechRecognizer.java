/*
 * One instance owns the recorder, listener and counters, so a new recognize first ends the
 * previous recording through cancel, which reports to the old listener before the new one is
 * stored. The tick and stop share the recorder field: stop clears it first, so a queued tick does
 * nothing and a second stop returns early. A failure to start or to stop reports the same message
 * to both onResult and onError.
 */
package audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import common.App2;
import util.LogUtil;

/**
 * Records the voice into an AAC file in the cache directory: the start (second 0) and each second
 * are reported, and when it is stopped or reaches the request's maximum length the file's path is
 * delivered.
 */
public class SpeechRecognizer {
    private static final SpeechRecognizer INSTANCE = new SpeechRecognizer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private SpeechListener listener;
    private String path;
    private int second;
    private int maxSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            second++;
            listener.onProgress(second);
            // Reaching the limit ends the recording like a manual stop and delivers the file.
            if (second >= maxSeconds) {
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static SpeechRecognizer getInstance() {
        return INSTANCE;
    }

    public void recognize(SpeechRequest request, SpeechListener speechListener) {
        cancel();
        listener = speechListener;
        second = 0;
        // Whole seconds, at least 1; e.g. 60_000 ms allows 60 seconds, and 500 ms truncates to 0,
        // which is raised to 1.
        maxSeconds = Math.max(1, request.maxMillis / 1000);
        File dir = new File(App2.appContext.getCacheDir(), "voice");
        dir.mkdirs();
        // The current time in the name gives each recording its own file.
        path = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // Second 0 is reported right after start, so the caller learns recording has begun.
            speechListener.onProgress(0);
            handler.postDelayed(tick, 1000);
        } catch (Exception e) {
            LogUtil.logException(e);
            // Clearing recorder makes a later stop or cancel return early instead of stopping a
            // recorder that never started.
            recorder.release();
            recorder = null;
            speechListener.onResult("录音失败，请检查录音权限");
            speechListener.onError("录音失败，请检查录音权限");
        }
    }

    public void start(SpeechRequest request, SpeechListener speechListener) {
        recognize(request, speechListener);
    }

    /**
     * Ends the recording and delivers the file.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        // Returns with nothing to report after a failed start, a finished recording or a repeated
        // stop.
        if (recorder == null) return;
        MediaRecorder r = recorder;
        // Cleared before r.stop, so a queued tick ends and a repeated stop returns early.
        recorder = null;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, e.g.
            // a stop right after start; the partial file is then deleted.
            r.stop();
        } catch (RuntimeException e) {
            LogUtil.logException(e);
            r.release();
            new File(path).delete();
            listener.onResult("录音时间太短");
            listener.onError("录音时间太短");
            return;
        }
        r.release();
        listener.onDone(path);
        listener.onComplete(path);
    }

    public void cancel() {
        stop();
    }

    public static class SpeechRequest {
        /**
         * Defaults to one minute; setTimeout and setMaxDuration both set this same limit.
         */
        private int maxMillis = 60_000;
        private String owner;

        public void setTimeout(int millis) {
            maxMillis = millis;
        }

        public void setMaxDuration(int millis) {
            maxMillis = millis;
        }

        public void setToken(String token) {
            owner = token;
        }

        public void setUserId(String userId) {
            owner = userId;
        }
    }

    /**
     * The end comes under two names each (done/complete, result/error); a listener takes the ones
     * it needs.
     */
    public abstract static class SpeechListener {
        public void onProgress(int second) {
        }

        public void onDone(String path) {
        }

        public void onComplete(String path) {
        }

        public void onResult(String message) {
        }

        public void onError(String message) {
        }
    }
}
