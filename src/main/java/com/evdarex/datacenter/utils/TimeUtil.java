/*
 * Computes the whole years from a timestamp to the server's current time, as an age that is at
 * least 1.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.repository.CommonRepository;

import java.util.Calendar;

public class TimeUtil {
    public static int getTimeAge(long millis) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(CommonRepository.getInstance().getServerTime());
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        today.setTimeInMillis(millis);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        
        int age = todayYear - year;
        // Subtracts a year when this year's month and day have not yet reached the timestamp's; a
        // timestamp in the future gives 1.
        if (todayMonth < month || (todayMonth == month && todayDay < day)) {
            age--;
        }
        return Math.max(1, age);
    }
}
