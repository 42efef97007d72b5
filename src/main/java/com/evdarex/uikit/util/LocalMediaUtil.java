package com.evdarex.uikit.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class LocalMediaUtil {

    /**
     * The file to use for a picked item: the cropped copy, else the compressed one, else the copy
     * made for scoped storage, else the original path.
     */
    public static String resolveMediaPath(LocalMedia media) {
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }
}
