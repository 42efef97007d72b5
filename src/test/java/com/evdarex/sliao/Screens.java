package com.evdarex.sliao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the com.evdarex.sliao screen tests: a user logged in through the app's own login, clicks, waiting. */
public final class Screens {
    private static int sPhone;

    /** A user of the given gender on the stand-in server, logged in with the code sent to the phone. */
    public static JsonObject login(int gender) {
        JsonObject u = StubServer.STORE.newUser("phone", String.format("1390000%04d", ++sPhone));
        synchronized (StubServer.STORE) {
            u.addProperty("gender", gender);
        }
        return login(u);
    }

    /** The stand-in server's user (with a phone) logged in with the code sent to the phone. */
    public static JsonObject login(JsonObject u) {
        resetBuses();
        String phone = u.get("phone").getAsString();
        // The start screen's version check points the api at the server the config names.
        AtomicReference<Object> checked = new AtomicReference<>();
        CommonRepository.getInstance().checkVersion().subscribe(checked::set, checked::set);
        await(() -> checked.get() != null);
        // The phone-state permission the login's device ids ask for is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Answers are observed on the main looper, so the test thread runs it while it waits.
        AtomicReference<Object> done = new AtomicReference<>();
        VerifyRepository.getInstance().loginByPhoneCode(phone, StubServer.STORE.sendCode(phone)).subscribe(done::set, done::set);
        await(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), Boolean.TRUE.equals(done.get()));
        return u;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Screens opened after the splash has run, as the app's base screen requires.
        com.evdarex.uikit.UIKit.getInstance().setSplashActivityLaunched(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Clicks apart by more than the throttle interval of the screens' click listeners; only a view a user sees is tapped. */
    public static void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The throttle reads the looper's clock, so that clock is moved on too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(510));
        assertTrue("no view to tap", v != null);
        assertTrue((v.getId() == View.NO_ID ? String.valueOf(v) : v.getResources().getResourceEntryName(v.getId()))
                + " is not shown to a user (shown " + v.isShown() + ", " + v.getWidth() + "x" + v.getHeight() + " px), so it can't be tapped",
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks a view of the latest dialog by id. */
    public static void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (server answers arrive on io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) throw new AssertionError("timed out; busy io and server threads:" + busyThreads());
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Where the app's io threads and the server's threads are, for a wait that ran out. */
    private static String busyThreads() {
        StringBuilder out = new StringBuilder();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String name = t.getKey().getName();
            StackTraceElement[] stack = t.getValue();
            // an idle pool thread waits for a task in its queue
            if (!(name.startsWith("RxCachedThreadScheduler") || name.startsWith("stubserver"))
                    || java.util.Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("getTask"))) continue;
            out.append("\n").append(name).append(' ').append(t.getKey().getState());
            for (int i = 0; i < Math.min(12, stack.length); i++) out.append("\n\tat ").append(stack[i]);
        }
        return out.toString();
    }

    public static void awaitToast(String text) {
        try {
            await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + "; the latest: " + ShadowToast.getTextOfLatestToast() + "; " + e.getMessage());
        }
    }

    /** Publishes a notify to the user over MQTT once the app's push client listens (a probe of no known type came back). */
    public static void push(long userId, Object notify) {
        boolean[] live = {false};
        com.evdarex.datacenter.repository.INotifyHandler probe = (type, event) -> live[0] |= type == -1;
        VerifyRepository.getInstance().addNotifyHandler(probe);
        long[] next = {0};
        await(() -> {
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 500;
                StubServer.notifyUser(userId, "{\"type\":-1}");
            }
            return live[0];
        });
        VerifyRepository.getInstance().removeNotifyHandler(probe);
        StubServer.notifyUser(userId, notify);
    }

    private static final String[] REPOSITORIES = {"AutoGreet", "Common", "GroupInfo", "IM", "MoLiaoCall", "MoLiaoCallVideoRoom",
            "MoLiaoCallVoiceRoom", "MoLiaoMatch", "MoLiaoRecommendVideoCall", "MoLiao", "MoLiaoServer", "Moments", "Notify",
            "SearchHistory", "Self", "Shop", "User", "Verify", "VoiceMatch", "VoiceMatchRoom", "Voice", "VoiceRoomGameGuess",
            "VoiceRoomGameSing", "VoiceRoom"};

    /**
     * Robolectric empties the main looper between tests (a process never does): a bus whose
     * main-thread delivery was queued then stays marked busy and delivers nothing more, and a task
     * queue whose running task waited on the looper never moves on. Each test's login sets the
     * existing repositories' buses and task queues idle again, what was pending dropped.
     */
    public static void resetBuses() {
        try {
            resetBus(com.evdarex.datacenter.http.HttpConverter.EVENT_BUS);
            // the push clients' buses, which hand the notifies to VerifyRepository on the main thread
            for (String client : new String[]{"mUserMQTTOnline", "mUserMQTTOffline"}) {
                Object mqtt = field(VerifyRepository.getInstance(), VerifyRepository.class, client);
                if (mqtt != null) resetBus(((com.evdarex.datacenter.mqtt.MQTTClient) mqtt).getEventBus());
            }
            for (String name : REPOSITORIES) {
                java.lang.reflect.Field instance = Class.forName("com.evdarex.datacenter.repository." + name + "Repository").getDeclaredField("sInstance");
                instance.setAccessible(true);
                Object repository = instance.get(null);
                if (repository == null) continue;
                resetBus(((com.evdarex.datacenter.repository.BaseRepository) repository).getEventBus());
                resetTasks(repository);
            }
            // the voice engine's queue, whose join or leave waits for the engine's answer on the looper
            resetTasks(com.evdarex.datacenter.DataCenter.getInstance().getVoiceSDK());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void resetTasks(Object owner) throws ReflectiveOperationException {
        if (owner == null) return;
        for (java.lang.reflect.Field f : owner.getClass().getDeclaredFields()) {
            if (f.getType() != com.evdarex.core.utils.AsyncTaskManager.class) continue;
            f.setAccessible(true);
            Object tasks = f.get(owner);
            synchronized (tasks) {
                ((java.util.Queue<?>) field(tasks, tasks.getClass(), "mTasks")).clear();
                java.lang.reflect.Field running = tasks.getClass().getDeclaredField("mRunning");
                running.setAccessible(true);
                running.setBoolean(tasks, false);
            }
        }
    }

    private static void resetBus(org.greenrobot.eventbus.EventBus bus) throws ReflectiveOperationException {
        Object poster = field(bus, org.greenrobot.eventbus.EventBus.class, "mainThreadPoster");
        Object queue = field(poster, poster.getClass(), "queue");
        java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
            }
            java.lang.reflect.Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(poster, false);
        }
    }

    private static Object field(Object o, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Runs what is still queued for the main thread before a test ends: Robolectric empties the
     * main looper between tests, and work waiting there (a bus delivery, an answer the login's
     * push set-up waits on) would otherwise never finish in this JVM.
     */
    public static void drain() {
        for (int i = 0; i < 50; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first text view under v that shows the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
