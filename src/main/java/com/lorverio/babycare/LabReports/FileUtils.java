package com.lorverio.babycare.LabReports;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.util.Locale;

/** File names and sizes of picked lab report files. */
public class FileUtils {

    /** "n KB" below one megabyte, else "n MB" (one decimal). */
    public static String getReadableFileSize(int size) {
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    /** The display name the provider gives for the uri, else the last part of its path. */
    public static String getFileName(Activity activity, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (i >= 0 && c.getString(i) != null) return c.getString(i);
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
