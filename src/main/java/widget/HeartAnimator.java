/*
 * Adds count heart images to the activity's content view. Each one rises, grows and fades over 1.2
 * seconds, starting 150 ms after the one before, and then removes itself.
 */
package widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Floats hearts up over the screen and fades them out: count hearts, in the middle of the screen
 * or near its bottom.
 */
public class HeartAnimator {

    public static void play(Activity activity, int resId, int count, boolean center) {
        if (activity.isFinishing()) return;
        // The content view is a FrameLayout, which is why FrameLayout params with gravity can
        // place the hearts.
        final ViewGroup root = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (96 * density);
        for (int i = 0; i < count; i++) {
            final ImageView heart = new ImageView(activity);
            heart.setImageResource(resId);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
                    Gravity.CENTER_HORIZONTAL | (center ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM));
            root.addView(heart, lp);
            // At density 2 a heart is 192 px and rises 400 px. With count 5 the last heart starts
            // at 600 ms and ends at 1800 ms. All hearts are added at once, so the waiting ones sit
            // still until their delay ends.
            heart.animate().setStartDelay(i * 150L).translationY(-200 * density).scaleX(1.5f).scaleY(1.5f).alpha(0f)
                    .setDuration(1200).withEndAction(() -> root.removeView(heart)).start();
        }
    }
}
