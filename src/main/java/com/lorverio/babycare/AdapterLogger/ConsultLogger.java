package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class ConsultLogger {
    String id;
    String date;
    String diagnosis;
    String year;
    String month;
    String day;

    public ConsultLogger(String id, String date, String diagnosis, String year, String month, String day) {
        this.id = id;
        this.date = date;
        this.diagnosis = diagnosis;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDiagnosis() {
        return diagnosis;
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
