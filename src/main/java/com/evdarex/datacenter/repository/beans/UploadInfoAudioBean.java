/*
 * Describes an audio file for upload, adding a fixed duration to the path and file name held by
 * the parent.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoAudioBean extends UploadInfoBean {
    private final long mDuration;

    public UploadInfoAudioBean(String filepath, long duration) {
        // Derives the file name from the last path segment, so /sdcard/rec/voice.aac gives
        // voice.aac, then delegates.
        this(filepath, FileUtils.getFileName(filepath), duration);
    }

    public UploadInfoAudioBean(String filepath, String filename, long duration) {
        super(filepath, filename);
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
