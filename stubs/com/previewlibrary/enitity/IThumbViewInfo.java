// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): one previewed image or video.
package com.previewlibrary.enitity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /** Empty or null for an image. */
    String getVideoUrl();
}
