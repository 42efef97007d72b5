package com.evdarex.centralhub.services.config.beans;

/**
 * The newest Android release: must is true when the update cannot be skipped.
 */
public class AndroidBean {
    private int versionCode;
    private boolean must;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean getMust() {
        return must;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
