package com.evdarex.sliao.util;

public class ValidUtil {

    /**
     * An invitation code is 4 to 16 letters or digits.
     */
    public static boolean isValidInviteCode(String code) {
        return code != null && code.matches("[0-9A-Za-z]{4,16}");
    }
}
