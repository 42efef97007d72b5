package widget;

import android.app.Activity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Readies the carrier one-click login for the login screen: the SDK instance, then its page.
 */
public class LoginHelper {

    public static void prepare(Activity activity) {
        PhoneNumberAuthHelper.getInstance(activity, null);
    }

    public static void attach(Activity activity) {
        PhoneNumberAuthHelper.getInstance(activity, null)
                .setAuthUIConfig(new AuthUIConfig.Builder().setNavText("本机号码一键登录").setPrivacyState(false).create());
    }
}
