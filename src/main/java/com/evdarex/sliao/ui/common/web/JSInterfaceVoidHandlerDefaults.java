/*
 * Static default behaviours for JSInterface.VoidHandler. The Object overloads cast the argument to
 * Void and call the handler's own typed methods. The Void overloads run the handler through its
 * callback-only run and check nothing.
 */
package com.evdarex.sliao.ui.common.web;

public final class JSInterfaceVoidHandlerDefaults {
    public static void defaultCheckParams(JSInterface.VoidHandler handler, Object obj, JSInterface.Callback callback) {
        // Only null passes this cast, since Void has no instances; any other object throws
        // ClassCastException.
        handler.checkParams((Void) obj, callback);
    }

    public static void defaultRun(JSInterface.VoidHandler handler, Object obj, JSInterface.Callback callback) {
        handler.run((Void) obj, callback);
    }

    public static void defaultRun(JSInterface.VoidHandler handler, Void params, JSInterface.Callback callback) {
        // The Void argument is dropped and only the callback is passed on.
        handler.run(callback);
    }

    /**
     * A handler with no parameters has nothing to check.
     */
    public static void defaultCheckParams(JSInterface.VoidHandler handler, Void params, JSInterface.Callback callback) {
    }
}
