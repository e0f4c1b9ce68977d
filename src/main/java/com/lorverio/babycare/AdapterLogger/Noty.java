/*
 * Holds one inbox message: key id, sender, date, full content, short preview, status, id, account
 * id, question, answer and timestamp, all fixed at construction.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One inbox message as the local Inbox table holds it.
 */
public class Noty {
    String key_id;
    String sender;
    String date;
    String content;
    String shorts;
    String status;
    String id;
    String acc_id;
    String question;
    String answer;
    String timestamp;

    /**
     * The eleven String parameters follow the field order, and a swapped pair still compiles. Only
     * sender, date, content, preview, id and key id have getters.
     */
    public Noty(String key_id, String sender, String date, String content, String shorts, String status, String id, String acc_id, String question, String answer, String timestamp) {
        this.key_id = key_id;
        this.sender = sender;
        this.date = date;
        this.content = content;
        this.shorts = shorts;
        this.status = status;
        this.id = id;
        this.acc_id = acc_id;
        this.question = question;
        this.answer = answer;
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    /**
     * The short preview text NotifyAdapter shows in the row; the full content goes to the details
     * screen.
     */
    public String getShorts() {
        return shorts;
    }

    public String getId() {
        return id;
    }

    public String getKey_id() {
        return key_id;
    }

}
