package com.uc.videomaker.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /** The daily tasks, points and flags start over at 09:00 (TaskCenterUtils.getNextNineAm). */
    private static final int DAY_START_HOUR = 9;

    /**
     * The key of the current task day, e.g. "20240131". A task day runs from 09:00 to 09:00 in
     * the default time zone, so 08:59 still belongs to the day before.
     */
    public static String getDateKey() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -DAY_START_HOUR);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    public static String getCurrentDate() {
        return getDateKey();
    }

    public static String currentDate() {
        return getDateKey();
    }

    public static String getToday() {
        return getDateKey();
    }

    /**
     * "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String format(long ms) {
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatDuration(long ms) {
        return format(ms);
    }
}
