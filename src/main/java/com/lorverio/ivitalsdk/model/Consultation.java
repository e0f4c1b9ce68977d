/*
 * Mutable message record carrying the message text, a doctor name and id, a message type, a date,
 * a sender and a timestamp, all as strings. It can be built empty and filled through setters, or
 * filled at once through the six-argument constructor.
 */
package com.lorverio.ivitalsdk.model;

public class Consultation {

    String message = null;
    String drName = null;
    String drId = null;
    String messageType = null;
    String date = null;
    String sender = null;
    /**
     * Starts as an empty string rather than null, and neither constructor sets it, so getTimestamp
     * returns an empty string until setTimestamp is called.
     */
    String timestamp = "";

    public Consultation() {

    }

    public Consultation(String message, String drname, String drid, String messageType, String date,
                        String sender) {

        this.message = message;
        this.drName = drname;
        this.drId = drid;
        this.messageType = messageType;
        this.date = date;
        this.sender = sender;

    }

    /**
     * The message field is exposed as Msg in both accessor names.
     */
    public void setMsg(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public String getDrId() {
        return drId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    /**
     * The getter is spelled getDrname while the matching setter is setDrName.
     */
    public String getDrname() {
        return drName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
