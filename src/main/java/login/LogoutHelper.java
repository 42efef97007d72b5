package login;

import android.app.Activity;
import android.content.Intent;

import com.evdarex.sliao.ui.verify.LoginActivity;

import cache.MobileCache;

/**
 * Logs out: the stored account is dropped and the app's login screen replaces everything.
 */
public class LogoutHelper {

    public static void logout(Activity activity) {
        MobileCache.clearLogin();
        Intent intent = new Intent(activity, LoginActivity.class).putExtras(LoginActivity.createBundle(false, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
