/*
 * Serves the calendar authority from an in-memory SQLite database, so the calendar reads, inserts
 * and deletes of the app under test land in tables the tests can count. The first segment of each
 * URI's path picks the table. The database holds one calendar, with id 1, and an events table with
 * the usual event columns.
 */
package com.lorverio.babycare.Appointment;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The phone's calendar for the tests (Robolectric has none): one calendar and its events, in SQLite. */
public class CalendarProvider extends ContentProvider {
    /**
     * Created in onCreate, one per provider instance; its rows live only as long as that instance.
     */
    SQLiteDatabase db;

    /** Gives the phone this calendar, as the tests and the start do (-Dstart.setup=com.lorverio.babycare.Appointment.CalendarProvider#setUpPhone). */
    public static void setUpPhone() {
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database; the single calendar row lets a query on
        // calendars find id 1.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calendars (_id integer primary key)");
        db.execSQL("insert into calendars values (1)");
        db.execSQL("create table events (_id integer primary key, calendar_id, title, description, dtstart, dtend, eventTimezone)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI: the third insert into an empty events table
        // returns .../events/3, and a failed insert appends -1.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes only the row whose id is the URI's last segment, and ignores the selection and
        // its arguments; a bare table URI matches no row.
        return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
