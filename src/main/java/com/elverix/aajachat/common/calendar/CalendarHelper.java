/*
 * Puts a repeating reminder into the device calendar through the Calendar content provider.
 * addTaskEvent first asks getCalendarId for a calendar row. getCalendarId takes the first calendar
 * that queryCalendarId finds and, when there is none, has insertCalendar create one before
 * querying again. The event is then inserted into that calendar, and a second insert attaches a
 * reminder row to the new event's id. Failure is reported as -1 or false at each step.
 */
package com.elverix.aajachat.common.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 向日历添加日程
 */
public class CalendarHelper {

    /**
     * 添加日历提醒事项，反复提醒的起始时间为 time
     *
     * @param context Context
     * @return boolean 操作结果
     */
    public static boolean addTaskEvent(Context context, long time) {

        //获取日历账户
        int id = getCalendarId(context);
        // A negative id means no calendar could be found or created, so nothing is inserted.
        if (id < 0) {
            return false;
        }

        ///////////////////////////////插入日历事件//////////////////////////////
        long startMillis;

        ContentValues values = new ContentValues();
        //设置标题和描述
        values.put(Events.TITLE, "AajaChat");
        values.put(Events.DESCRIPTION, "Task have update");
        //关联到指定账户的日历
        values.put(Events.CALENDAR_ID, id);
        Calendar mCalendar = Calendar.getInstance();
        //设置起始日期
        mCalendar.setTimeInMillis(time);
        // Reading the time back through Calendar yields the same epoch millis that was passed in,
        // e.g. a time of 1000 gives a startMillis of 1000.
        startMillis = mCalendar.getTime().getTime();
        values.put(Events.DTSTART, startMillis);
        //duration和dtend两者只能选择一个使用
        //dtend对应的是结束日期，而duration对应的是持续日期，这里的P1D不是时间，而是持续天数，也就是一天
        values.put(Events.DURATION, "P1D");

        //反复提醒，每天重现
        values.put(Events.RRULE, "FREQ=DAILY");

        //有提醒
        values.put(Events.HAS_ALARM, 1);

        //必须添加，否则添加会报无效参数异常
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // The provider returns the new row's URI, whose last path segment is the event id used for
        // the reminder below; null means the insert failed.
        Uri newEvent = context.getContentResolver()
            .insert(Uri.parse("content://com.android.calendar/events"), values);
        if (newEvent == null) {
            return false;
        }

        /////////////////////////////////////设置提醒/////////////////////////////
        ContentValues reminders = new ContentValues();
        //新插入的新事件的id
        reminders.put(Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        //提前5分钟提醒
        reminders.put(Reminders.MINUTES, 5);
        // With METHOD_ALERT the reminder shows as an on-device alert 5 minutes before each daily
        // occurrence, e.g. a 09:00 start alerts at 08:55.
        reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri newReminder = context.getContentResolver()
            .insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
        // If this insert fails, the event row added above stays in the calendar without a reminder
        // and the method returns false.
        if (newReminder == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取日程账户
     *
     * @param context Context
     * @return int
     */
    private static int getCalendarId(Context context) {

        //查询账户
        int calId = queryCalendarId(context);
        // An existing calendar is reused, so once one exists no further account is created.
        if (calId >= 0) {
            return calId;
        } else {
            //没有账户，则创建
            long newCalId = insertCalendar(context);
            // Only the sign of the inserted row id is checked; the id actually returned comes from
            // the repeated query.
            if (newCalId >= 0) {
                //创建新的账户成功，重新查询
                return queryCalendarId(context);
            }
        }
        return -1;
    }

    /**
     * 查询日历账户ID
     *
     * @param context Context
     * @return int 返回 -1 表示没有账户
     */
    private static int queryCalendarId(Context context) {

        int calId = -1;
        Cursor cursor = null;
        // No projection, selection or sort order is given, so all calendar rows are read and the
        // id comes from whichever row the provider returns first.
        try {
            cursor = context.getContentResolver()
                .query(Uri.parse("content://com.android.calendar/calendars"), null, null, null,
                    null);
            // A null cursor counts as no calendar; the finally block still runs and has nothing to
            // close.
            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                calId = cursor.getInt(cursor.getColumnIndex(Calendars._ID));
            }
        } catch (Exception e) {
            // Any query error, such as a denied calendar permission, is swallowed here and the
            // method falls through to return -1.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calId;
    }

    /**
     * 添加日历账户：该账户为不在系统中已存在的账户
     *
     * @param context Context
     * @return long
     */
    private static long insertCalendar(Context context) {
        //获取系统的日历
        Uri calendarUri = Calendars.CONTENT_URI;

        //账户名：所要插入的账户名和类型
        String accountName = "aajachat";
        String ownerAccount = "calendar.owner@mail.example";
        String accountType = "com.elverix.aajachat";
        String displayName = "aajachat" + " account";

        //设置系统时区
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();

        //需要插入的账户的数据，具体看Calendars表里需要插入的字段属性
        ContentValues value = new ContentValues();
        // NAME and ACCOUNT_NAME get different values, while ACCOUNT_NAME and OWNER_ACCOUNT carry
        // the same one.
        value.put(Calendars.NAME, accountName);
        value.put(Calendars.ACCOUNT_NAME, ownerAccount);
        value.put(Calendars.ACCOUNT_TYPE, accountType);
        //日历显示的账户名可用于显示，也可以和ACCOUNT_NAME字段一致
        value.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        //能出现在日历应用中
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        //700 表示拥有者权限
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, ownerAccount);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The Calendar provider accepts a new calendar row only from a caller marked as a sync
        // adapter, with the account name and type repeated in the URI; these must match the
        // ACCOUNT_NAME and ACCOUNT_TYPE values put above.
        Uri calendarUri2 = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ownerAccount)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType)
            .build();
        //获取插入后的账户的Uri
        Uri result = context.getContentResolver().insert(calendarUri2, value);
        // ContentUris.parseId reads the trailing numeric segment of the result URI as the new
        // calendar id.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
