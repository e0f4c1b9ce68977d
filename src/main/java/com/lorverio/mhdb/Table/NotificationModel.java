/*
 * Keeps a local SQLite table of posted notifications (id, source package, title, text, icon
 * colour, time in ms, category, type, version, date) behind static helpers. The constructor stores
 * the context, creates a DatabaseHelper with the table's create statement, and opens the database;
 * every other method depends on that having run, because each checks the static sqliteHelper
 * first. Each read or write fetches a fresh database from the helper, does one operation, and
 * closes the helper again, so calls do not keep a connection open between them. Rows come back as
 * lists of string maps keyed by column name.
 */
package com.lorverio.mhdb.Table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorverio.mhdb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationModel {


/**
 * Static, so every instance shares one helper; constructing a new instance replaces it for all
 * callers.
 */
public static DatabaseHelper sqliteHelper;
/**
 * Reassigned by each method from the helper; close() does not null it.
 */
public static SQLiteDatabase database;

public static String table_name = "notifications";
/**
 * "if not exists" lets the statement run each time the helper is built without failing when the
 * table is already there.
 */
public static String table_query =  "create table if not exists "+table_name+" (id INT, packageName TEXT, title TEXT, textContent TEXT, smallIconColor INT, ms LONG, category TEXT, type TEXT, version TEXT, date TEXT);";
public static Context getActContext;
public static String TAG = "Result";

//Constructor call
public NotificationModel(Context context){
    // A null context leaves the helper unset, and every later method then does nothing and returns
    // its default.
    if(context != null){
        getActContext = context;
        sqliteHelper = new DatabaseHelper(context, table_query);
        open();
    }
}

/**
 * open database
 * @throws SQLException
 */
public static void open() throws SQLException {
    try {
        if (sqliteHelper != null) {
            // Sets the shared database field that deleteTable checks before deleting.
            database = sqliteHelper.getWritableDatabase();
        }
    } catch (SQLException e) {
        Exception newEx = new Exception("Error with DB Open");
    }
}

/**
 * delete table
 */
public static void deleteTable(){
    open();
    if(database != null){
        // A null where clause deletes every row, but the table and its columns stay.
        database.delete(table_name, null , null);
        close();
    }
}

/**
 * close database and sqlitedb
 */
public static void close() {
    if (sqliteHelper != null) {
        // Closing the helper closes the database it handed out, so the next method must fetch it
        // again through getWritableDatabase or getReadableDatabase.
        sqliteHelper.close();
    }
}
@Override
protected Object clone() throws CloneNotSupportedException {
    // Any clone() call throws, whatever the caller.
    throw new CloneNotSupportedException("Clone is not allowed.");
}

/**
 * count the rows returned by a query
 * @param qry
 * @return count
 */
public static int getCount(String qry){
    int count = 0;
    if(sqliteHelper != null){
        database = sqliteHelper.getReadableDatabase();
        Cursor cursor = null;
        try{
            cursor = null;
            cursor = database.rawQuery(qry, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    // This is the number of rows the query returns, not a value read from it:
                    // "SELECT COUNT(*) FROM notifications" gives 1, while "SELECT * FROM
                    // notifications" on a table with 5 rows gives 5; an empty result fails
                    // moveToFirst and leaves 0.
                    count = cursor.getCount();
                }
                cursor.close();
            }
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }
        finally{
            // The finally block runs after both the normal path and a caught error, so the cursor
            // and helper are closed either way; closing them a second time is harmless.
            if(cursor != null){ cursor.close();}
            close();
        }
    }
    return count;
}

//This method returns all the rows returned by a query
public static ArrayList<HashMap<String, String>> getAllPush(String qry){
    ArrayList<HashMap<String, String>> notificationList = new ArrayList<HashMap<String, String>>();
    if(sqliteHelper != null){
        database = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(qry, null);
            // Columns are read by position, so the query must return them in table order, e.g.
            // "SELECT * FROM notifications ORDER BY ms"; otherwise values land under the wrong
            // keys.
            if(cursor != null && cursor.moveToFirst()){
                // The loop runs once per row and steps the cursor forward each time, so the list
                // size matches the cursor's row count.
                for(int i = 0; i<cursor.getCount(); i++){
                    HashMap<String, String> notificationMap = new HashMap<String, String>();
                    notificationMap.put("id", "" + cursor.getInt(0));
                    // The key is lower-case "packagename", unlike the column name, and callers
                    // must read it that way.
                    notificationMap.put("packagename", cursor.getString(1));
                    notificationMap.put("title", cursor.getString(2));
                    notificationMap.put("textContent", cursor.getString(3));
                    notificationMap.put("smallIconColor", "" + cursor.getInt(4));
                    notificationMap.put("ms", "" + cursor.getLong(5));
                    notificationMap.put("category", cursor.getString(6));
                    notificationMap.put("type", cursor.getString(7));
                    notificationMap.put("version", cursor.getString(8));
                    notificationMap.put("date", cursor.getString(9));
                    cursor.moveToNext();
                    notificationList.add(notificationMap);
                }
                cursor.close();
            }
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }finally{
            if(cursor != null){ cursor.close();}
            close();
        }
    }
    return notificationList;
}

/**
 * @param qry
 * @return
 * get int value from db
 */
public int getInt(String qry){
    // Returns the first column of the first row as an int, or 0 when there is no helper, no rows,
    // or a caught error.
    int getInt = 0;
    if(sqliteHelper != null){
        database = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(qry, null);
            if(cursor != null){
                // This early return still passes through finally, which closes the cursor and the
                // helper.
                if( cursor.getCount() == 0) return 0;
                if(cursor.moveToFirst()){
                    getInt = cursor.getInt(0);
                }
                cursor.close();
            }
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
            close();
        }
    }
    return getInt;
}

public static void add(ContentValues cValues){
    if(sqliteHelper != null)
    {
        try{
            database = sqliteHelper.getWritableDatabase();
            // The caller's ContentValues must use the table's column names; insert returns a row
            // id, which is ignored here.
            database.insert(table_name, null , cValues);
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }
    }
}

/**
 * delete notification
 * @param id
 */
public void remove(int id){
    if(sqliteHelper != null)
    {
        try{

            database = sqliteHelper.getWritableDatabase();
            String temp = String.format("DELETE FROM "+table_name+" WHERE ID = %s", id);
            database.execSQL(temp);
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }
    }
}

/**
 * delete All notification
 */
public  void removeAll(){
    if(sqliteHelper != null)
    {
        try{

            database = sqliteHelper.getWritableDatabase();
            // Deletes every row, the same effect as deleteTable, but here the database is closed
            // directly and then the helper.
            database.execSQL(String.format("DELETE FROM "+table_name));
            database.close();
            close();
        }catch(Exception ex){
            Log.e(TAG , ""+ex.getMessage());
        }
    }
}

}
