/*
 * Callers construct the adapter, then call open() before any other method, since every method
 * except close uses db. Results come back as return values, as a Cursor the caller must close, or
 * by refilling the shared lists Constant.devicelist and Constant.doctorlist. Every value is bound
 * through "?" arguments. MACIDTABLE and DELETEDMACIDTABLE share the DEVICE column list.
 */
package com.lorverio.ivitalsdk.localrepository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorverio.ivitalsdk.Constant;

import java.util.HashMap;

/**
 * Reads and writes the local store "ivital.db" that DataBaseHelper lays out: paired devices, removed
 * devices, doctors and the vital readings.
 */
public class DataBaseAdapter {

    private final DataBaseHelper helper;
    private SQLiteDatabase db;

    public DataBaseAdapter(Context context) {
        helper = new DataBaseHelper(context, "ivital.db", null, 2);
    }

    /**
     * Returning this lets construction and opening chain, as in new
     * DataBaseAdapter(context).open().
     */
    public DataBaseAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * columns[i] pairs with values[i] by position, so values must be at least as long as columns.
     * The result is SQLiteDatabase.insert's row id, or -1 on failure.
     */
    private long insert(String table, String[] columns, String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) cv.put(columns[i], values[i]);
        return db.insert(table, null, cv);
    }

    /**
     * Returns the number of matching rows, not a yes or no, so a MAC stored twice gives 2.
     */
    private int count(String table, String column, String value) {
        Cursor c = db.query(table, new String[]{column}, column + "=?", new String[]{value}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * This order fixes both the positional arguments of insertdevicemac and insertdeletedmac and
     * the column indexes 0 to 4 read in getAllDevices.
     */
    private static final String[] DEVICE = {"DEVNAME", "DEVID", "DATE", "TIMESTAMP", "DTYPE"};

    /**
     * A row is added even when the MAC already exists. getdeviceexist gives the count to check
     * first.
     */
    public long insertdevicemac(String name, String mac, String date, String timestamp, String type) {
        return insert("MACIDTABLE", DEVICE, name, mac, date, timestamp, type);
    }

    public int getdeviceexist(String mac) {
        return count("MACIDTABLE", "DEVID", mac);
    }

    /**
     * Every row with this MAC is removed.
     */
    public void deletedevice(String mac) {
        db.delete("MACIDTABLE", "DEVID=?", new String[]{mac});
    }

    /** Fills Constant.devicelist with the paired devices (devname, devid, date, timestamp, devtype). */
    public void getAllDevices() {
        // The list is cleared first so it mirrors the table instead of growing on each call. Rows
        // come in SID order.
        Constant.devicelist.clear();
        Cursor c = db.query("MACIDTABLE", DEVICE, null, null, null, null, "SID");
        while (c.moveToNext()) {
            HashMap<String, String> m = new HashMap<>();
            m.put("devname", c.getString(0));
            m.put("devid", c.getString(1));
            m.put("date", c.getString(2));
            m.put("timestamp", c.getString(3));
            m.put("devtype", c.getString(4));
            Constant.devicelist.add(m);
        }
        c.close();
    }

    public long insertdeletedmac(String name, String mac, String date, String timestamp, String type) {
        return insert("DELETEDMACIDTABLE", DEVICE, name, mac, date, timestamp, type);
    }

    public int getdeleteddeviceexist(String mac) {
        return count("DELETEDMACIDTABLE", "DEVID", mac);
    }

    public void deletedeleteddevice(String mac) {
        db.delete("DELETEDMACIDTABLE", "DEVID=?", new String[]{mac});
    }

    public long insertdoc(String name, String mail, String phone) {
        return insert("DOCTORTABLE", new String[]{"DRNAME", "DRMAIL", "DRPHONE"}, name, mail, phone);
    }

    public int getdoctorexist(String phone) {
        return count("DOCTORTABLE", "DRPHONE", phone);
    }

    /**
     * Counts every doctor row, with no filter.
     */
    public int getcountofval() {
        Cursor c = db.query("DOCTORTABLE", new String[]{"DRID"}, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The row is found by its old phone number, and every row with that number is rewritten, the
     * phone included.
     */
    public void updateDoctorDetails(String oldPhone, String name, String mail, String phone) {
        ContentValues cv = new ContentValues();
        cv.put("DRNAME", name);
        cv.put("DRMAIL", mail);
        cv.put("DRPHONE", phone);
        db.update("DOCTORTABLE", cv, "DRPHONE=?", new String[]{oldPhone});
    }

    /** Fills Constant.doctorlist with the stored doctors (drname, drmail, drphone). */
    public void getalldoctors() {
        Constant.doctorlist.clear();
        Cursor c = db.query("DOCTORTABLE", new String[]{"DRNAME", "DRMAIL", "DRPHONE"}, null, null, null, null, "DRID");
        while (c.moveToNext()) {
            HashMap<String, String> m = new HashMap<>();
            m.put("drname", c.getString(0));
            m.put("drmail", c.getString(1));
            m.put("drphone", c.getString(2));
            Constant.doctorlist.add(m);
        }
        c.close();
    }

    /** Readings of one type; mode 0 all of them, otherwise those of the given list date. */
    public Cursor getDatasCursor(String type, String date, int mode) {
        // Mode 0 ignores date. A null column list returns all columns, and the caller must close
        // the cursor.
        if (mode == 0)
            return db.query("DATATABLE", null, "DTYPE=?", new String[]{type}, null, null, "SID");
        return db.query("DATATABLE", null, "DTYPE=? AND LISTDATE=?", new String[]{type, date}, null, null, "SID");
    }

    /**
     * Returns 0 when no reading of the type is stored.
     */
    public int getdataexist(String type) {
        return count("DATATABLE", "DTYPE", type);
    }

    /** The average of one vital's readings of one type on one date, or null when there are none. */
    public String getDataAVG(String vital, String date, String type) {
        // PATNAME is matched against vital, and DATE (not LISTDATE) against date. CAST takes
        // SQLite's leading-number rule, so "98.6" averages as 98.6 and "120/80" as 120.
        Cursor c = db.rawQuery("SELECT AVG(CAST(DATA AS REAL)) FROM DATATABLE WHERE PATNAME=? AND DATE=? AND DTYPE=?",
                new String[]{vital, date, type});
        // AVG over no rows is SQL NULL, which becomes null here. Otherwise the average is returned
        // as text, such as "98.75".
        String avg = c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        c.close();
        return avg;
    }
}
