// Stand-in for AndroidAutoSize's AutoSize (not served): the entry point; adapting happens in AutoSizeCompat.
package me.jessyan.autosize;

import android.app.Application;

/** The real library also adapts each activity from lifecycle callbacks; here BaseActivity's getResources does it. */
public final class AutoSize {
    private AutoSize() {
    }

    public static void checkAndInit(Application application) {
    }
}
