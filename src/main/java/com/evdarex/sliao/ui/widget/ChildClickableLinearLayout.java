/*
 * A LinearLayout whose flag decides whether it lets touches reach its children; with the flag on
 * it behaves like a plain LinearLayout.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A LinearLayout whose children can be made unclickable as a group: touches stop here then.
 */
public class ChildClickableLinearLayout extends LinearLayout {
    private boolean mChildClickable = true;

    public ChildClickableLinearLayout(Context context) {
        super(context);
    }

    public ChildClickableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildClickable(boolean clickable) {
        mChildClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture for this layout, and a child already touched gets
        // ACTION_CANCEL and no later events. With the flag on, LinearLayout's default decision
        // applies.
        return !mChildClickable || super.onInterceptTouchEvent(ev);
    }
}
