/*
 * Writes to Android's log under one shared tag. The varargs methods join their pieces with spaces,
 * and the single-text methods pass the text through String.valueOf.
 */
package util;

import android.util.Log;

/**
 * The second set's log helper. Several strings are logged as one line joined by spaces.
 */
public class LogUtil {
    private static final String TAG = "moliao";

    public static boolean isDebug() {
        // Reads the generated DEBUG flag of that package's build, which is true in debug builds.
        return com.evdarex.sliao.BuildConfig.DEBUG;
    }

    public static void log(String... texts) {
        Log.i(TAG, String.join(" ", texts));
    }

    public static void d(String... texts) {
        Log.d(TAG, String.join(" ", texts));
    }

    public static void e(String text) {
        // String.valueOf turns a null text into the word null.
        Log.e(TAG, String.valueOf(text));
    }

    public static void error(String text, Throwable e) {
        Log.e(TAG, text, e);
    }

    public static void logError(String text) {
        Log.e(TAG, String.valueOf(text));
    }

    public static void logError(Throwable e) {
        // Logs an empty message, so the line carries just the throwable and its stack trace.
        Log.e(TAG, "", e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logInfo(String text) {
        Log.i(TAG, String.valueOf(text));
    }

    public static void logWarning(String text) {
        Log.w(TAG, String.valueOf(text));
    }
}
