/*
 * Stand-in for FilePicker (droidninja, not served by Maven Central): pickFile opens
 * FilePickerActivity, which asks the system's document picker for files of the added types and
 * answers request code 234 with their uris under "SELECTED_DOCS". Only the members the apps call.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;
import java.util.Collections;

public class FilePickerBuilder {
    private int maxCount = 1;
    private final ArrayList<String> types = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selected) {
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    /** Extensions such as {"pdf"} (or ".pdf") of the files offered. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String e : extensions) {
            String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(e.replace(".", "").toLowerCase());
            if (mime != null) types.add(mime);
        }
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

    public void pickFile(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("max", maxCount);
        intent.putExtra("types", types.isEmpty() ? new String[]{"*/*"} : types.toArray(new String[0]));
        activity.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }

    /** Forwards the system picker's answer as "SELECTED_DOCS". */
    public static class FilePickerActivity extends Activity {
        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, getIntent().getStringArrayExtra("types"));
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("max", 1) > 1);
            startActivityForResult(pick, 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<Uri> docs = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) docs.add(data.getClipData().getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    Collections.addAll(docs, data.getData());
                }
            }
            int max = getIntent().getIntExtra("max", 1);
            setResult(resultCode, new Intent().putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS,
                    new ArrayList<>(docs.subList(0, Math.min(max, docs.size())))));
            finish();
        }
    }
}
