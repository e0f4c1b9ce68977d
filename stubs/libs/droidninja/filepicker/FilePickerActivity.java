/* Stand-in for FilePicker (droidninja.filepicker, not served by Maven Central): only the members this project calls. */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files of external storage with the asked extensions, sorted by name; the checked ones (at most
 * the maximum count) go back on the Done menu under "SELECTED_DOCS" with RESULT_OK.
 */
public class FilePickerActivity extends Activity {

    static final String SELECTED_DOCS = "SELECTED_DOCS", EXTRA_MAX_COUNT = "MAX_COUNT",
            EXTRA_TITLE = "TITLE", EXTRA_EXTENSIONS = "EXTENSIONS";
    private final List<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        collect(Environment.getExternalStorageDirectory(), getIntent().getStringArrayListExtra(EXTRA_EXTENSIONS));
        // The list is always sorted by name, and files passed through setSelectedFiles start
        // unchecked, whereas the library follows sortDocumentsBy and shows those files as already
        // selected.
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        setContentView(list);
    }

    private void collect(File dir, List<String> extensions) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, extensions);
            } else {
                String name = f.getName().toLowerCase();
                String ext = name.substring(name.lastIndexOf('.') + 1);
                if (extensions == null || extensions.isEmpty() || extensions.contains(ext)) files.add(f);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add("Done");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Checked files past the maximum are only dropped when Done is chosen, whereas the library
        // stops the user from checking more than the maximum.
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        ArrayList<Uri> chosen = new ArrayList<>();
        for (int i = 0; i < files.size() && chosen.size() < max; i++)
            if (list.isItemChecked(i)) chosen.add(Uri.fromFile(files.get(i)));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(SELECTED_DOCS, chosen));
        finish();
        return true;
    }
}
