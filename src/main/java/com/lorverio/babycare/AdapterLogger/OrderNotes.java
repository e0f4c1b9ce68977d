package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class OrderNotes {
    String date;
    String note;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
