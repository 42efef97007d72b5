/*
 * Holds shared string keys, size and time limits, and a mapping from currency type codes to
 * display labels.
 */
package com.evdarex.sliao.util;

public class AppConfigUtil {
    public static final String DYNAMIC_RETURN_DATA = "dynamic_return_data";
    public static final String MODIFY_USER_LIST_DATA = "user_list_data";
    public static final String MODIFY_RETURN_DATA = "modify_return_data";

    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    public static final long USER_VOICE_MAX_TIME = 3 * 60 * 1000; // 最大的音频文件录制时长
    public static final int ITEM_LOADER_MORE_SIZE = 20; //加载更多的每次加载数据限制
    public static final int USER_FIRST_QUICK_WORD_SIZE = 3;
    public static final int USER_QUICK_WORD_SIZE = 15;
    public static final int USER_ALBUM_MAX_NUM = 5000;
    public static final int USER_SIGN_MAX_NUM = 10;

    /**
     * Codes 0, 1 and 2 map to their own labels; any other code, negative ones included, yields the
     * unknown-currency label.
     */
    public static String MoneyTypeConvertString(int type) {
        String typeString;
        switch (type) {
            case 0:
                typeString = "元";
                break;
            case 1:
                typeString = "钻石";
                break;
            case 2:
                typeString = "撩币";
                break;
            default:
                typeString = "未知货币";

        }
        return typeString;
    }
}
