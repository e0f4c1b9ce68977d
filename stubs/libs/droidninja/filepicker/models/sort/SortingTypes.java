/* Stand-in for FilePicker (droidninja, not served by Maven Central): the document sort orders. */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
