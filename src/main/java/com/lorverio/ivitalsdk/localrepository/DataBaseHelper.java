/*
 * Defines the local SQLite schema: onCreate builds eleven tables and onUpgrade drops all of them
 * before calling onCreate again. Android's SQLiteOpenHelper picks which callback runs when the
 * database is opened, by comparing the stored version with the version given to the constructor.
 * Every column except the integer keys is TEXT NOT NULL, so each insert must supply a non-null
 * string for every such column or SQLite rejects the row.
 */
package com.lorverio.ivitalsdk.localrepository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {


    /**
     * Passes name, factory and version straight to SQLiteOpenHelper; raising version above the
     * stored one makes the next open run onUpgrade, which wipes all stored rows.
     */
    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs when the database file does not yet exist; the statements use no IF NOT EXISTS, so
     * running them against a database that already holds these tables throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // AUTOINCREMENT integer keys give each row an increasing id that SQLite does not reuse
        // after a delete.
        db.execSQL("create table DOCTORTABLE( DRID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "DRNAME  TEXT NOT NULL,"
                + "DRMAIL TEXT NOT NULL,"
                + "DRPHONE  TEXT NOT NULL); ");

        db.execSQL("create table PATIENTTABLE( PATID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "PATUHID  TEXT NOT NULL,"
                + "BEDNO TEXT NOT NULL,"
                + "DOB TEXT NOT NULL,"
                + "GENDER TEXT NOT NULL,"
                + "DOCTOR TEXT NOT NULL); ");

        // DATATABLE and the five tables created after DELETEDMACIDTABLE share one eleven-column
        // layout, so a row built for one fits any of them.
        db.execSQL("create table DATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");

        // MACIDTABLE and DELETEDMACIDTABLE have identical columns, so a row can be copied from one
        // to the other column by column.
        db.execSQL("create table MACIDTABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "DEVNAME  TEXT NOT NULL,"
                + "DEVID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL); ");

        // EXPORTTABLE declares no primary key, so SQLite's implicit rowid is its only row identity
        // and duplicate DATETIME values are accepted.
        db.execSQL("create table EXPORTTABLE( DATETIME  TEXT NOT NULL,"
                + "DATA TEXT NOT NULL); ");

        db.execSQL("create table DELETEDMACIDTABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "DEVNAME  TEXT NOT NULL,"
                + "DEVID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL); ");

        db.execSQL("create table BPMDATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");

        db.execSQL("create table SPODATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");

        db.execSQL("create table KGDATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");

        db.execSQL("create table ECGDATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");

        db.execSQL("create table RRDATATABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "PATNAME  TEXT NOT NULL,"
                + "PATIID TEXT NOT NULL,"
                + "DATE  TEXT NOT NULL,"
                + "GRAPHDATE  TEXT NOT NULL,"
                + "LISTDATE  TEXT NOT NULL,"
                + "TIMESTAMP  TEXT NOT NULL,"
                + "DTYPE TEXT NOT NULL,"
                + "DATA TEXT NOT NULL,"
                + "FDATA TEXT NOT NULL,"
                + "ESCALATION TEXT NOT NULL); ");
    }

    /**
     * Drops every table and recreates it empty, so a version bump loses all stored rows; nothing
     * is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if(oldVersion<newVersion) {
            db.execSQL("DROP TABLE IF EXISTS DOCTORTABLE");
            db.execSQL("DROP TABLE IF EXISTS PATIENTTABLE");
            db.execSQL("DROP TABLE IF EXISTS DATATABLE");
            db.execSQL("DROP TABLE IF EXISTS MACIDTABLE");
            db.execSQL("DROP TABLE IF EXISTS EXPORTTABLE");
            db.execSQL("DROP TABLE IF EXISTS DELETEDMACIDTABLE");
            db.execSQL("DROP TABLE IF EXISTS BPMDATATABLE");
            db.execSQL("DROP TABLE IF EXISTS SPODATATABLE");
            db.execSQL("DROP TABLE IF EXISTS KGDATATABLE");
            db.execSQL("DROP TABLE IF EXISTS ECGDATATABLE");
            db.execSQL("DROP TABLE IF EXISTS RRDATATABLE");
        }
        // Must follow the drops; otherwise the CREATE TABLE statements in onCreate would fail on
        // tables that already exist.
        onCreate(db);

    }
}
