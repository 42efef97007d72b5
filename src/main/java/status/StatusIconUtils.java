package status;

import android.widget.ImageView;

import online.OnlineStatusHelper;

/**
 * The status mark of a user in the video match: online (1) shows it.
 */
public class StatusIconUtils {

    public static void showStatus(ImageView view, int userStatus) {
        OnlineStatusHelper.setOnline(view, userStatus);
    }
}
