package com.lorverio.ivitalsdk.model;

/**
 * One post-discharge follow-up day: its label, date, the day's data as JSON text and whether it was visited (1) or not (0).
 */
public class FollowupDaysModel {

    String day;
    String date;
    String data;
    int visited;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getVisited() {
        return visited;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }
}
