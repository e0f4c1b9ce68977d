/*
 * Stores lab report rows in one SQLite table, keeping the helper, the open database and the owning
 * Activity in static fields that every instance and static call shares. The constructor must first
 * run with a non-null Activity so that sqliteHelper is set. Until then most methods skip their
 * work and return a default, while getCount throws. Each read or write gets a database from the
 * helper, does one insert, update or query, and closes the helper before returning, so no
 * connection is kept between calls. Rows go in and come out as HashMap<String, String> keyed by
 * column name.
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

public class LabReportTable {
	public static String table_name = "LabReport";
	/**
	 * Assigned by casting the constructor's context, so that context must be an Activity or the
	 * constructor throws ClassCastException.
	 */
	public static android.app.Activity getActContext;
	public static SQLiteDatabase database;
	public static DatabaseHelper sqliteHelper;
	static String TAG = "Result";

	/**
	 * Column order here fixes the positions that getPath and getAllLabReport read by index. IF NOT
	 * EXISTS lets the statement run on a database that already has the table.
	 */
	public static String table_query = "create table if not exists "
			+ table_name
			+ " (Key_Id INTEGER PRIMARY KEY AUTOINCREMENT, image_attachments VARCHAR, date VARCHAR, lab_tests VARCHAR, op_review_id VARCHAR, addNewImage BOOLEAN, Epoch INTEGER, path VARCHAR, id VARCHAR, description VARCHAR, comments VARCHAR, deleteStatus VARCHAR, mrnumber VARCHAR, testDate VARCHAR, testPack VARCHAR, filename VARCHAR);";

	/**
	 * A null context leaves the static fields untouched, so later calls keep using any helper an
	 * earlier instance created.
	 */
	public LabReportTable(Context context) {
		if (context != null) {
			getActContext = (android.app.Activity) context;
			sqliteHelper = new DatabaseHelper(context, table_query);
			open();
		}
	}

	/**
	 * Follows table_query's column order. Index 4 (op_review_id) and index 8 (id) serve as match
	 * columns, and because the whole array is the projection, position 7 in a query result is
	 * path.
	 */
	public static final String allColumns[] = { "Key_Id",
			"image_attachments", "date", "lab_tests", "op_review_id",
			"addNewImage", "Epoch", "path", "id", "description", "comments",
			"deleteStatus", "mrnumber", "testDate", "testPack", "filename" };

	/**
	 * Errors are logged and swallowed, so callers see no exception and database keeps its previous
	 * value.
	 */
	public static void open() throws SQLException {
		try {
			if (sqliteHelper != null) {
				database = sqliteHelper.getWritableDatabase();
			}

		} catch (SQLException SqlEx) {
			Log.e(TAG, "" + SqlEx.getMessage());
			new Exception("Error with DB Open");
		}
	}

	/**
	 * A null where clause makes delete remove every row but keep the table.
	 */
	public static void deleteTable() {
		open();
		if (database != null) {
			database.delete(table_name, null, null);
			close();
		}
	}

	// Close the database
	public static void close() {
		if (sqliteHelper != null) {
			sqliteHelper.close();
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(
				"Clone is not allowed.");
	}

	// add labreport
	public static boolean addLabReport(HashMap<String, String> obj) {
		// Returns true when the helper is null or the insert completes, and false when it throws.
		if (sqliteHelper != null) {
			try {
				database = sqliteHelper.getWritableDatabase();

				// Key_Id is never put, so AUTOINCREMENT assigns it. Keys missing from the map
				// store NULL.
				ContentValues initialValues = new ContentValues();
				// The concatenation stores a missing image_attachments as the text "null" instead
				// of NULL.
				initialValues.put("image_attachments", "" + obj.get("image_attachments"));
				initialValues.put("date", obj.get("date"));
				initialValues.put("lab_tests", obj.get("lab_tests"));
				initialValues.put("op_review_id", obj.get("op_review_id"));
				initialValues.put("mrnumber", obj.get("mrnumber"));
				initialValues.put("addNewImage", obj.get("addNewImage"));
				// An Epoch that is missing, non-numeric or outside int range, such as
				// "3000000000", throws NumberFormatException here. The catch then returns false
				// and nothing is inserted.
				initialValues.put("Epoch", Integer.parseInt(obj.get("Epoch")));
				initialValues.put("path", obj.get("path"));
				initialValues.put("id", obj.get("id"));
				initialValues.put("description", obj.get("description"));
				initialValues.put("comments", obj.get("comments"));
				initialValues.put("deleteStatus", obj.get("deleteStatus"));
				initialValues.put("mrnumber", obj.get("mrnumber"));
				initialValues.put("testDate", obj.get("testDate"));
				initialValues.put("testPack", obj.get("testPack"));
				initialValues.put("filename", obj.get("filename"));

				// The row id returned by insert is ignored, so a true result only means no
				// exception escaped.
				database.insert(table_name, null, initialValues);
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				close();
				return false;
			}
		}
		return true;
	}

	// update labreport
	public static boolean updateLabReport(HashMap<String, String> obj,
			String value, boolean status) {
		// Only image_attachments, lab_tests, addNewImage and path are rewritten. If status is
		// true, rows whose op_review_id equals value are updated; if false, rows whose id equals
		// value are. The method returns true even when no row matched or an error was logged.
		if (sqliteHelper != null) {
			try {
				database = sqliteHelper.getWritableDatabase();

				ContentValues initialValues = new ContentValues();
				initialValues.put("image_attachments", "" + obj.get("image_attachments"));
				initialValues.put("lab_tests", obj.get("lab_tests"));
				initialValues.put("addNewImage", obj.get("addNewImage"));
				initialValues.put("path", obj.get("path"));

				if (status) {
					database.update(table_name, initialValues,
							allColumns[4] + "=?", new String[] { value });
					
				} else {
					database.update(table_name, initialValues,
							allColumns[8] + "=?", new String[] { value });
					
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				close();
			}
		}
		return true;
	}

	// update delete flag
	public static boolean updateDeleteLabReport(String value, boolean status) {
		if (sqliteHelper != null) {
			try {
				database = sqliteHelper.getWritableDatabase();

				ContentValues initialValues = new ContentValues();
				// Stores the text "false" in deleteStatus, matching rows the same way
				// updateLabReport does.
				initialValues.put("deleteStatus", "false");

				if (status) {
					database.update(table_name, initialValues,
							allColumns[4] + "=?", new String[] { value });
				
				} else {
					database.update(table_name, initialValues,
							allColumns[8] + "=?", new String[] { value });
				
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				close();
			}
		}
		return true;
	}

	// get opReviewID
	public static boolean getOPReviewId(String value) {
		// Queries the id column (index 8) and yields true when at least one row matches. Errors
		// are logged and leave the result false.
		boolean isIDAvailable = false;
		if (sqliteHelper != null) {
			Cursor mCursor = null;

			try {
				database = sqliteHelper.getReadableDatabase();
				mCursor = database.query(table_name, allColumns, allColumns[8]
						+ "=?", new String[] { value }, null, null, null);
				if (mCursor != null) {
					if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
						isIDAvailable = true;
						
					}
					mCursor.close();
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} finally {
				if (mCursor != null)
					mCursor.close();
				close();
			}
		}

		return isIDAvailable;

	}

	// get lab id
	public static boolean getLabId(String value) {
		boolean isIDAvailable = false;
		if (sqliteHelper != null) {
			Cursor mCursor = null;

			try {
				database = sqliteHelper.getReadableDatabase();
				mCursor = database.query(table_name, allColumns, allColumns[8]
						+ "=?", new String[] { value }, null, null, null);
				if (mCursor != null) {
					if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
						isIDAvailable = true;
						
					}
					mCursor.close();
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} finally {
				if (mCursor != null)
					mCursor.close();
				close();
			}
		}

		return isIDAvailable;

	}

	// get Path
	public static String getPath(String value) {
		// Matches on op_review_id and returns the path of the first matching row. It returns null
		// when nothing matches, the helper is unset, or an error is caught.
		String getPath = null;
		if (sqliteHelper != null) {
			Cursor mCursor = null;
			try {
				database = sqliteHelper.getReadableDatabase();
				mCursor = database.query(table_name, allColumns, allColumns[4]
						+ "=?", new String[] { value }, null, null, null);
				if (mCursor != null) {
					if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
						getPath = mCursor.getString(7);
						
					}
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} finally {
				if (mCursor != null)
					mCursor.close();
				close();
			}
		}

		return getPath;

	}

	/**
	 * sqliteHelper is used before the try, so calling this before the constructor has set it
	 * throws NullPointerException. The result is the number of rows the query returns: "select
	 * count(*) from LabReport" gives 1 whatever the table holds.
	 */
	public static int getCount(String query) {
		int hascount = 0;
		database = sqliteHelper.getReadableDatabase();
		Cursor cursor = null;
		try 
		{
			cursor = database.rawQuery(query, null);
			if(cursor != null)
			{
				if(cursor.moveToFirst())
				{
					hascount = cursor.getCount();
				}cursor.close();
			}close();
		} catch (Exception e) 
		{
			Log.e(TAG, ""+e.getMessage());
		} finally {
			if(cursor != null)
				cursor.close();
			close();
		}
		return hascount;
	}

	
	@SuppressWarnings({ "unchecked", "unused" })
	public static ArrayList<HashMap<String, String>> getAllLabReport(
			String query) {
		
		// The query must return all sixteen columns in table_query's order, because values are
		// read by position; "select * from LabReport" fits. If an error occurs partway through,
		// the maps already built are still returned.
		ArrayList<HashMap<String, String>> obj = new ArrayList<HashMap<String, String>>();
	
		
		if (sqliteHelper != null) {
			// This call is outside the try, so a failure to open reaches the caller instead of
			// producing an empty list.
			database = sqliteHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(query, null);

			
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						for (int index = 0; index < cursor
								.getCount(); index++) {
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("Key_Id", "" + cursor.getString(0));
							map.put("image_attachments", ""
									+ cursor.getString(1));
							map.put("date", cursor.getString(2));
							map.put("lab_tests", cursor.getString(3));
							map.put("op_review_id", cursor.getString(4));
							map.put("addNewImage", cursor.getString(5));
							map.put("Epoch", cursor.getInt(6)+"");
							map.put("path", cursor.getString(7));
							map.put("id", cursor.getString(8));
							map.put("description", cursor.getString(9));
							map.put("comments", cursor.getString(10));
							map.put("deleteStatus", cursor.getString(11));
							map.put("mrnumber", cursor.getString(12));
							map.put("testDate", cursor.getString(13));
							map.put("testPack", cursor.getString(14));
							map.put("filename", cursor.getString(15));

							// The cursor advances only after every column of the current row has
							// been read, and getCount bounds the loop rather than moveToNext's
							// result.
							cursor.moveToNext();		
							obj.add(map);
						

							
						}cursor.close();
					}
				}
				close();
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
				close();
			}
		}

		return obj;
	}
}
