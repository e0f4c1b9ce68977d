package com.lorverio.babycare.Alarm;

/**
 * Plain holder for one scheduled notification; Scheduler copies every field into storage and alarm
 * extras.
 */
public class NotificationVO {
    public int id;
    public String packageName;
    public String title;
    public String textContent;
    public int smallIconColor;
    public long ms;
    public String category;
    public String type;
    public String version;
    public String date;
}
