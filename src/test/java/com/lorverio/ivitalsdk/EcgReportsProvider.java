package com.lorverio.ivitalsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.util.List;

/**
 * Test side (Robolectric has no documents provider): the phone's documents folder as a document tree, where
 * the outside ECG app leaves its PDF reports. Documents are the folder's files by name; the tree's root is
 * the folder. Their content is what the test registers with the resolver.
 */
public class EcgReportsProvider extends ContentProvider {

    static final String AUTHORITY = "com.lorverio.test.documents";
    static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        MatrixCursor rows = new MatrixCursor(projection);
        if ("children".equals(path.get(path.size() - 1))) {
            for (File f : folder.listFiles()) rows.addRow(row(projection, f));
        } else {
            String id = path.get(3);
            rows.addRow(row(projection, id.equals("root") ? folder : new File(folder, id)));
        }
        return rows;
    }

    private static Object[] row(String[] projection, File f) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case Document.COLUMN_DOCUMENT_ID:
                case Document.COLUMN_DISPLAY_NAME:
                    row[i] = f.getName();
                    break;
                case Document.COLUMN_LAST_MODIFIED:
                    row[i] = f.lastModified();
                    break;
                case Document.COLUMN_MIME_TYPE:
                    row[i] = f.isDirectory() ? Document.MIME_TYPE_DIR : "application/pdf";
                    break;
                default:
                    row[i] = null;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
