/*
 * Holds a date string behind one getter/setter pair; the value is stored unchanged.
 */
package com.lorverio.ivitalsdk.model;

public class DateModel {

    String date;
    String timestamp;
    String xAxis;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

}
