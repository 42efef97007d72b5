// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

public class ImageUtil {
    /** Where the kit keeps a downloaded image of the given uuid and size type. */
    public static String generateImagePath(String uuid, int imageType) {
        File dir = new File(TUIKit.getAppContext().getFilesDir(), "tuikit/image/download");
        dir.mkdirs();
        return new File(dir, uuid + "_" + imageType).getAbsolutePath();
    }

    public static String getOriginImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }

    public static String getLargeImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);
    }

    public static String getThumbImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
    }

    /** The downloaded file of that size, else the file the sender picked (on its device), else null. */
    private static String localPath(MessageInfo info, int type) {
        V2TIMMessage msg = info == null ? null : info.getTimMessage();
        if (msg == null || msg.getImageElem() == null) {
            return null;
        }
        for (V2TIMImageElem.V2TIMImage image : msg.getImageElem().getImageList()) {
            if (image.getType() == type && image.getUUID() != null) {
                String path = generateImagePath(image.getUUID(), type);
                if (new File(path).isFile()) {
                    return path;
                }
            }
        }
        String own = msg.getImageElem().getPath();
        return msg.isSelf() && own != null && new File(own).isFile() ? own : null;
    }
}
