/*
 * Wraps a writable SQLite database named complaint.db that holds MASTERPARTTABLE rows of id,
 * body-part name and active flag. DataBaseHelper creates and upgrades the table. Callers must call
 * open() before any other method, because db is assigned only there, and call close() when done.
 * getDatabaseInstance hands out that same handle.
 */
package com.lorverio.complaint.localrepository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LoginDataBaseAdapter {
	static final String DATABASE_NAME = "complaint.db";
	static final int DATABASE_VERSION = 1;

	// Table Names
	public static final String TABLE_EXPORT = "EXPORTTABLE";

	// column names
	public static final int NAME_COLUMN = 1;

	// Database creation sql statement
	static final String DATABASE_CREATE_MASTERPART = "create table MASTERPARTTABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,ID  TEXT NOT NULL,BODYPART TEXT NOT NULL,ISACTIVE  TEXT NOT NULL); ";

	// Variable to hold the database instance
	public SQLiteDatabase db;
	// Context of the application using the database.
	private final Context context;
	// Database open/upgrade helper
	private DataBaseHelper dbHelper;

	public LoginDataBaseAdapter(Context _context) {
		context = _context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	public LoginDataBaseAdapter open() throws SQLException {
		// On the first open of a new file, DataBaseHelper.onCreate creates MASTERPARTTABLE.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}

	// Insert a new master part into the database
	public void insertMasterParts(String id, String bodypart, String isactive) {
		ContentValues newValues = new ContentValues();
		newValues.put("ID", id);
		newValues.put("BODYPART", bodypart);
		newValues.put("ISACTIVE", isactive);
		// insert returns the new row id, or -1 on failure; that value is not passed back to the
		// caller.
		db.insert("MASTERPARTTABLE", null, newValues);
	}

	// Returns the number of records in the masterparts table
	public int getMasterPartscount() {

		String countQuery = "select count(*) from `MASTERPARTTABLE`";

		Cursor cursor = db.rawQuery(countQuery, null);
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

    public void deleteall(){
        // Removes every row. With AUTOINCREMENT, SQLite does not reset its sequence, so later SIDs
        // keep counting up.
        db.execSQL("delete from MASTERPARTTABLE");
    }
	
	public String getSelectedId(String selectedBody) {
		String selectID = null;		
		String selectQuery = "SELECT * FROM `MASTERPARTTABLE` where BODYPART = ?";

		Cursor cursor1 = db.rawQuery(selectQuery, new String[] { String.valueOf(selectedBody) });
		if (cursor1.moveToFirst()) {
			// Each matching row overwrites selectID, so the result is the ID of the last row the
			// cursor returns. It is null when no row matches.
			do {
				selectID = cursor1.getString(cursor1
						.getColumnIndex("ID"));
			} while (cursor1.moveToNext());
		}
		cursor1.close();
		return selectID;
	}
}
