/*
 * Holds one payment record as plain strings: doctor_charges, id, bill_no, payment_mode, fee_paid,
 * category, fee_pending, bill_date, description, payment_date and status, plus a separate year,
 * month and day. An instance can be created empty and filled through the setters, or filled all at
 * once through the fourteen-argument constructor. Either way, each getter returns exactly the
 * string last stored for its field. Nothing here parses, sums or cross-checks the amount or date
 * fields.
 */
package com.lorverio.babycare.AdapterLogger;

public class PaymentLogger {
    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters. Every field above status starts as null.
     */
    String doctor_charges = null;
    String id = null;
    String bill_no = null;
    String payment_mode = null;
    String fee_paid = null;
    String category = null;
    String fee_pending = null;
    String bill_date = null;
    String description = null;
    String payment_date = null;
    /**
     * This is the only field with a non-null default, so an object made with the no-argument
     * constructor reports "Pending" until setStatus is called.
     */
    String status = "Pending";
    
    /**
     * These have no initializer, so Java leaves them null like the fields above. They are stored
     * apart from bill_date and payment_date and are never derived from them.
     */
    String year;
    String month;
    String day;

    /**
     * Leaves every field at its default, so status is "Pending" and the rest are null until their
     * setters run.
     */
    public PaymentLogger() {
    }

    /**
     * Arguments are stored in the order given, and the first one, fee, goes to doctor_charges. The
     * status argument replaces the "Pending" default even when it is null. All fourteen parameters
     * are String, so two swapped arguments still compile.
     */
    public PaymentLogger(String fee,String id,String bill_no,String payment_mode, String fee_paid, String category,String fee_pending,String bill_date, String description, String payment_date, String status, String year, String month, String day) {
        this.doctor_charges = fee;
        this.id = id;
        this.bill_no = bill_no;
        this.payment_mode = payment_mode;
        this.fee_paid = fee_paid;
        this.category = category;
        this.fee_pending = fee_pending;
        this.bill_date = bill_date;
        this.description= description;
        this.payment_date= payment_date;
        this.status = status;
        this. year =year;
        this.month = month;
        this.day = day;
    }
    
    public void setDoctor_charges(String fee) {
        this.doctor_charges = fee;
    }

    public String getDoctor_charges() {
        return doctor_charges;
    }

  public void setId(String  id){
        this.id = id;
    }

    public String getId(){
        return id;
  }

    public void setBill_no(String  bill_no){
        this.bill_no = bill_no;
    }

    public String getBill_no(){
        return bill_no;
    }
   public void setPayment_mode(String  payment_mode){
        this.payment_mode = payment_mode;
    }

    public String getPayment_mode(){
        return payment_mode;
    }
     /**
      * The paid amount is kept as text. It is never compared with doctor_charges or fee_pending,
      * so keeping the three consistent is up to the caller.
      */
     public void setFee_paid(String  fee_paid){
        this.fee_paid = fee_paid;
    }

    public String getFee_paid(){
        return fee_paid;
    }
     public void setCategory(String  category){
        this.category = category;
    }

    public String getCategory(){
        return category;
    }

    public void setFee_pending(String  fee_pending){
        this.fee_pending = fee_pending;
    }

    public String getFee_pending(){
        return fee_pending;
    }

    public void setBill_date(String  bill_date){
        this.bill_date = bill_date;
    }

    public String getBill_date(){
        return bill_date;
    }

    public void setDescription(String  description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setPayment_date(String  payment_date){
        this.payment_date= payment_date;
    }

    public String getPayment_date(){
        return payment_date;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setYear(String  year){
        this.year= year;
    }

    public String getYear(){
        return year;
    }
    public void setMonth(String  month){
        this.month= month;
    }

    public String getMonth(){
        return month;
    }
    public void setDay(String  day){
        this.day= day;
    }

    public String getDay(){
        return day;
    }
}
