/*
 * Holds one report entry: id, file name, test date, package, description, comments, attachments,
 * date, test, overview id, path, the date's parts and a selection flag. All are set once by the
 * constructor. The path, not the attachment list, is what getPath returns.
 */
package com.lorverio.babycare.AdapterLogger;

/** One lab report row: its attachments ("a,b") and its path ("[a, b]", "IMAGE" or "LAB"), which the list shows. */
public class ReportImageLogger {
    String id;
    String fileName;
    String testDate;
    String pack;
    String description;
    String comments;
    /**
     * Stored from the constructor; no getter here returns the attachment list.
     */
    String attachments;
    String date;
    String test;
    String overViewId;
    /**
     * The path can hold a list text or a plain marker, so callers check its content before
     * treating it as a list.
     */
    String path;
    String year;
    String month;
    String day;
    /**
     * Fixed at construction, since this class has no setter for it.
     */
    boolean selected;

    /**
     * Fifteen parameters, fourteen of them Strings in field order; a swapped pair compiles and
     * only shows up as wrong data. Nothing is checked, and year, month and day are not derived
     * from either date.
     */
    public ReportImageLogger(String id, String fileName, String testDate, String pack, String description, String comments, String attachments, String date, String test, String overViewId, String path, String year, String month, String day, boolean selected) {
        this.id = id;
        this.fileName = fileName;
        this.testDate = testDate;
        this.pack = pack;
        this.description = description;
        this.comments = comments;
        this.attachments = attachments;
        this.date = date;
        this.test = test;
        this.overViewId = overViewId;
        this.path = path;
        this.year = year;
        this.month = month;
        this.day = day;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getPack() {
        return pack;
    }

    public String getDescription() {
        return description;
    }

    public String getComments() {
        return comments;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    public String getTest() {
        return test;
    }

    public String getOverViewId() {
        return overViewId;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public boolean getSelected() {
        return selected;
    }
}
