/*
 * Keeps two weak-keyed maps per activity. One holds every LoadingDialog created for it, added by
 * the dialog's own constructor; the other holds one reusable spinner without a message. release
 * dismisses and locks them all; the entries also go once the activity key is collected.
 */
package loading;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialogs of each activity: a plain spinner to show and dismiss, and release of them
 * all when the activity is destroyed.
 */
public class LoadingUtils {
    private static final Map<Activity, List<LoadingDialog>> DIALOGS = new WeakHashMap<>();
    private static final Map<Activity, LoadingDialog> SPINNERS = new WeakHashMap<>();

    static void track(Activity activity, LoadingDialog dialog) {
        List<LoadingDialog> list = DIALOGS.get(activity);
        if (list == null) DIALOGS.put(activity, list = new ArrayList<>());
        list.add(dialog);
    }

    public static void show(Activity activity) {
        LoadingDialog dialog = SPINNERS.get(activity);
        // The first show for an activity creates the cancelable spinner. Its constructor also
        // tracks it, so release covers it with the rest.
        if (dialog == null) SPINNERS.put(activity, dialog = new LoadingDialog(activity, "", true));
        dialog.show();
    }

    public static void dismiss(Activity activity) {
        LoadingDialog dialog = SPINNERS.get(activity);
        if (dialog != null) dialog.dismiss();
    }

    public static void release(Activity activity) {
        SPINNERS.remove(activity);
        List<LoadingDialog> list = DIALOGS.remove(activity);
        if (list != null) {
            for (LoadingDialog dialog : list) dialog.release();
        }
    }
}
