package com.evdarex.uikit.util;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.math.RoundingMode;
import java.text.DecimalFormat;

@Keep
public class CommonUtil {

    private static final String TAG = CommonUtil.class.getSimpleName();

    @NonNull
    public static String formatPrice(double price) {
        // Up to two decimals, HALF_UP rounding, trailing zeros dropped and no grouping. For
        // example, 1.236 gives "1.24", 2.5 gives "2.5", 3.0 gives "3" and 1234.5 gives "1234.5".
        DecimalFormat df2 = new DecimalFormat("#.##");
        df2.setRoundingMode(RoundingMode.HALF_UP);
        return df2.format(price);
    }

    /**
     * Cuts str to maxLength - 1 chars and appends omit, e.g. ("abcdef", 4, "…") gives "abc…". A
     * string no longer than maxLength comes back unchanged without omit. An empty str or a
     * maxLength below 1 yields omit, or "" when omit is empty.
     */
    public static String limitString(String str, int maxLength, String omit) {
        if (TextUtils.isEmpty(str) || maxLength < 1) {
            return TextUtils.isEmpty(omit) ? "" : omit;
        }
        if (str.length() > maxLength) {
            int trimLength;
            // When a surrogate pair starts at maxLength - 2, keeping maxLength chars keeps both
            // halves of that pair instead of splitting it.
            if (maxLength >= 2 && Character.isSupplementaryCodePoint(str.codePointAt(maxLength - 2))) {
                trimLength = maxLength;
            } else {
                trimLength = maxLength - 1;
            }
            str = str.substring(0, trimLength);
            if (!TextUtils.isEmpty(omit)) {
                str += omit;
            }
        }
        return str;
    }
}
