/*
 * addCalendarEvent first gets a calendar id from findOrCreateCalendar, then inserts the event row,
 * then a reminder row tied to the new event's id. A failure at any step, whether a -1 calendar id,
 * a null insert or a thrown exception, ends in false, so the caller learns only success or not. An
 * event inserted before a failing reminder stays in the calendar.
 */
package com.raltetor.base.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Reminders in the phone's calendar, through the calendar provider. Needs READ_CALENDAR and
 * WRITE_CALENDAR.
 */
public class CalendarUtils {

    /**
     * One name serves as the made calendar's name, display name, account and owner.
     */
    private static final String ACCOUNT_NAME = "decoration";
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms, added to the start to give DTEND.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;

    /**
     * Adds a one-hour event starting at startTime (ms since 1970) with an alert when it starts, to
     * the first calendar on the phone (a local one is made when there is none). False when the
     * provider refuses or isn't there.
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long startTime) {
        try {
            // -1 means no calendar could be found or made.
            long calendarId = findOrCreateCalendar(context);
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, startTime + EVENT_LENGTH);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider needs a time zone on each event, so the device's default zone ID is
            // used, such as "Asia/Shanghai".
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last segment of the returned URI: ".../events/42" gives
            // 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Zero minutes before the start, so the alert fires when the event begins.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            JLog.e("CalendarUtils", e.toString());
            return false;
        }
    }

    private static long findOrCreateCalendar(Context context) {
        // Any calendar on the device counts, whatever its account; the first row the provider
        // returns is used.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // A null cursor, as when no calendar provider answers, falls through to making a calendar.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The cursor is closed both when the id is returned and when there were no rows.
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Only a sync adapter may create a calendar, so the insert names itself one for the local
        // account it adds.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, calendar);
        // The new calendar's id comes from the URI's last segment; -1 when the insert returned
        // nothing.
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
