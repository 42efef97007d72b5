package com.evdarex.centralhub.services.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;

/**
 * A local file to upload. The server-side path is filled in once the upload has succeeded.
 */
public class UploadInfoBean {
    private final String mLocalPath;
    private final String mFileName;
    private final String mMimeType;
    private String mBiz;
    private String mPath;

    public UploadInfoBean(String localPath) {
        this(localPath, FileUtils.getFileName(localPath));
    }

    public UploadInfoBean(String localPath, String fileName) {
        this(localPath, fileName, null);
    }

    public UploadInfoBean(String localPath, String fileName, String mimeType) {
        mLocalPath = localPath;
        mFileName = fileName;
        mMimeType = mimeType;
    }

    /**
     * Mime type for a file extension such as "jpg", or null when the extension is unknown.
     */
    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * The mime type given at construction, else the one of the file name's extension.
     */
    public String getContentType() {
        if (!TextUtils.isEmpty(mMimeType)) {
            return mMimeType;
        }
        String type = getMimeType(FileUtils.getFileExtension(mFileName));
        return type == null ? "application/octet-stream" : type;
    }

    public String getBiz() {
        return mBiz;
    }

    public void setBiz(String biz) {
        mBiz = biz;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
