/*
 * Reads files packaged in the app's assets through the application context held by the utilcode
 * Utils class: one method checks that an asset opens, and the other decodes it into a Bitmap.
 */
package com.evdarex.sliao.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * An asset exists when the open succeeds; any IOException, a missing file included, gives
     * false, and an opened stream is closed right away.
     */
    public static boolean isAssetExist(String fileName) {
        AssetManager assets = Utils.getApp().getResources().getAssets();
        InputStream inputStream = null;
        boolean exist = true;
        try {
            inputStream = assets.open(fileName);
        } catch (IOException e) {
            exist = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return exist;
    }

    /**
     * Returns null when the asset cannot be opened or its data is not a decodable image; the
     * stream is closed in both cases.
     */
    public static Bitmap getAssetsImage(String imgName) {
        AssetManager assets = Utils.getApp().getResources().getAssets();
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = assets.open(imgName);

            //执行解码操作
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //释放资源
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
