package com.evdarex.uikit.util;

import com.blankj.utilcode.util.FileIOUtils;
import com.evdarex.core.utils.PathUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to the crash file, then hands the exception on
 * to the handler that was installed before. A start within seconds of that write is taken as a
 * crash restart.
 */
public class CrashCollectHandler implements Thread.UncaughtExceptionHandler {
    private static CrashCollectHandler sInstance;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCollectHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashCollectHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashCollectHandler();
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        FileIOUtils.writeFileFromString(PathUtil.getCrashFilePath(), writer.toString());
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
