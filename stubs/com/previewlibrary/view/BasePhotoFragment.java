// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): one preview page, loaded through the app's loader.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.R;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Subclasses inflate their own layout in onCreateView; it must hold the library ids photoView
 * (ImageView), loading (any View) and btnVideo (ImageView). After initView the page's url is handed
 * to the loader (displayGifImage for a .gif url), with the loading view shown until mySimpleTarget
 * hears back; a page with a video url then shows btnVideo. Zooming and the enter/exit transform are
 * not drawn.
 */
public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "com.previewlibrary.item";

    protected ImageView imageView;
    protected View loading;
    protected ImageView btnVideo;
    protected MySimpleTarget mySimpleTarget;

    /** The page for one item, as GPreviewActivity makes it. */
    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass, IThumbViewInfo item) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't create " + fragmentClass, e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    public IThumbViewInfo getBeanViewInfo() {
        return requireArguments().getParcelable(KEY_ITEM);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        String url = getBeanViewInfo().getUrl();
        if (loader == null || url == null) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        if (url.toLowerCase().endsWith(".gif")) {
            loader.displayGifImage(this, url, imageView, mySimpleTarget);
        } else {
            loader.displayImage(this, url, imageView, mySimpleTarget);
        }
    }

    protected void initView(View view) {
        imageView = view.findViewById(R.id.photoView);
        loading = view.findViewById(R.id.loading);
        btnVideo = view.findViewById(R.id.btnVideo);
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
                String videoUrl = getBeanViewInfo().getVideoUrl();
                btnVideo.setVisibility(videoUrl != null && !videoUrl.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) {
            loader.onStop(this);
        }
    }
}
