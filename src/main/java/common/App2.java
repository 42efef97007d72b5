/*
 * Static fields filled by init. Until init runs, all three are null and both getters throw. app
 * and context hold the same object. appContext holds whatever getApplicationContext returns.
 */
package common;

import android.app.Application;
import android.content.Context;

/**
 * The application, reachable statically. Set by cn.telrirex.moliaoplus.App when it starts.
 */
public class App2 {
    public static Application app;
    public static Context context;
    public static Context appContext;

    public static void init(Application application) {
        app = application;
        context = application;
        appContext = application.getApplicationContext();
    }

    public static String getString(int resId) {
        // getString and getResString do the same lookup.
        return app.getString(resId);
    }

    public static String getResString(int resId) {
        return app.getString(resId);
    }
}
