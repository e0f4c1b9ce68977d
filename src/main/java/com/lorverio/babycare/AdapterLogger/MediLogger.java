/*
 * Holds one medical problem's id, date and diagnosis as Strings set once in the constructor.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One medical problem row: record id, date and diagnosis.
 */
public class MediLogger {
    String id;
    String date;
    String diagnosis;

    /**
     * The arguments are stored as given; a null date or diagnosis is passed on to whatever
     * displays it.
     */
    public MediLogger(String id, String date, String diagnosis) {
        this.id = id;
        this.date = date;
        this.diagnosis = diagnosis;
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
}
