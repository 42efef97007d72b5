/*
 * STATES tracks each URL asked for in this process and is read and written only under the class
 * lock. A first ask for a URL with no finished file marks it process:0 and starts a download
 * thread. That thread writes to a .part file, updates the percent as bytes arrive, renames the
 * file into place, then stores the path or "false". Later asks return the stored state, so a
 * failed URL stays "false" until deleteCache removes it.
 */
package cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import common.App2;
import util.LogUtil;

/**
 * Remote videos cached on disk before they play. getVideoPath answers the local path once the
 * file is complete, "process:<percent>" while it downloads (the first ask starts it) and "false"
 * when the download failed.
 */
public class LogUtils {
    private static final Map<String, String> STATES = new HashMap<>();

    public static synchronized String getVideoPath(String url) {
        File file = fileOf(url);
        String state = STATES.get(url);
        if (state == null) {
            // A file left by an earlier run counts as complete, since only a finished download is
            // renamed to this name.
            if (file.exists()) return file.getPath();
            STATES.put(url, "process:0");
            new Thread(() -> download(url, file), "video-cache").start();
            return "process:0";
        }
        return state;
    }

    public static synchronized void deleteCache(String url) {
        STATES.remove(url);
        fileOf(url).delete();
    }

    private static File fileOf(String url) {
        File dir = new File(App2.appContext.getCacheDir(), "video");
        dir.mkdirs();
        // The name is the hex of the URL's hashCode, so the same URL maps to the same file each
        // time.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }

    private static synchronized void setState(String url, String state) {
        STATES.put(url, state);
    }

    private static void download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // With no content length the percent is not updated, so the state stays
                    // process:0 until the end; e.g. 512 KB of 2048 KB stores process:25.
                    if (total > 0) setState(url, "process:" + (done * 100 / total));
                }
            }
            // Only a complete download gets the final name, so a partial file is never returned as
            // the path.
            if (!part.renameTo(file)) throw new java.io.IOException("rename failed");
            setState(url, file.getPath());
        } catch (Exception e) {
            LogUtil.logException(e);
            part.delete();
            setState(url, "false");
        }
    }
}
