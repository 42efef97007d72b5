package cn.telrirex.moliaoplus.webMethod;

import android.app.Activity;

/**
 * The object the app's web pages reach as "JsInteration".
 */
public class Mb_PublicJsInteration {
    private final Activity activity;

    public Mb_PublicJsInteration(Activity activity) {
        this.activity = activity;
    }
}
