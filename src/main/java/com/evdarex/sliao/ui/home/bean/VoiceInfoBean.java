/*
 * A Serializable holder of a voice file's name, local path and duration, offering setters only.
 */
package com.evdarex.sliao.ui.home.bean;

import java.io.Serializable;

public class VoiceInfoBean implements Serializable {
    private String fileName;
    private String localPath;
    private long mDuration;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
