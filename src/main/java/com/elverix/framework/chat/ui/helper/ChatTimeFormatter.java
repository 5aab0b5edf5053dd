/*
 * Formats chat timestamps relative to the current clock and decides when a time label is due.
 * formatTime picks a form by age. Older than seven days gives a full date, today gives the clock
 * time, and yesterday gives the yesterday string plus the clock. A day since the start of the
 * message's week gives the weekday name plus the clock, and anything else gives a full date. Clock
 * formats follow the device's 12/24-hour setting, and formatDuration renders milliseconds as
 * minutes and seconds.
 */
package com.elverix.framework.chat.ui.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.elverix.framework.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ChatTimeFormatter {


    /**
     * This is true when the two times are more than five minutes apart in either direction. For
     * example, 10:00 and 10:05:01 give true, while 10:00 and exactly 10:05 give false.
     */
    public static boolean isTimeGapLarge(long current, long last) {
        return (Math.abs(current - last) > 5 * 60 * 1000);
    }

    /**
     * The array is indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and
     * Saturday (7) to index 6.
     */
    private static final int[] weekdayNames = new int[] {
            R.string.chat_time_sunday,
            R.string.chat_time_monday,
            R.string.chat_time_Tuesday,
            R.string.chat_time_wednesday,
            R.string.chat_time_Thursday,
            R.string.chat_time_friday,
            R.string.chat_time_saturday
    };

    public static String formatTime(Context context, long time) {
        if (System.currentTimeMillis() - time > 7 * 24 * 3600 * 1000) {
            return formatFullDate(context, time);
        }

        if (isToday(time)) {
            return formatClock(context, time);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday is matched with the message only by day-of-year number.
        int target = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(new Date(time));
        int msgDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (target == msgDay) {
            return context.getResources().getString(R.string.chat_time_yesterday) + ' ' + formatClock(context, time);
        }

        boolean sundayFirst = false;

        if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            sundayFirst = true;
        }

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. For example, for a Wednesday (4) in a
        // Monday-first locale, the calendar moves back 2 days to Monday.
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // move back to the first day of the message's week
        if(sundayFirst){
            calendar.add(Calendar.DAY_OF_WEEK, -dayForWeek + 1);
        }else{
            calendar.add(Calendar.DAY_OF_WEEK, -dayForWeek + 2);
        }
        //将小时至0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Messages after the computed week start show the weekday taken from the earlier
        // DAY_OF_WEEK value. Earlier ones fall back to the full date.
        if (time > calendar.getTime().getTime()) {
            String weekDay = context.getResources().getString(weekdayNames[dayForWeek - 1]);
            return weekDay + ' ' + formatClock(context, time);
        } else {
            return formatFullDate(context, time);
        }
    }

    private static String formatClock(Context context, long time) {
        String hourFormat = "hh:mm a";
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            hourFormat = "HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(hourFormat);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    private static String formatFullDate(Context context, long time) {
        String hourFormat = "yyyy/MM/dd hh:mm a";
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            hourFormat = "yyyy/MM/dd HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(hourFormat);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    /**
     * Compares the yyyy-MM-dd renderings of the time and of now, so only the calendar day matters,
     * not the hour.
     */
    public static boolean isToday(long time) {

        Date date = new Date();
        date.setTime(time);

        Date today = new Date();
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateFormat = simpleDateFormat.format(today);
            String timeFormat = simpleDateFormat.format(date);
            if (dateFormat.equals(timeFormat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hours are dropped. 125000 ms gives 02:05, and 3725000 ms (1 h 2 min 5 s) also gives 02:05.
     */
    public static String formatDuration(long duration) {

        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
        return time;

    }

}
