// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): holds the loader GPreviewBuilder.start was given.
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public final class ZoomMediaLoader {
    private static final ZoomMediaLoader sInstance = new ZoomMediaLoader();
    private IZoomMediaLoader mLoader;

    private ZoomMediaLoader() {
    }

    public static ZoomMediaLoader getInstance() {
        return sInstance;
    }

    public void init(IZoomMediaLoader loader) {
        mLoader = loader;
    }

    /** Null before the first preview is started. */
    public IZoomMediaLoader getLoader() {
        return mLoader;
    }
}
