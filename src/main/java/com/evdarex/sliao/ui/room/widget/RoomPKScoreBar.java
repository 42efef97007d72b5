/*
 * Draws a horizontal bar split into a red part and a blue part, with the boundary at the red
 * score's share of the view width. setScores stores both totals, asks for a redraw and reports the
 * new boundary to the one registered listener. onDraw and the listener both take the boundary from
 * centerX, so for the same width they agree.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The PK score bar: red share on the left, blue on the right. The listener hears the x of the
 * split point whenever the scores change.
 */
public class RoomPKScoreBar extends View {
    private final Paint mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mRed;
    private long mBlue;
    @Nullable
    private ScoresCenterListener mListener;

    /**
     * Receives the boundary's x in view pixels, measured from the left edge.
     */
    public interface ScoresCenterListener {
        void onScoresCenterChanged(float x);
    }

    public RoomPKScoreBar(Context context) {
        this(context, null);
    }

    public RoomPKScoreBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRedPaint.setColor(0xFFE53935);
        mBluePaint.setColor(0xFF1E88E5);
    }

    /**
     * invalidate only schedules onDraw, and the listener is called at once. Before the first
     * layout getWidth() is 0, so the listener then hears 0 whatever the scores are.
     */
    public void setScores(long red, long blue) {
        mRed = red;
        mBlue = blue;
        invalidate();
        if (mListener != null) {
            mListener.onScoresCenterChanged(centerX());
        }
    }

    /**
     * Holds one listener only; a second call replaces the first.
     */
    public void addScoresCenterListener(ScoresCenterListener listener) {
        mListener = listener;
    }

    public void removeScoresCenterListener() {
        mListener = null;
    }

    private float centerX() {
        long total = mRed + mBlue;
        // With no points on either side the split sits mid-bar; otherwise width 300, red 20 and
        // blue 10 give 300 × 20 / 30 = 200.
        return total == 0 ? getWidth() / 2f : getWidth() * (float) mRed / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = centerX();
        canvas.drawRect(0, 0, x, getHeight(), mRedPaint);
        canvas.drawRect(x, 0, getWidth(), getHeight(), mBluePaint);
    }
}
