/*
 * Writes a reminder event into the system calendar through the CalendarContract content provider.
 * addEvent picks a calendar with findCalendar, falls back to createCalendar for a local one,
 * inserts the event row and then a reminder row tied to the new event's id. The caller needs the
 * calendar read and write permissions granted before calling.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历：添加带提醒的日程
 */
public class CalendarUtils {

    /**
     * Used as the calendar name, account name and owner, and repeated in the sync adapter URI so
     * the insert matches the same account.
     */
    private static final String ACCOUNT_NAME = "duxue";

    /**
     * Adds a one-hour event at startMillis to the first calendar on the device (a local one is
     * created when there is none), with an alert remindMinutes before it.
     */
    public static void addEvent(Context context, String title, String description, long startMillis, int remindMinutes) {
        ContentResolver resolver = context.getContentResolver();
        // -1 means the query gave no calendar row.
        long calendarId = findCalendar(resolver);
        if (calendarId < 0) {
            calendarId = createCalendar(resolver);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // One hour is 60 * 60 * 1000 = 3,600,000 ms, so an event starting at 9:00 ends at 10:00.
        event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
        // Marks the event as having reminders; the alert row itself is inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day, so the device's
        // default zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);

        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the URI the insert returned.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // A remindMinutes of 15 alerts fifteen minutes before startMillis.
        reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    private static long findCalendar(ContentResolver resolver) {
        // No selection and no sort order, so the chosen calendar is whichever row the provider
        // returns first.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // An empty result gives -1, and the finally closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long createCalendar(ContentResolver resolver) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "督学");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Only a sync adapter may create a calendar.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        // The id of the new local calendar, taken from the URI the insert returned.
        return ContentUris.parseId(resolver.insert(uri, calendar));
    }
}
