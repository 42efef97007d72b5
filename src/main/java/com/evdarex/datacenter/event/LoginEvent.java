/*
 * Immutable event for a login, carrying its int login type code.
 */
package com.evdarex.datacenter.event;

public class LoginEvent {
    private final int loginType;

    public LoginEvent(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
