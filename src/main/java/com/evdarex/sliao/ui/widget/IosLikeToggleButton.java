/*
 * Custom-drawn on/off switch whose single boolean drives both the drawing and the listener. A
 * click flips the state, redraws and reports the new value, while setToggleOn and setToggleOff
 * change the state and redraw without notifying anyone.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * On/off switch. A tap flips it and tells the listener; setToggleOn/Off only change the state.
 */
public class IosLikeToggleButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mOn;
    private OnToggleChanged mListener;

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The listener receives the state after the flip, so true means the switch has just
            // turned on.
            mOn = !mOn;
            invalidate();
            if (mListener != null) {
                mListener.onToggle(mOn);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void setToggleOn() {
        mOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mOn = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a pill whose corner radius is half the height. The white knob has radius r
        // - 2 and is centred r from the left when off, or r from the right when on. Example: a
        // 100x40 view gives r 20, so the knob centre x is 20 when off and 80 when on.
        float h = getHeight();
        float r = h / 2f;
        mPaint.setColor(mOn ? 0xFF4CD964 : 0xFFD9DCE3);
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(mOn ? getWidth() - r : r, r, r - 2, mPaint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
