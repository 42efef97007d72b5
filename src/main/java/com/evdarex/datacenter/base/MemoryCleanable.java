/*
 * Base for objects that free memory under pressure: the constructor registers the object for the
 * Application's component callbacks, and each trim or low-memory event becomes a clearMemory call
 * with the share to release.
 */
package com.evdarex.datacenter.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public abstract class MemoryCleanable implements ComponentCallbacks2 {

    public MemoryCleanable(Application application) {
        application.registerComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(int level) {
        // Background and higher levels (40 and up) free everything; UI hidden (20) or running
        // critical (15) free half; running moderate and running low free nothing.
        if(level >= TRIM_MEMORY_BACKGROUND) {
            clearMemory(1f);
        }else if(level >= TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            clearMemory(0.5f);
        }
    }

    @Override
    public void onLowMemory() {
        clearMemory(1f);
    }

    /*
     * @param   portion 比例
     */
    protected abstract void clearMemory(float portion);
}
