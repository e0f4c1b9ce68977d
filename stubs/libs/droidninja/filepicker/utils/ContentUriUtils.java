/* Stand-in for FilePicker (droidninja.filepicker, not served by Maven Central): only the members this project calls. */
package droidninja.filepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class ContentUriUtils {

    public static final ContentUriUtils INSTANCE = new ContentUriUtils();

    /** The file system path of a file URI, or of a media store content URI; null when it has none. */
    public String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) return c.getString(0);
            }
            return null;
        }
        throw new URISyntaxException(String.valueOf(uri), "neither a file nor a content URI");
    }
}
