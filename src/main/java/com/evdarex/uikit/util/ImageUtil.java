/*
 * Wraps Glide requests for network images, drawable resources, files and GIFs behind one shared
 * instance. Network keys go through fullUrl, which falls back to the raw key when the path service
 * is absent. Most loaders first call isGone and skip the request for a null context or an activity
 * that is finishing or destroyed. Custom targets send results to view backgrounds or GIF views.
 * The private BlurTransformation and buildChunk supply the blurred bitmap and the stretch data.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

import pl.droidsonroids.gif.GifImageView;

/**
 * Loads images with Glide. Server keys are turned into full URLs by IResourcePathProvider;
 * a size asks the file server for a resized copy.
 */
public class ImageUtil {
    private static ImageUtil sInstance;
    /**
     * Placeholder and error image for loadAvatar; it stays 0 until setDefaultAvatarResId is
     * called.
     */
    private int mDefaultAvatarResId;

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    public void setDefaultAvatarResId(@DrawableRes int resId) {
        mDefaultAvatarResId = resId;
    }

    public void loadAvatar(Context context, String url, ImageView view, @Nullable RequestListener<Drawable> listener) {
        loadImage(context, url, view, mDefaultAvatarResId, listener);
    }

    public void loadImage(Context context, String url, ImageView view, @DrawableRes int placeholder, @Nullable RequestListener<Drawable> listener) {
        loadImage(context, url, view, placeholder, 0, 0, listener);
    }

    public void loadImage(Context context, String url, ImageView view, @DrawableRes int placeholder, int width, int height, @Nullable RequestListener<Drawable> listener) {
        if (isGone(context)) {
            return;
        }
        // Width and height are part of the URL request, and the placeholder also serves as the
        // error image.
        RequestBuilder<Drawable> builder = Glide.with(context).load(fullUrl(url, width, height))
                .placeholder(placeholder)
                .error(placeholder)
                .listener(listener);
        // The target size is fixed only when both sides are positive. The shorter overload passes
        // 0 and 0, so Glide sizes the load from the view.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(view);
    }

    public void loadImageLocal(Context context, @DrawableRes int resId, ImageView view, @Nullable RequestListener<Drawable> listener) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(resId).listener(listener).into(view);
    }

    public void loadImageLocal(Context context, String path, ImageView view, @Nullable RequestListener<Drawable> listener) {
        if (isGone(context)) {
            return;
        }
        // A null path reaches Glide as a null model, because new File(null) would throw.
        Glide.with(context).load(path == null ? null : new File(path)).listener(listener).into(view);
    }

    /**
     * Blurs a scaled-down copy: sampling 8 blurs an eighth-size bitmap with the given radius.
     */
    public void loadImageBlur(Context context, String url, ImageView view, int radius, int sampling, @Nullable RequestListener<Drawable> listener) {
        if (isGone(context)) {
            return;
        }
        // The blur always requests the unsized URL, so the transformation starts from the full
        // image.
        Glide.with(context).load(fullUrl(url, 0, 0))
                .transform(new BlurTransformation(radius, sampling))
                .listener(listener)
                .into(view);
    }

    /**
     * Plays a local GIF loopCount times, then runs onCompleted.
     */
    public void loadGifLocal(String path, GifImageView view, int loopCount, @Nullable Runnable onCompleted) {
        // Glide is tied to the view rather than to a context, so no context check is made here.
        Glide.with(view).asGif().load(new File(path)).into(new CustomViewTarget<GifImageView, GifDrawable>(view) {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                // Set before start, so the first play already uses this loop count.
                resource.setLoopCount(loopCount);
                resource.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (onCompleted != null) {
                            onCompleted.run();
                        }
                    }
                });
                view.setImageDrawable(resource);
                resource.start();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load also runs onCompleted, so the caller gets its callback either way.
                if (onCompleted != null) {
                    onCompleted.run();
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Swaps out the cleared GIF so the view stops drawing it; this request configures
                // no placeholder of its own.
                view.setImageDrawable(placeholder);
            }
        });
    }

    public void loadBackground(Context context, String url, View view, @DrawableRes int placeholder, @Nullable RequestListener<Drawable> listener) {
        if (isGone(context)) {
            return;
        }
        // A plain View has no image slot, so every stage goes to setBackground. It shows the
        // placeholder while loading or after clearing, then the loaded drawable, and on failure
        // the error drawable, which .error set to the same placeholder.
        Glide.with(context).load(fullUrl(url, 0, 0))
                .placeholder(placeholder)
                .error(placeholder)
                .listener(listener)
                .into(new CustomViewTarget<View, Drawable>(view) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        view.setBackground(errorDrawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        view.setBackground(placeholder);
                    }

                    @Override
                    protected void onResourceLoading(@Nullable Drawable placeholder) {
                        view.setBackground(placeholder);
                    }
                });
    }

    /**
     * Sets an image as a stretchable background: only the row and column at half the size minus
     * one pixel stretch, so the corners keep their size.
     */
    public void loadNinePatchBackgroundHalfSubtractOne(Context context, String url, View view, @DrawableRes int placeholder, @Nullable RequestListener<Bitmap> listener) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(fullUrl(url, 0, 0))
                .listener(listener)
                .into(new CustomViewTarget<View, Bitmap>(view) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The stretch column and row sit one pixel left of and above centre. A 100
                        // by 60 bitmap stretches columns 49 to 50 and rows 29 to 30. max keeps a
                        // side of 1 pixel at 0 instead of -1.
                        int x = Math.max(resource.getWidth() / 2 - 1, 0);
                        int y = Math.max(resource.getHeight() / 2 - 1, 0);
                        // No padding of its own, so the view keeps its layout padding.
                        Rect padding = new Rect();
                        byte[] chunk = buildChunk(x, x + 1, y, y + 1, padding);
                        view.setBackground(new NinePatchDrawable(view.getResources(), resource, chunk, padding, null));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Failure and clearing both fall back to the placeholder resource.
                        view.setBackgroundResource(placeholder);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable drawable) {
                        view.setBackgroundResource(placeholder);
                    }
                });
    }

    public void cancelLoadImage(Context context, ImageView view) {
        if (isGone(context)) {
            return;
        }
        // Cancels the view's pending load and releases what Glide loaded into it.
        Glide.with(context).clear(view);
    }

    private static String fullUrl(String url, int width, int height) {
        IResourcePathProvider provider = CentralHub.getService(IResourcePathProvider.class);
        // Without the service, the key is used as the URL unchanged and width and height are
        // ignored.
        return provider == null ? url : provider.buildImageFullUrl(url, width, height);
    }

    private static boolean isGone(Context context) {
        // A context that is not an activity fails the check only when null.
        return context == null || (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    /**
     * The serialized nine-patch chunk with one stretchable span on each axis and no colour
     * regions.
     */
    private static byte[] buildChunk(int left, int right, int top, int bottom, Rect padding) {
        // The buffer holds 52 bytes in native order: four single bytes, seven ints with the
        // padding in the middle, the four span bounds, then one last int. The allocation matches
        // these writes exactly, so any change to the layout must change the size too.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 1);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        // With left 49 these are 49 and 50, giving one stretchable column; top and bottom do the
        // same for the row.
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        buffer.putInt(1);
        return buffer.array();
    }

    /**
     * Blurs by shrinking the bitmap first and then running two box-blur passes on the small copy.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final int mRadius;
        private final int mSampling;

        BlurTransformation(int radius, int sampling) {
            // Both values are clamped to at least 1. Sampling 0 would divide by zero below, and
            // radius 0 would average each pixel with only itself.
            mRadius = Math.max(radius, 1);
            mSampling = Math.max(sampling, 1);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A 400 by 200 image with sampling 4 becomes 100 by 50; max keeps each side at least 1
            // pixel.
            int w = Math.max(toTransform.getWidth() / mSampling, 1);
            int h = Math.max(toTransform.getHeight() / mSampling, 1);
            // copy gives a mutable ARGB_8888 bitmap, which setPixels needs below.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // A horizontal pass followed by a vertical one averages over a square of up to 2r+1
            // pixels a side.
            boxBlur(pixels, w, h, mRadius, true);
            boxBlur(pixels, w, h, mRadius, false);
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            // Returns the reduced-size bitmap; outWidth and outHeight are not used.
            return small;
        }

        private static void boxBlur(int[] pixels, int w, int h, int r, boolean horizontal) {
            int lines = horizontal ? h : w;
            int length = horizontal ? w : h;
            // Each line is copied out first, so every average reads this pass's input rather than
            // pixels already blurred on the same line.
            int[] line = new int[length];
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < length; i++) {
                    line[i] = pixels[horizontal ? l * w + i : i * w + l];
                }
                for (int i = 0; i < length; i++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    // The window is clipped to the line, and n counts only real pixels: with r =
                    // 2, i = 0 averages 3 pixels and a mid-line pixel averages 5.
                    for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                        int c = line[k];
                        // The unsigned shift keeps alpha positive; the other channels are masked
                        // to 8 bits.
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Each channel's integer mean is packed back into one ARGB int.
                    pixels[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key carries both settings, for example uikit.blur.25.4, so a cached blur is
            // reused only for the same radius and sampling.
            messageDigest.update(("uikit.blur." + mRadius + "." + mSampling).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode compare the same two values, so Glide treats transformations
            // with equal settings as one in its caches.
            return o instanceof BlurTransformation && ((BlurTransformation) o).mRadius == mRadius && ((BlurTransformation) o).mSampling == mSampling;
        }

        @Override
        public int hashCode() {
            return ("uikit.blur." + mRadius + "." + mSampling).hashCode();
        }
    }
}
