/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images or videos from the device's media store in a multiple-choice dialog: files the size filter
 * leaves out are not offered, at most selectCount may be taken, and the choice goes to onResult
 * (or "cancel" to onCancel).
 */
public class Album {

    private static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        return config;
    }

    public static Choice image(Context context) {
        return new Choice(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Choice video(Context context) {
        return new Choice(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    public static class Choice {
        private final Context context;
        private final Uri store;
        private int selectCount = Integer.MAX_VALUE;
        private Widget widget = Widget.newDarkBuilder(null).build();
        private Filter<Long> sizeFilter;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        Choice(Context context, Uri store) {
            this.context = context;
            this.store = store;
        }

        public Choice multipleChoice() {
            return this;
        }

        /**
         * The camera flag and the column count are ignored here, while the library shows a camera
         * entry and lays files out in a grid with that many columns.
         */
        public Choice camera(boolean camera) {
            return this;
        }

        public Choice columnCount(int count) {
            return this;
        }

        public Choice selectCount(int count) {
            selectCount = count;
            return this;
        }

        public Choice widget(Widget widget) {
            this.widget = widget;
            return this;
        }

        public Choice filterSize(Filter<Long> filter) {
            sizeFilter = filter;
            return this;
        }

        public Choice onResult(Action<ArrayList<AlbumFile>> action) {
            result = action;
            return this;
        }

        public Choice onCancel(Action<String> action) {
            cancel = action;
            return this;
        }

        /** The files of the media store that the filter keeps. */
        public List<AlbumFile> files() {
            List<AlbumFile> files = new ArrayList<>();
            String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
            try (Cursor c = context.getContentResolver().query(store, columns, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    AlbumFile f = new AlbumFile(c.getString(0), c.getLong(1));
                    if (sizeFilter == null || !sizeFilter.filter(f.getSize())) files.add(f);
                }
            }
            return files;
        }

        public void start() {
            final List<AlbumFile> files = files();
            String[] names = new String[files.size()];
            for (int i = 0; i < names.length; i++) names[i] = files.get(i).getPath();
            final boolean[] checked = new boolean[names.length];
            new AlertDialog.Builder(context)
                    .setTitle(widget.getTitle())
                    .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ArrayList<AlbumFile> chosen = new ArrayList<>();
                        // The library stops further picks once selectCount is reached, but this
                        // dialog lets any number be checked and keeps only the first selectCount
                        // in list order: a count of 2 with items 0, 3 and 5 checked gives 0 and 3.
                        for (int i = 0; i < checked.length && chosen.size() < selectCount; i++)
                            if (checked[i]) chosen.add(files.get(i));
                        if (result != null) result.onAction(chosen);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (cancel != null) cancel.onAction("cancel");
                    })
                    .show();
        }
    }
}
