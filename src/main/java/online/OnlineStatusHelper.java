package online;

import android.view.View;
import android.widget.ImageView;

/**
 * The online mark of a user: shown while the user is online (state 1).
 */
public class OnlineStatusHelper {

    public static void setOnline(ImageView view, int online) {
        view.setVisibility(online == 1 ? View.VISIBLE : View.GONE);
    }
}
