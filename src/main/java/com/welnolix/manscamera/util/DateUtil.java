/*
 * Date helpers on epoch milliseconds using a default Calendar, so results follow the device time
 * zone and locale calendar. They add one month or year, test whether the current time is still
 * before such a shifted time, and format a date as year/month/day. Each call builds its own
 * Calendar, so no state is shared.
 */
package com.welnolix.manscamera.util;

import java.util.Calendar;

public class DateUtil {
    /**
     * Ten years is taken as 3650 days, ignoring leap days.
     */
    public static final long _10_YEARS_MS = 1000L * 60 * 60 * 24 * 3650;
    public static final long _15_DAY_MS = 1000L * 60 * 60 * 24 * 15;

    /**
     * Calendar.add keeps the day of month where possible and otherwise clamps it, so a 31st moved
     * into a 30-day month lands on the 30th.
     */
    public static long addMonth(long oldTime){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        calendar.add(Calendar.MONTH,1);
        return calendar.getTimeInMillis();
    }

    public static long addYear(long oldTime){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        calendar.add(Calendar.YEAR,1);
        return calendar.getTimeInMillis();
    }

    /**
     * True while now is earlier than oldTime plus one calendar month, with the same day clamping
     * as addMonth.
     */
    public static boolean isInMonth(long oldTime){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        calendar.add(Calendar.MONTH,1);
        long nowTime=calendar.getTimeInMillis();
        return System.currentTimeMillis()<nowTime;
    }

    public static boolean isInYear(long oldTime){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        calendar.add(Calendar.YEAR,1);
        long nowTime=calendar.getTimeInMillis();
        return System.currentTimeMillis()<nowTime;
    }

    public static String formatEndTime(long oldTime){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        int year =calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1; nothing is zero-padded, so single-digit
        // months and days print as one digit.
        int month =  calendar.get(Calendar.MONTH) + 1 ;
        int day =  calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%s/%s/%s",year,month,day);
    }

    public static boolean isBestMomentEnd(){
        // Always returns true.
        return true;
    }
}
