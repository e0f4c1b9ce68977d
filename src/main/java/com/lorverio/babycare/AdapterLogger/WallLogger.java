/*
 * Holds one payment entry: bill, status, date, id, amount and the date's year, month and day, all
 * Strings fixed at construction.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class WallLogger {
    String bill;
    String status;
    String date;
    String id;
    /**
     * The amount is text, so any sum over rows must parse each value; a non-numeric amount fails
     * in the caller, not here.
     */
    String amount;
    String year;
    String month;
    String day;

    /**
     * Year, month and day are passed in apart from the date and are not checked against it.
     */
    public WallLogger(String bill, String status, String date, String id, String amount, String year, String month, String day) {
        this.bill = bill;
        this.status = status;
        this.date = date;
        this.id = id;
        this.amount = amount;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getBill() {
        return bill;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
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
