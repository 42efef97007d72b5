/*
 * Sums file lengths recursively through a directory tree and formats a byte count with 1024-based
 * units.
 */
package helper;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of directories on disk, and their text.
 */
public class FileSizeUtils {

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for a directory it can't read, which then counts as 0.
        if (files != null) {
            for (File file : files) size += getDirSize(file);
        }
        return size;
    }

    public static String formatSize(long size) {
        // 1023 gives "1023B"; 1536 gives "1.50KB", since 1536 / 1024.0 is 1.5.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }
}
