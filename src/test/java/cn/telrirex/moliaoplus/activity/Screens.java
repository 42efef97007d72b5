package cn.telrirex.moliaoplus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the second set's screen tests: a logged-in user on the stand-in server, input, clicks, waiting. */
final class Screens {
    private static int sPhone;

    static String newPhone() {
        return String.format("1380000%04d", ++sPhone);
    }

    /**
     * A woman's account (the app's gender 0) with a filled-in profile, logged in as the program
     * does it: its start past the privacy agreement, then the app's own login.
     */
    static JsonObject login(String phone) {
        JsonObject u = StubServer.STORE.newUser("phone", phone);
        synchronized (StubServer.STORE) {
            u.addProperty("profiled", true);
            u.addProperty("gender", 0);
        }
        agreePrivacy();
        return com.evdarex.sliao.Screens.login(u);
    }

    /** The program's start past the privacy agreement, with the phone-state permission its device ids ask for granted. */
    static void agreePrivacy() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        if (!CommonRepository.getInstance().isPrivacyAgreed()) CommonRepository.getInstance().agreePrivacy();
    }

    /** The signed-in user logs out, as the app's logout does it. */
    static void logout() {
        com.evdarex.sliao.Screens.resetBuses();
        Object[] done = {null};
        VerifyRepository.getInstance().logout().subscribe(b -> done[0] = b, e -> done[0] = e);
        await(() -> done[0] != null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts a screen with the intent its own start method builds, from a plain host screen. */
    static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return start(type, next(host));
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks apart by more than the screens' fast-click interval. */
    static void click(Activity activity, int id) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }

    /** Clicks the view of the open dialog that shows the text. */
    static void clickInDialog(String text) {
        View v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", v != null);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs what is due on the main looper, and the next frame's layout. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (server answers arrive on io threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
