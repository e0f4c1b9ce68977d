/* Stand-in for FilePicker (droidninja.filepicker, not served by Maven Central): only the members this project calls. */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
