/*
 * A single lazily created instance serves all of the picker's image loads, and each method hands
 * the URL or path straight to Glide in a different form. The plain overload loads at full size.
 * Folder covers and grid cells get fixed-size, centre-cropped thumbnails. GIFs are decoded as
 * animations. One overload reports loading start and end to the picker's callback through a custom
 * target. The long-image view passed to two of the overloads is never used.
 */
package com.evdarex.uikit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Lets the picture picker show local media through Glide.
 */
public class PictureSelectorImageEngine implements ImageEngine {
    private static PictureSelectorImageEngine sInstance;

    private PictureSelectorImageEngine() {
    }

    /**
     * The instance is built on the first call, and every later call returns that same object.
     */
    public static PictureSelectorImageEngine createGlideEngine() {
        if (sInstance == null) {
            sInstance = new PictureSelectorImageEngine();
        }
        return sInstance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // A custom target replaces the plain view target so the callback can hear when loading
        // starts and ends. Because of that, the drawable has to be set on the view by hand in
        // onResourceReady.
        Glide.with(context).load(url).into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                // The callback is optional. Without one, the image still loads and shows.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load also hides the loading mark, so the picker does not keep spinning.
                // No error picture is set.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the request, the placeholder replaces the drawable, so the
                // view stops holding a bitmap that Glide may recycle.
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // The long-image view is ignored, and the load falls back to a plain full-size one.
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide decodes at 180 by 180 px, then crops the centre to fill the view.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells use the same decode-and-crop as folder covers, but at 200 by 200 px.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
