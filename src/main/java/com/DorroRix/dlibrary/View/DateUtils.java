package com.dorrorix.dlibrary.View;

import java.util.Calendar;

public class DateUtils {

    /**
     * Number of days in the month; month is 0-based (0 = January).
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
