package helper;

import java.io.File;

import common.App2;

/**
 * The app's cache directory and named sub-directories of it.
 */
public class CacheManager {
    private static File root;

    public static void init() {
        root = App2.appContext.getCacheDir();
    }

    public static File getCacheDir() {
        if (root == null) init();
        return root;
    }

    public static File getCacheDir(String name) {
        File dir = new File(getCacheDir(), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
