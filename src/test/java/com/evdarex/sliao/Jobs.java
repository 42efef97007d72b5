package com.evdarex.sliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evdarex.uikit.UIKit;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the start and login job tests: run the looper, follow started screens. */
final class Jobs {
    private Jobs() {
    }

    /** Runs the main looper (io work lands on it) until the condition holds, at most 30 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1500) {
                throw new AssertionError("not reached; dialog " + ShadowDialog.getLatestDialog()
                        + ", top " + com.blankj.utilcode.util.ActivityUtils.getTopActivity());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, waited for. */
    static Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> {
            Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            next[0] = top == null ? null : shadowOf(top).getNextStartedActivity();
            if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** Launches the splash as the launcher does (the once-per-process flag cleared first). */
    static Activity splash() throws Exception {
        UIKit.getInstance().setSplashActivityLaunched(false);
        return launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evdarex.sliao.ui.SplashActivity"));
    }

    static Dialog dialog() throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A dialog of the type, shown after the first `from` dialogs and still showing, waited for. */
    static <T extends Dialog> T shown(int from, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        until(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = from; i < shown.size(); i++) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) found[0] = shown.get(i);
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
