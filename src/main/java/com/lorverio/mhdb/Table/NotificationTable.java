package com.lorverio.mhdb.Table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lorverio.mhdb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationTable {

public static DatabaseHelper sqliteHelper;
public static SQLiteDatabase database;

public static String table_name = "Inbox";
/**
 * Key_Id is assigned by SQLite, so inserts leave it out; id is a separate text field that
 * updateNotification fills in later.
 */
public static String table_query =  "create table if not exists "+table_name+" (Key_Id INTEGER PRIMARY KEY AUTOINCREMENT,sender VARCHAR, date VARCHAR, content VARCHAR, short VARCHAR, status VARCHAR, id VARCHAR, acc_id VARCHAR, question VARCHAR, answer VARCHAR, timestamp LONG);";

public static Context getActContext;
public static String TAG = "Result";

//Constructor call
public  NotificationTable(Context context){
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
    if (sqliteHelper != null) {
        try {
            database = sqliteHelper.getWritableDatabase();
        } catch (SQLException e) {
            Exception newEx = new Exception("Error with DB Open");
        }
    }
}

/**
 * delete table
 */
public static void deleteTable(){
    open();
    if(database != null){
        database.delete(table_name, null , null);
        close();
    }
}

/**
 * close database and sqlitedb
 */
public static void close() {
    if (sqliteHelper != null) {
        sqliteHelper.close();
    }
}
@Override
protected Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException("Clone is not allowed.");
}

public static boolean addNotification(HashMap<String,String> param){
    // Skips the insert when the constructor has not set the helper and database, and still reports
    // true to the caller.
    if(database == null || sqliteHelper == null) return true;
    ContentValues cValues = new ContentValues();
    try{
        database = sqliteHelper.getWritableDatabase();
        cValues.put("sender",param.get("sender"));
        cValues.put("date",param.get("date"));
        cValues.put("content",param.get("content"));
        cValues.put("short",param.get("short"));
        cValues.put("status",param.get("status"));
        cValues.put("id",param.get("id"));
        cValues.put("acc_id",param.get("acc_id"));
        cValues.put("question",param.get("question"));
        cValues.put("answer",param.get("answer"));
        // Only a timestamp of two or more characters is parsed and stored; "7" is skipped and
        // "1700000000000" becomes a long, leaving the column null in the first case.
        if(param.get("timestamp") != null && param.get("timestamp").length()!= 0 && param.get("timestamp").length() >1)
        cValues.put("timestamp",Long.valueOf(param.get("timestamp")));
        database.insert(table_name, null , cValues);
        close();
    }catch(NumberFormatException ex){
        Log.e(TAG , ""+ex.getMessage());
        close();
    }
    return true;
}

/**
 * method to update a notification's id and mark it as uploaded
 * @param id
 * @param key_id
 */
public static void updateNotification(String id, String key_id)
{
    // database keeps its last reference after close(), so once it is opened in the constructor
    // this check keeps passing and the database is then fetched fresh.
    if(database != null && sqliteHelper != null)
    {
    	
    	try
    	{
    		
            database = sqliteHelper.getWritableDatabase();
    		ContentValues cValues = new ContentValues();
    		cValues.put("id", id);
    		// Sets the external id and flips status to "upload" in one update, which matches on
    		// the Key_Id given.
    		cValues.put("status", "upload");
    		
    		
    		database.update(table_name, cValues, "Key_Id=?" , new String[]{key_id});
    		close();
    	}
    	catch(Exception ex)
    	{
    		Log.e(TAG, ""+ex.getMessage());
            close();
    	}
    		
    	
    }
}

/**
 * method to delete a row
 * @param key_id
 */
public static void deleteRow(String key_id)
{
    if(database != null && sqliteHelper != null)
    {
    	
    	try
    	{
    		
            database = sqliteHelper.getWritableDatabase();
    		// Key_Id is bound as a parameter, so a string such as "12" matches the row whose
    		// Key_Id is 12, and a Key_Id that does not exist deletes nothing.
    		database.delete(table_name, "Key_Id=?" , new String[]{key_id});
    	}
    	catch(Exception ex)
    	{
    		Log.e(TAG, ""+ex.getMessage());
            close();
    	}
    		
    	
    }
}

/**
 * count the rows returned by a query
 * @param qry
 * @return count
 */
public static int getCount(String qry){
    int count = 0;
    Cursor cursor = null;
    try{
        if(sqliteHelper != null)
        {
            database = sqliteHelper.getReadableDatabase();
            cursor = database.rawQuery(qry, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    // Gives the number of rows returned, not a value stored in them; with no rows
                    // moveToFirst fails and the count stays 0.
                    count = cursor.getCount();
                }
                cursor.close();
            }
            close();
        }
    }catch(SQLiteException ex){
        Log.e(TAG, "" + ex.getMessage());
    }finally{
        if(cursor != null){cursor.close();}
        close();
    }
    return count;
}

//This method returns all the rows returned by a query
public static ArrayList<HashMap<String, String>> getAllNotification(String qry){
    ArrayList<HashMap<String, String>> msgList = new ArrayList<HashMap<String, String>>();
    Cursor cursor = null;
    try{
        if(sqliteHelper != null)
        {
            database = sqliteHelper.getWritableDatabase();
            cursor = database.rawQuery(qry, null);
            // Columns are read by position, so queries must select all eleven columns in table
            // order, Key_Id first, as "SELECT * FROM Inbox" does.
            if(cursor != null && cursor.moveToFirst()){
                for(int i = 0; i<cursor.getCount(); i++){
                    HashMap<String, String> msgMap = new HashMap<String, String>();
                    msgMap.put("key_id", String.valueOf(cursor.getInt(0)));
                    msgMap.put("sender", cursor.getString(1));
                    msgMap.put("date", cursor.getString(2));
                    msgMap.put("content", cursor.getString(3));
                    msgMap.put("short", cursor.getString(4));
                    msgMap.put("status", cursor.getString(5));
                    msgMap.put("id", cursor.getString(6));
                    msgMap.put("acc_id", cursor.getString(7));
                    msgMap.put("question", cursor.getString(8));
                    msgMap.put("answer", cursor.getString(9));
                    // Stored as a string of its long value, e.g. 1700000000000 becomes
                    // "1700000000000".
                    msgMap.put("timestamp", String.valueOf(cursor.getLong(10)));
                    msgList.add(msgMap);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            close();
        }
    }catch(SQLiteException ex){
        Log.e(TAG , ""+ex.getMessage());
    }
    catch(IllegalStateException ex){
            Log.e(TAG , ""+ex.getMessage());
    }
    finally{
        // Closes the cursor and helper whether the loop finished or a caught exception stopped it.
        if(cursor != null){ cursor.close();}
        close();
    }
    return msgList;
}

}
