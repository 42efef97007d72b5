/*
 * Maps a month and a day to a star sign.
 */
package utils;

/**
 * The star sign of a birthday.
 */
public class ZodiacUtils {
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * month is 1-12.
     */
    public static String getZodiac(int month, int day) {
        if (month < 1 || month > 12) return "";
        // START_DAYS holds each month's first day of the next sign. For month 3, day 10 is below
        // 21 and gives SIGNS[2], while day 25 gives SIGNS[3]. The thirteenth entry repeats the
        // first, so late December uses index 12.
        return day < START_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month];
    }
}
