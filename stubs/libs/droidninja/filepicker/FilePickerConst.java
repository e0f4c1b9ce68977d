/* Stand-in for FilePicker (droidninja, not served by Maven Central): request code and result key. */
package droidninja.filepicker;

public class FilePickerConst {
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
