/*
 * Reads a prebuilt SQLite file, myhealth.sqlite, that ships in the app assets. onCreate and
 * onUpgrade define no schema. openDataBase copies the asset into the app's databases directory the
 * first time, then opens it. getallnews, getsubparts and getilltypes query through
 * getReadableDatabase and put their results into Constant's shared lists rather than returning
 * them. The static ctx is set by the constructor and used by the copy and path helpers, so a
 * helper must be constructed before those run.
 */
package com.lorverio.complaint.localrepository;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorverio.complaint.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SqlLiteDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "myhealth.sqlite";
	private static final int DATABASE_VERSION = 1;

	private static final String DB_PATH_SUFFIX = "/databases/";
	/**
	 * Shared by all instances; each new constructor call replaces it.
	 */
	static Context ctx;

	/** Constructor */
	public SqlLiteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	/**
	 * The queried tables exist only if openDataBase has already copied the asset into place before
	 * getReadableDatabase opens the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The version stays at 1 and nothing here migrates data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public String getallnews(String bodypart) {
		String selectQuery = "SELECT * FROM `bodyparts` WHERE partbelong=?";

		SQLiteDatabase db1 = this.getReadableDatabase();
		// The list is cleared before it is filled, so it holds only this call's part names, or
		// nothing when no row matches.
		Constant.selected_list.clear();

		Cursor cursor = db1.rawQuery(selectQuery, new String[] { String.valueOf(bodypart) });
		if (cursor.moveToFirst()) {
			do {
				String newspastdat = cursor
						.getString(cursor.getColumnIndex("partname"));

				int pos = cursor.getPosition();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pos", String.valueOf(pos));
				map.put("partname", newspastdat);
				
				Constant.selected_list.add(newspastdat);

			} while (cursor.moveToNext());
		}

		cursor.close();
		// Always returns null; the caller reads Constant.selected_list instead.
		return null;
	}

	/**
	 * Runs the same query as getallnews but fills subselected_list, so a parent-level result and a
	 * child-level result can be held at the same time.
	 */
	public String getsubparts(String bodypart) {
		String selectQuery = "SELECT * FROM `bodyparts` WHERE partbelong=?";

		SQLiteDatabase db1 = this.getReadableDatabase();
		Constant.subselected_list.clear();
		
		Cursor cursor = db1.rawQuery(selectQuery, new String[] { String.valueOf(bodypart) });
		if (cursor.moveToFirst()) {
			do {
				String newspastdat = cursor
						.getString(cursor.getColumnIndex("partname"));

				int pos = cursor.getPosition();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pos", String.valueOf(pos));
				map.put("partname", newspastdat);
				
				Constant.subselected_list.add(newspastdat);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return null;
	}

	/**
	 * Matches the illness table on its belongs column, reads illname, and fills
	 * Constant.illtype_list.
	 */
	public String getilltypes(String bodypart) {
		String selectQuery = "SELECT * FROM `illness` WHERE belongs=?";

		SQLiteDatabase db1 = this.getReadableDatabase();
		Constant.illtype_list.clear();
		
		Cursor cursor = db1.rawQuery(selectQuery, new String[] { String.valueOf(bodypart) });
		if (cursor.moveToFirst()) {
			do {
				String newspastdat = cursor
						.getString(cursor.getColumnIndex("illname"));

				int pos = cursor.getPosition();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pos", String.valueOf(pos));
				map.put("partname", newspastdat);
				
				Constant.illtype_list.add(newspastdat);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return null;
	}
 
	/**
	 * The directory must exist first because FileOutputStream cannot create missing parent
	 * directories; mkdir creates only the last level.
	 */
	public void CopyDataBaseFromAsset() throws IOException {
		InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
		File path = new File(
				ctx.getApplicationInfo().dataDir + "/databases/");
		if (!path.exists()) {
			path.mkdir();
		}
		OutputStream myOutput = new FileOutputStream(getDatabasePath());
		byte[] buffer = new byte[1024];
		int length;
		// Copies in chunks of 1024 bytes until read returns -1 at the end of the asset.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	private static String getDatabasePath() {
		return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
				+ DATABASE_NAME;
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		File dbFile = ctx.getDatabasePath(DATABASE_NAME);
		// The copy runs only when no file exists yet, so an existing database file is reused as it
		// is. A failed copy is rethrown as a RuntimeException.
		if (!dbFile.exists()) {
			try {
				CopyDataBaseFromAsset();
				System.out.println("Copying sucess from Assets folder");
			} catch (IOException e) {
				throw new RuntimeException("Error creating source database", e);
			}
		}
		// NO_LOCALIZED_COLLATORS lets the prebuilt file open without Android's locale metadata
		// table.
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS
						| SQLiteDatabase.CREATE_IF_NECESSARY);
	}

}
