/*
 * Describes a video for upload, keeping width, height and duration beside the path and file name
 * held by the parent. All three are final and set once during construction.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoVideoBean extends UploadInfoBean {
    private final int mWidth;
    private final int mHeight;
    private final long mDuration;

    public UploadInfoVideoBean(String filepath, int width, int height, long duration) {
        // The file name defaults to the last segment of filepath, so /a/b/clip.mp4 gives clip.mp4.
        this(filepath, FileUtils.getFileName(filepath), width, height, duration);
    }

    public UploadInfoVideoBean(String filepath, String filename, int width, int height, long duration) {
        // No MIME type is passed here, unlike the image variant, so the parent's two-argument
        // handling applies.
        super(filepath, filename);
        mWidth = width;
        mHeight = height;
        mDuration = duration;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getDuration() {
        return mDuration;
    }
}
