// Stand-in for SVGAPlayer's SVGAImageView (JitPack only): keeps the item, loops and playing state and reports finishing; it shows nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No frame is drawn. startAnimation with an item "plays": with loops > 0 it finishes on the next
 * main-looper turn (onFinished); with loops 0 it plays until stopped. As in the real view, a stop
 * while playing also reports onFinished, and starting without an item does nothing.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private int mLoops;
    private boolean mAnimating;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = () -> stopAnimation(false);

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation() {
        if (mVideoItem == null) {
            return;
        }
        stopAnimation(false);
        mAnimating = true;
        if (mLoops > 0) {
            mHandler.post(mFinish);
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        mHandler.removeCallbacks(mFinish);
        boolean wasAnimating = mAnimating;
        mAnimating = false;
        if (clear) {
            mVideoItem = null;
        }
        if (wasAnimating && mCallback != null) {
            mCallback.onFinished();
        }
    }

    /** Drops the item, as the real clear() drops its drawable; playing state is left as it is. */
    public void clear() {
        mVideoItem = null;
    }
}
