/*
 * Carries one appointment's values, from complaint and doctor to slot, token, payment id and video
 * type, as immutable Strings. The constructor fills all nineteen fields and the getters hand them
 * out unchanged. No value is parsed or checked here.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One row of the appointment list in Direct_Appoint, in the order the list parser passes the values.
 */
public class AptLogger {
    /**
     * Every field is a String, including the date and its year, month and day parts, so any
     * numeric or date handling is up to the caller.
     */
    String prescription_status, complaint, complaintId, complaintType, doctor_id, reportTime, ts, type, status, date, slot, token, transaction_id, year, month, day, apt_id, video_type, complaintpresent;

    /**
     * The parameter order matches the field order above. All nineteen parameters share one type,
     * so the compiler cannot catch two arguments passed in the wrong order, and a mix-up only
     * shows as wrong text on screen. Callers must keep to exactly this sequence.
     */
    public AptLogger(String prescription_status, String complaint, String complaintId, String complaintType, String doctor_id, String reportTime, String ts, String type, String status, String date, String slot, String token, String transaction_id, String year, String month, String day, String apt_id, String video_type, String complaintpresent) {
        this.prescription_status = prescription_status;
        this.complaint = complaint;
        this.complaintId = complaintId;
        this.complaintType = complaintType;
        this.doctor_id = doctor_id;
        this.reportTime = reportTime;
        this.ts = ts;
        this.type = type;
        this.status = status;
        this.date = date;
        this.slot = slot;
        this.token = token;
        this.transaction_id = transaction_id;
        // The year, month and day are stored apart from the date, and nothing here keeps them
        // consistent with it; whoever builds the object must split the date the same way.
        this.year = year;
        this.month = month;
        this.day = day;
        this.apt_id = apt_id;
        // The video type is held as text, alongside the plain type field at construction.
        this.video_type = video_type;
        this.complaintpresent = complaintpresent;
    }

    public String getPrescription_status() {
        return prescription_status;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getTs() {
        return ts;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getSlot() {
        return slot;
    }

    public String getToken() {
        return token;
    }

    public String getTransaction_id() {
        return transaction_id;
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

    public String getApt_id() {
        return apt_id;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getComplaintpresent() {
        return complaintpresent;
    }
}
