package com.evdarex.sliao.ui.common.web;

public final class JSInterface$VoidHandler$_CC {
    public static void $default$checkParams(JSInterface.VoidHandler $this, Object obj, JSInterface.Callback callback) {
        $this.checkParams((Void) obj, callback);
    }

    public static void $default$run(JSInterface.VoidHandler $this, Object obj, JSInterface.Callback callback) {
        $this.run((Void) obj, callback);
    }

    public static void $default$run(JSInterface.VoidHandler $this, Void params, JSInterface.Callback callback) {
        $this.run(callback);
    }

    public static void $default$checkParams(JSInterface.VoidHandler $this, Void params, JSInterface.Callback callback) {
    }
}
