/*
 * Wraps the per-platform release info under the config's version key; only Android is held.
 */
package com.evdarex.centralhub.services.config.beans;

public class VersionBean {
    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }
}
