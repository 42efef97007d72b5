// Stand-in for Umeng (com.umeng): analytics events are kept in memory; the social sign-in asks the user.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the events reported ("id {params} value") and the signed-in profile; nothing is uploaded. */
public class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static String profile;

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(eventId + " " + new HashMap<>(params == null ? Collections.emptyMap() : params));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        events.add(eventId + " " + new HashMap<>(params == null ? Collections.emptyMap() : params) + " " + value);
    }

    public static void onProfileSignIn(String userId) {
        profile = userId;
    }

    public static void onProfileSignOff() {
        profile = null;
    }

    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
