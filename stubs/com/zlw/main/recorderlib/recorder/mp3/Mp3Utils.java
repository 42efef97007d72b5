// Stand-in for the zlw RecordManager library's Mp3Utils (JitPack only): a recording's duration, read with MediaMetadataRetriever.
package com.zlw.main.recorderlib.recorder.mp3;

import android.media.MediaMetadataRetriever;
import android.util.Log;

public final class Mp3Utils {
    private Mp3Utils() {
    }

    /** In ms; 0 when the file can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.w("Mp3Utils", "getDuration " + path + " failed", e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
