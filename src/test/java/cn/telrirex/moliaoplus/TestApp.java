package cn.telrirex.moliaoplus;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;

import common.App2;

/**
 * The manifest's application for tests (robolectric.properties). Robolectric makes a new
 * Application for every test but keeps the process-wide singletons the first one set up (the
 * voice engine refuses a second init), so only the first instance runs App.onCreate; each later
 * one takes over the first one's activity-lifecycle callbacks, as the same process would have.
 */
public class TestApp extends App {
    private static Application first;

    @Override
    public void onCreate() {
        if (first == null) {
            first = this;
            super.onCreate();
            return;
        }
        App2.init(this);
        try {
            Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            field.setAccessible(true);
            ((ArrayList<?>) field.get(this)).clear();
            copy(field, first, this);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copy(Field field, Application from, Application to) throws IllegalAccessException {
        ((ArrayList) field.get(to)).addAll((ArrayList) field.get(from));
    }
}
