package helper;

import java.io.File;

import common.App2;

/**
 * The app's general cache directory, and named cache directories beside it (not inside it, so
 * that the sizes of all of them add up to the whole).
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
        File dir = new File(getCacheDir().getParentFile(), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
