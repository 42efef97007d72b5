// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): starts a GPreviewActivity with the items to preview.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/** setSingleFling and setIsScale are accepted; the stand-in screen has no drag-to-close or zoom to switch. */
public class GPreviewBuilder {
    private final Activity mActivity;
    private final Intent mIntent = new Intent();

    private GPreviewBuilder(Activity activity) {
        mActivity = activity;
        mIntent.setClass(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> className, Bundle bundle) {
        mIntent.setClass(mActivity, className);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        return this;
    }

    /** Each item must be an IThumbViewInfo. */
    public GPreviewBuilder setData(List<?> data) {
        ArrayList<Parcelable> items = new ArrayList<>();
        for (Object item : data) {
            items.add((Parcelable) item);
        }
        mIntent.putParcelableArrayListExtra(GPreviewActivity.KEY_DATA, items);
        return this;
    }

    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> className) {
        mIntent.putExtra(GPreviewActivity.KEY_FRAGMENT, className);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        mIntent.putExtra(GPreviewActivity.KEY_INDEX, currentIndex);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean isFullscreen) {
        mIntent.putExtra(GPreviewActivity.KEY_FULLSCREEN, isFullscreen);
        return this;
    }

    public GPreviewBuilder setIsScale(boolean isScale) {
        return this;
    }

    public void start(IZoomMediaLoader loader) {
        ZoomMediaLoader.getInstance().init(loader);
        mActivity.startActivity(mIntent);
        mActivity.overridePendingTransition(0, 0);
    }
}
