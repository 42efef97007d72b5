/*
 * Navigation service with one route: to the splash screen, started from the given activity.
 */
package com.evdarex.centralhub.services;

import android.app.Activity;

public interface IRouter {
    void toSplash(Activity activity);
}
