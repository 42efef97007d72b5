// Stand-in for Reyun TrackingIO (com.reyun.tracking.sdk): records what is reported; nothing is uploaded.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static boolean debug;
    private static InitParameters parameters;
    private static final List<String> events = new ArrayList<>();

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters initParameters) {
        // Only keeps the parameters and ignores the context, so isInit then depends only on a
        // non-empty appKey.
        parameters = initParameters;
    }

    public static boolean isInit() {
        return parameters != null && parameters.appKey != null && !parameters.appKey.isEmpty();
    }

    /** Events before a valid init are dropped, as the SDK does. */
    public static synchronized void setRegisterWithAccountID(String accountId) {
        if (isInit()) {
            events.add("register " + accountId);
        }
    }

    public static synchronized void setLoginSuccessBusiness(String accountId) {
        if (isInit()) {
            events.add("login " + accountId);
        }
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
