/*
 * Forwards a token request from the web page bridge to JSInterface.runGetToken through a single
 * shared, stateless instance that ignores any input.
 */
package com.evdarex.sliao.ui.common.web;

public final class JSInterfaceGetTokenHandler implements JSInterface.VoidHandler {
    public static final JSInterfaceGetTokenHandler INSTANCE = new JSInterfaceGetTokenHandler();

    private JSInterfaceGetTokenHandler() {
    }

    @Override
    public void run(JSInterface.Callback callback) {
        JSInterface.runGetToken(callback);
    }
}
