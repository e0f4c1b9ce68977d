/*
 * Holds one prescription entry as strings: pdfName, date, imageName, notes_name, and a separate
 * year, month and day. An instance is made either empty or with all seven values at once. Each
 * getter returns its field unchanged.
 */
package com.lorverio.babycare.AdapterLogger;

public class PrescriptionLogger {
    String pdfName;
    String date;
    String imageName;
    String notes_name;
    String year;
    String month;
    String day;
    /**
     * Leaves all seven fields null until they are set.
     */
    public PrescriptionLogger() {
    }

    /**
     * The seven arguments are assigned in this order. The year, month and day are kept apart from
     * date and are never derived from it.
     */
    public PrescriptionLogger(String pdfName, String date, String imageName, String notes_name, String year, String month, String day) {
        this.pdfName = pdfName;
        this.date = date;
        this.imageName = imageName;
        this.notes_name = notes_name;
        this.year= year;
        this.month=month;
        this.day = day;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName(){
        return imageName;
    }

    /**
     * Although the field is notes_name, its accessors use the camel-cased names setNotesName and
     * getNotesName.
     */
    public void setNotesName(String notes_name) { this.notes_name = notes_name; }

    public String getNotesName(){ return notes_name; }

    public void setYear(String  year){
        this.year = year;
    }

    public String getYear(){
        return year;
    }

    public void setMonth(String  month){
        this.month = month;
    }

    public String getMonth(){
        return month;
    }

    public void setDay(String  day){
        this.day = day;
    }

    public String getDay(){
        return day;
    }
}
