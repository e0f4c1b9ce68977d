/*
 * Holds one vaccination entry as strings, covering age, due_date, batch_id, status, sno,
 * drug_name, image, dependency, date_given, comments, brand_name, id, site and doneat, plus a
 * separate year, month and day. The only constructor takes all seventeen values. Because that
 * constructor assigns every field, each instance holds exactly what the caller passed in. The
 * setters then replace one field at a time, and the getters return each field unchanged, without
 * parsing any dates or checking status.
 */
package com.lorverio.babycare.AdapterLogger;

public class VacyLogger {
    /**
     * These "" initializers run before the constructor body, which then assigns each of these
     * fields. The stored value is therefore whatever was passed, null included.
     */
    String age = "";
    String due_date = "";
    String batch_id = "";
    String status = "";
    String sno = "";
    String drug_name = "";
    String image = "";
    String dependency = "";
    String date_given = "";
    String comments = "";
    String brand_name = "";
    String id = "";
    String site = "";
    String doneat = "";
    /**
     * These have no initializer, but the constructor sets them too. They are stored apart from
     * due_date and date_given and are never derived from them.
     */
    String year;
    String month;
    String day;
    /**
     * The parameter order differs from the field declaration order, starting with dependency and
     * image. All seventeen parameters are String, so swapping age and due_date at a call site
     * would compile silently. Each value is stored as passed.
     */
    public VacyLogger(String dependency, String image, String age, String due_date, String batch_id, String status, String sno, String drug_name, String date_given, String comments, String brand_name, String id, String site, String doneat, String year, String month, String day){
        this.dependency = dependency;
        this.image = image;
        this.due_date = due_date;
        this.age = age;
        this.batch_id = batch_id;
        this.sno = sno;
        this.status = status;
        this.drug_name = drug_name;
        this.date_given = date_given;
        this.site = site;
        this.comments = comments;
        this.brand_name = brand_name;
        this.doneat = doneat;
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getDependency(){
        return dependency;
    }

    public void setDependency(String dependency){
        this.dependency = dependency;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image){
        this.image = image;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDue_date(){
        return due_date;
    }

    public void setDue_date(String due_date){
        this.due_date = due_date;
    }

    public void setBatch_id(String batch_id){
        this.batch_id = batch_id;
    }

    public String getBatch_id(){
        return batch_id;
    }

    public void setSite(String site){
        this.site = site;
    }

    public String getSite(){
        return site;
    }

    public void setBrand_name(String brand_name){
        this.brand_name = brand_name;
    }

    public String getBrand_name(){
        return brand_name;
    }

    public void setComments(String comments){
        this.comments = comments;
    }

    public String getComments(){
        return comments;
    }

    /**
     * The date given is kept as text and is never checked against due_date or status.
     */
    public void setDate_given(String date_given){
        this.date_given =date_given;
    }

    public String getDate_given(){
        return date_given;
    }

    public void setSno(String sno){
        this.sno = sno;
    }

    public String getSno(){
        return sno;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    /**
     * The status is free text here, and setting it does not change date_given, doneat or any other
     * field.
     */
    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setDrug_name(String drug_name){
        this.drug_name = drug_name;
    }

    public String getDrug_name(){
        return drug_name;
    }
    public void setDoneat(String doneat){
        this.doneat = doneat;
    }

    public String getDoneat(){
        return doneat;
    }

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
