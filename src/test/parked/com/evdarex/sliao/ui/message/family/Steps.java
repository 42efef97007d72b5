package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the family, square, world chat, web and share tests. */
public final class Steps {
    private static int sPhone;

    private Steps() {
    }

    /** A user on the stand-in server that the app has not logged in. */
    public static JsonObject user(String nickName, int gender) {
        JsonObject u = StubServer.STORE.newUser("phone", String.format("1370000%04d", ++sPhone));
        u.addProperty("nickName", nickName);
        u.addProperty("gender", gender);
        return u;
    }

    /** Logs the app in as u with a code the server sent, the way the code login does. */
    public static JsonObject login(JsonObject u) {
        if (!CommonRepository.getInstance().isPrivacyAgreed()) {
            CommonRepository.getInstance().agreePrivacy();
            idle();
        }
        String phone = u.get("phone").getAsString();
        String code = StubServer.STORE.sendCode(phone);
        Throwable[] error = {null};
        boolean[] done = {false};
        VerifyRepository.getInstance().loginByPhoneCode(phone, code).subscribe(b -> done[0] = true, e -> {
            error[0] = e;
            done[0] = true;
        });
        await(() -> done[0]);
        if (error[0] != null) throw new AssertionError(error[0]);
        return u;
    }

    /** Calls the stand-in server as u (another user's device); returns the data, fails on an error code. */
    public static JsonObject post(JsonObject u, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("token", StubServer.STORE.login(u));
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject envelope = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
            return envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static long createFamily(JsonObject owner, String name) {
        return post(owner, "/api/family/create", "{\"name\":\"" + name + "\",\"portrait\":\"f/badge.png\"}").get("id").getAsLong();
    }

    public static JsonObject detail(JsonObject u, long familyId) {
        return post(u, "/api/family/detail", "{\"familyId\":" + familyId + "}");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    /** The activity the app started last (and forgets it). */
    public static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    public static void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
        idle();
    }

    /** Clicks the view of the open dialog that shows the text. */
    public static void clickInDialog(String text) {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The view under root that shows the text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under root of the type, or null. */
    public static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View awaitText(Activity activity, String text) {
        View[] found = {null};
        await(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (server answers arrive on io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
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
}
