/*
 * Holds one consultation message as nine String fields: message text, doctor name and id, message
 * type, date, sender, and the complaint text, id and presence value. It has no behavior beyond
 * storing and returning these values, filled either by the all-arguments constructor or by the
 * setters.
 */
package com.lorverio.babycare.Appointment;

public class Consultation {
    String message = null;
    String drName = null;
    String drId = null;
    String messageType = null;
    String date = null;
    String sender = null;
    String complaint = null;
    String complaintId = null;
    String complaintpresent = null;
    /**
     * Leaves every field null until a setter is called.
     */
    public Consultation(){

    }
    /**
     * Arguments are assigned in this exact order, so callers must pass them in the same order, and
     * a swapped pair of Strings compiles silently.
     */
    public Consultation(String message,String drName,String drId,String messageType,String date,String sender,String complaint,String complaintId,String complaintpresent){
        this.message = message;
        this.drName = drName;
        this.drId = drId;
        this.messageType = messageType;
        this.date = date;
        this.sender = sender;
        this.complaint = complaint;
        this.complaintId = complaintId;
        this.complaintpresent = complaintpresent;
    }
    /**
     * setMsg and getMsg read and write the message field.
     */
    public void setMsg(String msg){
        this.message = msg;
    }
    public String getMsg(){
        return message;
    }
    public void setDrId(String drId){
        this.drId = drId;
    }
    public String getDrId(){
        return drId;
    }
    public void setMessageType(String type){
        this.messageType = type;
    }
    public String getMessageType(){
        return messageType;
    }
    public void setDrName(String drName){
        this.drName = drName;
    }
    /**
     * getDrname returns the value stored by setDrName or by the constructor.
     */
    public String getDrname(){
        return drName;
    }
    public void setDate(String date){
        this.date = date;
    }
    public String getDate(){
        return date;
    }
    public void setSender(String sender){
        this.sender = sender;
    }
    public String getSender(){
        return sender;
    }
    public void setComplaint(String complaint){
        this.complaint = complaint;
    }
    public String getComplaint(){
        return complaint;
    }
    public void setComplaintId(String complaintId){
        this.complaintId = complaintId;
    }
    public String getComplaintId(){
        return complaintId;
    }
    public void setComplaintpresent(String complaintpresent){
        this.complaintpresent = complaintpresent;
    }
    public String getComplaintpresent(){
        return complaintpresent;
    }
}
