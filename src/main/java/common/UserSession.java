package common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import util.LogUtil;

/**
 * File jobs: deleting a file or directory tree, and a video's thumbnail as a picture file.
 */
public class UserSession {

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    /**
     * The path of a JPEG of the video's first frame in the cache directory, or "" when none can be
     * made.
     */
    public static String getVideoThumbnail(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) return "";
        File out = new File(App2.appContext.getCacheDir(), "thumb_" + new File(videoPath).getName() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out.getPath();
        } catch (Exception e) {
            LogUtil.logException(e);
            return "";
        }
    }
}
