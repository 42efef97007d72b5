package com.evdarex.core.utils;

import com.blankj.utilcode.util.PathUtils;

/**
 * Directories of the app's own files, all under its internal files directory.
 */
public class PathUtil {

    /**
     * Written when the app crashes; its modification time tells a crash restart apart.
     */
    public static String getCrashFilePath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "crash/last_crash.txt");
    }

    public static String getDownloadPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "download");
    }

    /**
     * Where the files bundled with the app are copied on install.
     */
    public static String getInstalledPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "installed");
    }

    public static String getRecordPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "record");
    }
}
