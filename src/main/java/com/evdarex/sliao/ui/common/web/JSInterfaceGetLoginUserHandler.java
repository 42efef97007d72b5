/*
 * Forwards a login-user request from the web page bridge to JSInterface.runGetLoginUser through a
 * single shared, stateless instance.
 */
package com.evdarex.sliao.ui.common.web;

public final class JSInterfaceGetLoginUserHandler implements JSInterface.VoidHandler {
    public static final JSInterfaceGetLoginUserHandler INSTANCE = new JSInterfaceGetLoginUserHandler();

    private JSInterfaceGetLoginUserHandler() {
    }

    @Override
    public void run(JSInterface.Callback callback) {
        JSInterface.runGetLoginUser(callback);
    }
}
