// Stand-in for SVGAPlayer's SVGAParser (JitPack only): reads the file, asset or URL it is given and reports completion or error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The animation itself is not decoded: a file that can be read and is not empty completes with an
 * entity holding its bytes; anything else is an error. Reading runs on a background thread and the
 * callback is called on the main thread, as in the real parser.
 */
public class SVGAParser {
    private static final String TAG = "SVGAParser";

    /** Kotlin's companion object, as Java sees it. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final SVGAParser sShareParser = new SVGAParser();

        private Companion() {
        }

        public SVGAParser shareParser() {
            return sShareParser;
        }
    }

    public interface ParseCompletion {
        void onComplete(@NonNull SVGAVideoEntity videoItem);

        void onError();
    }

    /** Only ever passed as null by the app. */
    public interface PlayCallback {
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SVGAParser");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        decode(url.toString(), url::openStream, callback);
    }


    private interface Source {
        InputStream open() throws Exception;
    }

    private void decode(String name, Source source, ParseCompletion callback) {
        sExecutor.execute(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.open()) {
                byte[] data = readAll(in);
                if (data.length > 0) {
                    entity = new SVGAVideoEntity(data);
                }
            } catch (Exception e) {
                Log.e(TAG, "decode " + name + " failed", e);
            }
            final SVGAVideoEntity result = entity;
            if (callback != null) {
                mMainHandler.post(() -> {
                    if (result != null) {
                        callback.onComplete(result);
                    } else {
                        callback.onError();
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
