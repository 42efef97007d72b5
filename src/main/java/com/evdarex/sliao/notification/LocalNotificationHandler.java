/*
 * Holds the login type of the last LoginEvent given to onLogin, and -1 before any.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.LoginEvent;

public class LocalNotificationHandler {
    private int mLoginType = -1;

    public void onLogin(LoginEvent event) {
        mLoginType = event.getLoginType();
    }
}
