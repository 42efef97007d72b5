/*
 * Plugs the app's ImageUtil into the preview library's media loader interface, created once
 * through getInstance.
 */
package com.evdarex.sliao.ui.home.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdarex.uikit.util.ImageUtil;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Loads the preview pages' pictures with the app's image loader.
 */
public class DynamicImageLoader implements IZoomMediaLoader {
    private static DynamicImageLoader sInstance;

    public static DynamicImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicImageLoader();
        }
        return sInstance;
    }

    @Override
    public void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {
        // The context comes from requireContext, so the fragment must be attached when this is
        // called.
        ImageUtil.getInstance().loadImage(context.requireContext(), path, imageView, 0, null);
        // Called as soon as loadImage returns, without waiting for any callback from it.
        simpleTarget.onResourceReady();
    }

    @Override
    public void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {
        // GIFs go through the same path as still images.
        displayImage(context, path, imageView, simpleTarget);
    }

    /**
     * onStop and clearMemory do nothing.
     */
    @Override
    public void onStop(Fragment context) {
    }

    @Override
    public void clearMemory(Context c) {
    }
}
