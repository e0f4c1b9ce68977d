/*
 * Holds one hospital record's id, date, hospital, doctor and diagnosis as Strings fixed at
 * construction. It has the same shape as MediVisitLogger.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One hospitalisation row: record id, date, hospital, doctor and diagnosis.
 */
public class MediHosLogger {
    String id;
    String date;
    String hos;
    String dos;
    String diagnosis;

    /**
     * All five arguments are Strings stored unchecked, so the hospital and doctor values can be
     * swapped without a compile error.
     */
    public MediHosLogger(String id, String date, String hos, String dos, String diagnosis) {
        this.id = id;
        this.date = date;
        this.hos = hos;
        this.dos = dos;
        this.diagnosis = diagnosis;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getHos() {
        return hos;
    }

    public String getDos() {
        return dos;
    }

    public String getDiagnosis() {
        return diagnosis;
    }
}
