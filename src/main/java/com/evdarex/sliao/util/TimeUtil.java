package com.evdarex.sliao.util;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * Parses a date written in app_common_date_format. Text that does not parse gives the current
     * time.
     */
    public static Calendar getStringToCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(Utils.getApp().getString(R.string.app_common_date_format), Locale.getDefault()).parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * How long ago a time in milliseconds was: 刚刚, N分钟前, N小时前 within a day, then the date.
     */
    public static String getTimeDifference(Long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat(Utils.getApp().getString(R.string.app_common_date_format), Locale.getDefault()).format(millis);
    }

    /**
     * A gift record's time, as yyyy-MM-dd HH:mm.
     */
    public static String getIncomeRecordTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }
}
