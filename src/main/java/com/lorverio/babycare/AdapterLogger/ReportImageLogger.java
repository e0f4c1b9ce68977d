package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class ReportImageLogger {
    String id;
    String fileName;
    String testDate;
    String pack;
    String description;
    String comments;
    String path;
    String date;
    String test;
    String overViewId;
    String path2;
    String year;
    String month;
    String day;
    boolean selected;

    public ReportImageLogger(String id, String fileName, String testDate, String pack, String description, String comments, String path, String date, String test, String overViewId, String path2, String year, String month, String day, boolean selected) {
        this.id = id;
        this.fileName = fileName;
        this.testDate = testDate;
        this.pack = pack;
        this.description = description;
        this.comments = comments;
        this.path = path;
        this.date = date;
        this.test = test;
        this.overViewId = overViewId;
        this.path2 = path2;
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

    public String getPath2() {
        return path2;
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
