package login;

import android.content.Intent;

import mmmm4.UmAuth;

/**
 * The third-party sign-in's share of the login screen's lifecycle. The sign-in answers inside the
 * app, so activity results carry nothing for it.
 */
public class AuthHelper {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void release() {
        UmAuth.release();
    }
}
