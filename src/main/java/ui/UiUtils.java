package ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar colour and text mode, and toasts shown over an activity.
 */
public class UiUtils {

    /**
     * color is a colour resource; isDarkMode gives dark status-bar text for a light background.
     */
    public static void setStatusBar(Activity activity, boolean isDarkMode, int color) {
        ImmersionBar.with(activity).statusBarColor(color).statusBarDarkFont(isDarkMode).init();
    }

    public static void showToast(Activity activity, String text) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) return;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
