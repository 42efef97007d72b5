package com.evdarex.core.utils;

import android.webkit.URLUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {

    /**
     * At most the given number of decimals, rounded HALF_UP, without trailing zeros: 1.505 with 2
     * gives "1.51", 2.0 gives "2".
     */
    public static String formatString(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('#');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * True for an absolute http or https URL.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
