/*
 * Converts dp to whole pixels, using either the system-wide density or a given context's density.
 */
package com.evdarex.uikit.util;

import android.content.Context;
import android.content.res.Resources;

public class SizeUtils {

    public static int dp2px(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context.getResources().getDisplayMetrics().density, dp);
    }

    private static int toPx(float density, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
