// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import android.net.Uri;

import java.io.File;

public class FileUtil {
    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }
}
