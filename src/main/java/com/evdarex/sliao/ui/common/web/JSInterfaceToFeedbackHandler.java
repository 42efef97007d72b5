/*
 * Forwards a feedback request from the web page bridge to JSInterface.runToFeedback through a
 * single shared, stateless instance.
 */
package com.evdarex.sliao.ui.common.web;

public final class JSInterfaceToFeedbackHandler implements JSInterface.VoidHandler {
    public static final JSInterfaceToFeedbackHandler INSTANCE = new JSInterfaceToFeedbackHandler();

    private JSInterfaceToFeedbackHandler() {
    }

    @Override
    public void run(JSInterface.Callback callback) {
        JSInterface.runToFeedback(callback);
    }
}
