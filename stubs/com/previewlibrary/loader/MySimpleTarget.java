// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): how a loader reports one image load.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public abstract class MySimpleTarget {
    public abstract void onResourceReady();

    public abstract void onLoadFailed(Drawable errorDrawable);
}
