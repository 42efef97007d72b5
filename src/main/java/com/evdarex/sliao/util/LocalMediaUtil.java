/*
 * Builds an UploadInfoImageBean from a picked LocalMedia, using cropped dimensions when present
 * and taking the path from the uikit helper of the same name.
 */
package com.evdarex.sliao.util;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;

public class LocalMediaUtil {
    public static UploadInfoImageBean createUploadInfoImage(LocalMedia media) {
        int width, height;
        // The crop size is used only when both sides are non-zero; for example, a crop of 0x600
        // falls back to the original width and height.
        if (media.getCropImageWidth() != 0 && media.getCropImageHeight() != 0) {
            width = media.getCropImageWidth();
            height = media.getCropImageHeight();
        } else {
            width = media.getWidth();
            height = media.getHeight();
        }
        return new UploadInfoImageBean(com.evdarex.uikit.util.LocalMediaUtil.resolveMediaPath(media), width, height);
    }
}
