/*
 * A mutable bean for one grouped history entry, with an observation, status, date and its year,
 * month and day parts, item id, ailment and a selection flag. Every field starts null, or false
 * for the flag, until its setter runs.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One grouped entry of the life log history: its date parts, ailments, item details, status and
 * whether the row is selected.
 */
public class Parent {
    /**
     * The date and its parts are set separately, so nothing keeps them consistent. The observation
     * has only a setter.
     */
    String observation, status, date, itemId, ailment, month, year, day;
    /**
     * Starts false, so an entry counts as unselected until setSelected(true) is called.
     */
    boolean selected;

    public void setobservation(String observation) {
        this.observation = observation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAilment() {
        return ailment;
    }

    public void setAilment(String ailment) {
        this.ailment = ailment;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
