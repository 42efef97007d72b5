// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private List<? extends V2TIMImage> imageList = new ArrayList<>();
    /** The local file an image message was created from (stand-in: all sizes are this file). */
    String path;

    public List<V2TIMImage> getImageList() {
        return new ArrayList<>(imageList);
    }

    public void setImageList(List<? extends V2TIMImage> imageList) {
        this.imageList = imageList;
    }

    public String getPath() {
        return path;
    }

    /** One size of the image; non-static, so subclasses are created with elem.new …(). */
    public class V2TIMImage {
        protected int type;
        protected String uuid;
        protected String url;

        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public String getUrl() {
            return url;
        }

        /** Copies the image (a local file or a URL) to path. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            String src = getUrl();
            try (InputStream in = src.startsWith("/") ? new FileInputStream(src) : new URL(src).openStream();
                 OutputStream out = new FileOutputStream(new File(path))) {
                long n = in.transferTo(out);
                if (callback != null) {
                    callback.onProgress(new V2ProgressInfo(n, n));
                    callback.onSuccess();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(6006, String.valueOf(e.getMessage()));
                }
            }
        }
    }
}
