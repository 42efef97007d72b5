package navigation;

import android.app.Activity;
import android.content.Intent;

import com.evdarex.sliao.ui.verify.LoginActivity;

/**
 * The app's login screen, for screens that need a logged-in user.
 */
public class ActivityNavigator {

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtras(LoginActivity.createBundle(false, null)));
    }
}
