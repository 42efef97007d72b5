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
}
