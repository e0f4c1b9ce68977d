package com.lorverio.complaint.localrepository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table MASTERPARTTABLE( SID INTEGER PRIMARY KEY AUTOINCREMENT,ID  TEXT NOT NULL,BODYPART TEXT NOT NULL,ISACTIVE  TEXT NOT NULL); ");
	}

	// Method is called during an upgrade of the database,
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS MASTERPARTTABLE");
		onCreate(database);
	}

}
