/*
 * Stores the selected title's horizontal span from setTarget and redraws. onDraw centres a rounded
 * bar of mLineHeight at the view's bottom on that span, as wide as the span unless a fixed line
 * width is set.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The line drawn at the bottom, centred under the selected title.
 */
public class LinePagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLineHeight = 6;
    private float mLineWidth;
    private float mRoundRadius;
    private float mLeft;
    private float mRight;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /**
     * Only the first colour is applied.
     */
    public void setColors(Integer... colors) {
        mPaint.setColor(colors[0]);
    }

    void setTarget(float left, float right) {
        mLeft = left;
        mRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a span with width is set, e.g. before the navigator's first
        // posted setTarget.
        if (mRight <= mLeft) {
            return;
        }
        float width = mLineWidth > 0 ? mLineWidth : mRight - mLeft;
        // The bar keeps the span's middle: span 100 to 200 with width 40 gives start 130 and end
        // 170.
        float start = (mLeft + mRight - width) / 2f;
        canvas.drawRoundRect(start, getHeight() - mLineHeight, start + width, getHeight(), mRoundRadius, mRoundRadius, mPaint);
    }
}
