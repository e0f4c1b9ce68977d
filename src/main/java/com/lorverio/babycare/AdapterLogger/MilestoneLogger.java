/*
 * Holds one milestone entry: its text, comments, status, date, ids, type, age in two forms, the
 * doctor's approval status, the latest image and the date's parts. All fifteen values are Strings
 * fixed by the constructor and read through getters.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class MilestoneLogger {
    String sno;
    String item;
    String comments;
    String status;
    String date;
    String id;
    String tracker_id;
    String type;
    /**
     * The age and its month form are stored side by side as given; nothing here converts one to
     * the other or checks that they agree.
     */
    String age;
    String agemonth;
    /**
     * The approval status is kept as text, so callers compare Strings rather than test a boolean.
     */
    String doctor_approval_status;
    String latest_image;
    String year;
    String month;
    String day;

    /**
     * The parameters follow the field order. All fifteen are Strings, so a swapped pair, such as
     * status and date, compiles and only shows as wrong data. Nothing is validated, and year,
     * month and day are not derived from the date.
     */
    public MilestoneLogger(String sno, String item, String comments, String status, String date, String id, String tracker_id, String type, String age, String agemonth, String doctor_approval_status, String latest_image, String year, String month, String day) {
        this.sno = sno;
        this.item = item;
        this.comments = comments;
        this.status = status;
        this.date = date;
        this.id = id;
        this.tracker_id = tracker_id;
        this.type = type;
        this.age = age;
        this.agemonth = agemonth;
        this.doctor_approval_status = doctor_approval_status;
        this.latest_image = latest_image;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * This getter and getstatus use lower-case names, unlike the others, so callers must spell
     * them this way.
     */
    public String getsno() {
        return sno;
    }

    public String getItem() {
        return item;
    }

    public String getComments() {
        return comments;
    }

    public String getstatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getTracker_id() {
        return tracker_id;
    }

    public String getType() {
        return type;
    }

    public String getAge() {
        return age;
    }

    public String getAgemonth() {
        return agemonth;
    }

    public String getDoctor_approval_status() {
        return doctor_approval_status;
    }

    public String getLatest_image() {
        return latest_image;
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
}
