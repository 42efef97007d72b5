/*
 * Draws progress as a stroked arc of a fraction from 0 to 1. A linear ValueAnimator runs that
 * fraction up to 1. At most one animator is live, because every start or stop cancels the previous
 * one. pause keeps the reached fraction, stop resets it to 0, and restart resets and then runs
 * again. Set the duration before calling resume.
 */
package com.evdarex.uikit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.evdarex.uikit.util.SizeUtils;

/**
 * Ring that fills clockwise from the top over a duration in seconds, as a countdown indicator.
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The time in seconds for a full ring from empty. Defaults to 3.
     */
    private float mDuration = 3F;
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SizeUtils.dp2px(context, 2));
        mPaint.setColor(Color.WHITE);
    }

    public void setDuration(float seconds) {
        mDuration = seconds;
    }

    public void setProgress(float progress) {
        // Clamping keeps the sweep between 0 and 360 degrees, whatever callers or the animator
        // pass in.
        mProgress = Math.max(0F, Math.min(1F, progress));
        invalidate();
    }

    /**
     * Fills the rest of the ring in the time left of the duration.
     */
    public void resume() {
        cancelAnimator();
        mAnimator = ValueAnimator.ofFloat(mProgress, 1F);
        // The time left scales with the part not yet filled, so speed stays the same after a
        // pause. For example, at progress 0.25 over 3 s, the run takes 0.75 × 3 × 1000 = 2250 ms.
        // At progress 1 it takes 0 ms.
        mAnimator.setDuration((long) ((1F - mProgress) * mDuration * 1000));
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    public void pause() {
        cancelAnimator();
    }

    public void stop() {
        cancelAnimator();
        setProgress(0F);
    }

    public void restart() {
        stop();
        resume();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops frame updates for a view that is no longer on screen.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the oval is inset by half its width. Without the
        // inset, the outer half of the ring would be clipped.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise. For example,
        // progress 0.5 sweeps 180 degrees.
        canvas.drawArc(mRect, -90F, 360F * mProgress, false, mPaint);
    }
}
