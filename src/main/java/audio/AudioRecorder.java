/*
 * Keeps one static MediaPlayer and listener: play stops what was playing, then prepares the new
 * source asynchronously and, once prepared, starts it and posts TICK each second on the
 * main-thread handler. Completion, errors and explicit stops all end in stop, which releases the
 * player and reports the end once. The other play and stop methods forward to these two.
 */
package audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import util.LogUtil;

/**
 * Plays one voice file or URL at a time. The listener hears the start, each second played, the
 * end (with the length in seconds) and errors, on the main thread.
 */
public class AudioRecorder {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static PlayListener listener;
    private static long durationMillis;
    private static int second;

    /**
     * Repeats each second after start; it ends once stop has cleared player or listener, and the
     * removeCallbacks in stop halts it sooner.
     */
    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            if (player == null || listener == null) return;
            second++;
            listener.onProgress(second);
            HANDLER.postDelayed(this, 1000);
        }
    };

    public static void play(String path, boolean loop, PlayListener playListener) {
        // Stopping first reports the end to the previous listener before the new one is stored.
        stop();
        listener = playListener;
        second = 0;
        durationMillis = 0;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setLooping(loop);
            mp.setOnPreparedListener(p -> {
                // A player replaced by a later play may still finish preparing; the identity check
                // keeps it from starting or ticking.
                if (player != p) return;
                durationMillis = p.getDuration();
                p.start();
                if (listener != null) listener.start();
                HANDLER.postDelayed(TICK, 1000);
            });
            mp.setOnCompletionListener(p -> {
                if (player == p) stop();
            });
            mp.setOnErrorListener((p, what, extra) -> {
                // The listener is cleared before stop so stop reports no completion; only the
                // error reaches it.
                PlayListener l = listener;
                listener = null;
                stop();
                if (l != null) l.onError("播放失败(" + what + ")");
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtil.logException(e);
            // As in the error listener, the listener is cleared so stop reports no completion, and
            // the caller's listener hears the failure directly.
            listener = null;
            stop();
            playListener.onError("播放失败");
        }
    }

    public static void play(String path, PlayListener playListener) {
        play(path, false, playListener);
    }

    public static void startPlay(String path, boolean loop, PlayListener playListener) {
        play(path, loop, playListener);
    }

    public static void startPlaying(String path, PlayListener playListener) {
        play(path, false, playListener);
    }

    /**
     * Ends what plays; its listener hears the end (onCompletion with the length in seconds), as
     * when it plays to the end.
     */
    public static void stop() {
        // Taken before the field is cleared so the end can be reported after the player is
        // released.
        PlayListener l = listener;
        HANDLER.removeCallbacks(TICK);
        listener = null;
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                // stop throws IllegalStateException when the player was never prepared; release
                // still runs.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        // Whole seconds, truncated; e.g. 4500 ms reports 4, and a stop before preparing finished
        // reports 0.
        if (l != null) l.onCompletion((int) (durationMillis / 1000));
    }

    public static void stopPlay() {
        stop();
    }

    public static void stopPlaying() {
        stop();
    }

    /**
     * The length in ms of what is (or was last) played.
     */
    public static long getDuration() {
        return durationMillis;
    }

    public static long getElapsedMillis() {
        return durationMillis;
    }

    public static long getPosition() {
        return durationMillis;
    }

    public interface PlayListener {
        void start();

        void onProgress(int second);

        void onCompletion(int second);

        void onError(String message);
    }
}
