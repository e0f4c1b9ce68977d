package com.lorverio.ivitalsdk.uploadfiles;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and names of picked files: file and content URIs.
 */
public class FileUtils {

    /** The file system path of a file URI or a plain path, else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        return null;
    }

    /** The file itself, or for a content URI a copy of it in the cache folder. */
    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        if (path != null) return new File(path);
        File copy = new File(context.getCacheDir(), getFileName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return copy;
    }

    public static File getPathWithoutFilename(File file) {
        if (file == null) return null;
        return file.isDirectory() ? file : file.getParentFile();
    }

    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) return cursor.getString(index);
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
