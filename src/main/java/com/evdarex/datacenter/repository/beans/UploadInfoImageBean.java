/*
 * Describes an image for upload, adding width and height. Unlike the audio and video variants, it
 * passes a MIME type to the parent, detected from the file itself.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoImageBean extends UploadInfoBean {
    private final int mWidth;
    private final int mHeight;

    public UploadInfoImageBean(String filepath, int width, int height) {
        this(filepath, FileUtils.getFileName(filepath), width, height);
    }

    public UploadInfoImageBean(String filepath, String filename, int width, int height) {
        // Detects the image type by inspecting the file at filepath with ImageUtils, then turns
        // its value into a MIME type through getMimeType before delegating. The file is therefore
        // examined during construction.
        this(filepath, filename, getMimeType(ImageUtils.getImageType(filepath).getValue()), width, height);
    }

    private UploadInfoImageBean(String filepath, String filename, String mimeType, int width, int height) {
        super(filepath, filename, mimeType);
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
