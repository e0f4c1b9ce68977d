/* Stand-in for FilePicker (droidninja.filepicker, not served by Maven Central): only the members this project calls. */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;

/**
 * Starts FilePickerActivity for documents with the given extensions; it answers request code 234 with the
 * chosen files' URIs under "SELECTED_DOCS".
 */
public class FilePickerBuilder {

    public static final int REQUEST_CODE_DOC = 234;
    private final Intent intent = new Intent();
    private final ArrayList<String> extensions = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int count) {
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, count);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selected) {
        intent.putParcelableArrayListExtra(FilePickerActivity.SELECTED_DOCS, selected);
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        return this;
    }

    /**
     * Here this method, enableSelectAll, sortDocumentsBy, setButtonTitle and withOrientation
     * ignore their argument; the library uses them for the document tab, select-all, sort order,
     * the Done button label and screen orientation.
     */
    public FilePickerBuilder enableDocSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enabled) {
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] fileExtensions, int drawable) {
        for (String e : fileExtensions) extensions.add(e.toLowerCase());
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder setButtonTitle(String title) {
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        return this;
    }

    public void pickFile(Activity context) {
        intent.setClass(context, FilePickerActivity.class);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_EXTENSIONS, extensions);
        context.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
