package com.evdarex.datacenter.utils;

import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    // Sets the file's permission bits, e.g. 644 so that the package installer may read it.
    public static void chmod(int mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", String.valueOf(mode), path}).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
