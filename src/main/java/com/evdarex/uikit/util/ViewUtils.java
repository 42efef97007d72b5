/*
 * Each method reads the view's current layout params, changes one field, and sets them back. The
 * view must already have layout params. The dp variants convert with SizeUtils.dp2px, which uses
 * the system-wide density.
 */
package com.evdarex.uikit.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes one layout parameter of a view and applies it.
 */
public class ViewUtils {

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // Setting the params again requests a new layout. Changing the field alone would not show
        // until something else triggered a layout.
        view.setLayoutParams(params);
    }

    public static void setViewMarginTop(View view, int px) {
        // The cast only works when the parent's layout params support margins. Otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
    }

    public static void setViewMarginTopInDP(View view, float dp) {
        setViewMarginTop(view, SizeUtils.dp2px(dp));
    }

    public static void setViewMarginStartInDP(View view, float dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(SizeUtils.dp2px(dp));
        view.setLayoutParams(params);
    }
}
