/*
 * Tracks only whether a user is logged in, set by onLogin and cleared by onLogout. These handlers
 * carry no @Subscribe annotation, so they run only when called directly.
 */
package com.evdarex.sliao.manager.message.carousel;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;

public class IMMessageCarouselManager {
    private boolean mLogin;

    public void onLogin(LoginEvent event) {
        mLogin = true;
    }

    public void onLogout(LogoutEvent event) {
        mLogin = false;
    }
}
