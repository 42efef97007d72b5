/*
 * Forwards a service request from the web page bridge to JSInterface.runToService through a single
 * shared, stateless instance that ignores any input.
 */
package com.evdarex.sliao.ui.common.web;

public final class JSInterfaceToServiceHandler implements JSInterface.VoidHandler {
    public static final JSInterfaceToServiceHandler INSTANCE = new JSInterfaceToServiceHandler();

    private JSInterfaceToServiceHandler() {
    }

    @Override
    public void run(JSInterface.Callback callback) {
        JSInterface.runToService(callback);
    }
}
