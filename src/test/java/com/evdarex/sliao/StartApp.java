/*
 * Runs the app under Robolectric with native graphics against StubServer and leaves it on whatever
 * screen it settles on. The test launches the activity named by start.activity (SplashActivity by
 * default) with string extras parsed from start.extras. It then keeps launching each activity the
 * app starts until none has started for a while. Finally it prints the visible texts of that
 * screen and of any showing dialog, and saves a PNG of the screen with the dialog drawn centred
 * over it.
 */
package com.evdarex.sliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.sliao.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app in Robolectric against the stand-in server, follows the screens
 * it starts, prints the texts on screen and writes target/screens/&lt;Activity&gt;.png.
 * -Dstart.activity=&lt;class&gt; opens that screen instead of the launcher; -Dstart.extras=k=v,...
 * are handed to it as string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        stubserver.StubServer.start();
        String name = System.getProperty("start.activity", SplashActivity.class.getName());
        // Only the class name matters for launching, because launch loads the class from the
        // component's class name.
        Intent intent = new Intent().setClassName("cn.telrirex.moliaoplus", name);
        // An empty property splits to one empty string, which has no '=' and is skipped; "a=b=c"
        // gives key "a" and value "b=c", since only the first '=' separates them.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = launch(intent);
        // Follow the screens the app starts by itself (splash → login or main) until it settles.
        for (int i = 0; i < 100; i++) {
            // Resetting i to 0 when an activity starts means the loop ends only after 99 more
            // quiet rounds of 50 ms, about 5 s with no new activity.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is launched once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
                i = 0;
            }
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        // Only the latest dialog is checked; earlier dialogs still showing are neither printed nor
        // drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) is needed because createBitmap rejects a zero width or height, as for a
        // view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // Centres the dialog on the screen: a 1080-wide root and a 900-wide dialog give an x
            // offset of 90.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The file is named by the activity's simple name, so a later run ending on the same
        // screen overwrites it; the path is relative to the working directory.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume until it is visible, so
        // its views are ready to print and draw.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
