/*
 * Stand-in for FilePicker (droidninja, not served by Maven Central): the local path of a picked
 * document; a content uri is copied into the app's cache under its display name.
 */
package droidninja.filepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class ContentUriUtils {
    public static final ContentUriUtils INSTANCE = new ContentUriUtils();

    public String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) throw new URISyntaxException(uri.toString(), "no file or content uri");
        String name = uri.getLastPathSegment();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            in.transferTo(os);
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
