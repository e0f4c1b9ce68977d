/*
 * Holds one consultation's id, date, diagnosis and the date's year, month and day as Strings fixed
 * at construction.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One consultation of the prescription history: its id, date, diagnosis and the date's parts.
 */
public class ConsultLogger {
    /**
     * The date is stored alongside its parts; the getters return the parts, and nothing here
     * checks that they match the date.
     */
    String id, date, diagnosis, year, month, day;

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
