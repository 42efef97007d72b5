/*
 * Forwards each level to the matching android.util.Log call with the same tag.
 */
package com.evdarex.common.services;

import android.util.Log;

import com.evdarex.centralhub.services.ILogger;

/**
 * Writes to the Android log.
 */
public class LoggerImpl implements ILogger {
    private static LoggerImpl sInstance;

    private LoggerImpl() {
    }

    public static LoggerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LoggerImpl();
        }
        return sInstance;
    }

    @Override
    public void v(String tag, String msg) {
        // String.valueOf turns a null message into "null", because the Android Log calls throw on
        // a null message.
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        // The throwable is passed on, so Log appends its stack trace to the message.
        Log.e(tag, String.valueOf(msg), t);
    }
}
