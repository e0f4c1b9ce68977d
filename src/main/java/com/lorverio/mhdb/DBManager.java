package com.lorverio.mhdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBManager  {


		/**
		 * Shared by every DBManager instance and by the static methods; each open() replaces both,
		 * and the static methods see whatever the latest open() set.
		 */
		public static DatabaseHelper dbHelper;
		private Context context;
		/**
		 * Null until some instance calls open(); the static readers then throw inside their try
		 * blocks and return an empty list or 0, and the static updaters do nothing.
		 */
		public static SQLiteDatabase database;
		public static String TAG = "Result";
		/**
		 * This  Constructor is to Create the instance for DBManager
		 * @param context
		 */
		public DBManager(Context context) {
			
			this.context = context;
		}

		/**
		 * This method is to open or create the respective database
		 * @return this instance
		 * @throws SQLException
		 */
		public DBManager open() throws SQLException {
			
			dbHelper = new DatabaseHelper(context);
			database = dbHelper.getWritableDatabase();
			return this;
		}

		

		
		
		/**
		 * Populate ContentValues with the passed Hashmap
		 * @param values map of column name and values
		 * @return returns content values which is populated with  passed hashmap
		 */
		private ContentValues populateContentValues(HashMap values) {
			// Every value is stored as its toString() text, so SQLite receives strings whatever
			// the Java type. A null map yields empty ContentValues; a null key or value throws
			// NullPointerException.
			ContentValues contentValues = new ContentValues();
			if (values != null) {
				for (Object o : values.entrySet()) {
					Map.Entry pairs = (Map.Entry) o;
					contentValues.put(pairs.getKey().toString(), pairs.getValue().toString());
				}

			}
			return contentValues;
		}

		/**
		 * Frames where clause query 
		 * @param whereColumns array of where clause columns
		 * @param whereConjunctions array of where conjunctions( And/OR)
		 * @return columns=? AND columns=? 
		 */
		private String frameWhereClauseQuery(String[] whereColumns, String[] whereConjunctions) {
			
			
			// Builds "col=?" terms, with whereConjunctions[i] placed between column i and i+1.
			// Example: {"a","b"} with {"AND"} gives "a=? AND b=?". Conjunctions need one entry
			// fewer than columns; with null nothing goes between terms, so pass null only for a
			// single column. An empty array gives "".
			String whereQuery = "";
			for(int loop =0; loop<whereColumns.length; loop++){
						

				whereQuery = whereQuery.concat(whereColumns[loop]); 
				whereQuery = whereQuery.concat("=?");
				if(loop<(whereColumns.length-1)){
					if(whereConjunctions != null){
					whereQuery = whereQuery.concat(" ");
					whereQuery = whereQuery.concat(whereConjunctions[loop]);
					whereQuery = whereQuery.concat(" ");
					}
				}
			}
			return whereQuery;
		}

		
		
		/**
		 * To check whether the More than one value is present in the column of the table 
		 * @param tableName name of the table
		 * @param columnName array of  columns
		 * @param matchingValue array of values to compare
		 * @param conjunction join conditions 
		 * @return returns true if matching value is found on top of table with respective condition or else false.
		 */
		public boolean moreValuePresentInTable(String tableName , String[] columnName, String[] matchingValue, String conjunction){
			
			// One conjunction joins every pair of terms. Example: {"a","b"} with "OR" on table t
			// gives "Select count(*) from t where a =? OR b =? ". matchingValue must hold one
			// value per column, in column order.
			String query = MHDBQueries.SELECT_COUNT_QUERY_WITH_WHERE;
			boolean recordFound = false;
			query = query.concat(tableName);
			query = query.concat(" where ");
			
			for(int loop=0 ; loop<columnName.length; loop++){
				
				query = query.concat(columnName[loop]).concat(" =? ");
				if (loop < columnName.length - 1) {
					query = query.concat(conjunction).concat(" ");
				}
			}
			
			
			
			Cursor cursor = database.rawQuery(query , matchingValue);
			if (cursor != null && cursor.moveToFirst()) {
				// the count query always yields one row, so the counted value decides
				if (cursor.getInt(0) >= 1) {
					recordFound = true;
	
				}
			}
			if (cursor != null) cursor.close();
			 
			return recordFound;
		}
		
		
		/**
		 *
		 * @param tableName name of the table
		 * @param columnName column name
		 * @param value matching value
		 * @return returns true if matching value is found on top of table with respective condition or else false.
		 */
		public boolean isValuePresentInTable(String tableName, String columnName, String value) {
		
			String query, value_to_check;
			Cursor cursor;
			boolean recordFound = false;
			// Any failure, such as a missing table, is logged and reported as false.
			try {
				value_to_check = value;
				query = MHDBQueries.SELECT_COUNT_QUERY_WITH_WHERE;
				query = query.concat(tableName);
				query = query.concat(" where ");
				query = query.concat(columnName);
				query = query.concat(" =? ");
				cursor = database.rawQuery(query, new String[] { value_to_check });
				if (cursor != null && cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						recordFound = true;

					}
				}
				if (cursor != null) cursor.close();
			} catch (Exception e) {
				String meg = new String();
				meg = e.getMessage();
				Log.e(TAG, "" + meg);
			}
			return recordFound;
		}
		

		

		/**
		 * To insert values to the table.
		 * @param tableName Name of the table 
		 * @param values Map of Column name and values
		 */
		

		public void inesertValuesIntoTable(String tableName, HashMap<String, String> values) {
			// A null or empty table name skips the insert without notice; exceptions are logged at
			// debug level and not rethrown. The -1 that SQLiteDatabase.insert returns on failure
			// is not checked.
			try {
				ContentValues contentValues = new ContentValues();
				contentValues = populateContentValues(values);
				if (tableName!=null && !tableName.isEmpty())
					database.insert(tableName, null, contentValues);

			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		
		/**
		 * To do the update operation on a table 
		 * @param tableName Name of the table
		 * @param values Map of Column name and values
		 * @param whereColumns Array of where columns
		 * @param whereConjunctions array of where conjunctions
		 * @param whereValues Array of values to match in where column.
		 * @return number of rows updated
		 */
		
		public int updateTable(String tableName, HashMap<String, String> values, String[] whereColumns, String[] whereConjunctions, String[] whereValues) {
			int rowId = 0;
			ContentValues contentValues = new ContentValues();
			contentValues = populateContentValues(values);
			// Not wrapped in try, so SQL errors and null map entries reach the caller. Returns 0
			// when the table name is null or empty.
			if (tableName != null && !tableName.isEmpty()) {
				// whereValues must supply one value per column, in order. An empty whereColumns
				// gives an empty clause, and SQLiteDatabase.update then changes every row.
				String whereQuery = frameWhereClauseQuery(whereColumns,whereConjunctions);
				Log.d("wherequery", whereQuery);
				rowId = database.update(tableName, contentValues, whereQuery, whereValues);
			}
			return rowId;
		}
		
		
		/**
		 * To get all the records from a table in sqlitedatabase
		 * @param tableName Name of the table
		 * @return arraylist of map which contains all the records in a table.
		 */
		public static ArrayList<HashMap<String, String>> getAllRecords(String tableName) {
			// Returns an empty list when the table is empty or the query fails.
			ArrayList<HashMap<String, String>> resultList=null;

			try {
				resultList = new ArrayList<HashMap<String, String>>();
				String query = MHDBQueries.SELECT_QUERY_WITHOUT_TABLENAME;
				query = query.concat(tableName);
				Cursor cursor = database.rawQuery(query, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Runs getCount() times, advancing with moveToNext after each row's map is
					// added.
					for (int loop = 0; loop < cursor.getCount(); loop++) {
						HashMap<String, String> map = new HashMap<String, String>();
						cursor.getColumnNames();
						for (int index = 0; index < cursor.getColumnCount(); index++) {
							// NULL and BLOB columns are left out of the map, so an absent key
							// means the stored value was NULL or binary. INTEGER values go through
							// getLong and REAL through getFloat before being turned into strings.
							int columnType = cursor.getType(index);
							if (columnType == Cursor.FIELD_TYPE_STRING) {
								map.put(cursor.getColumnName(index), cursor.getString(index));
							} else if (columnType == Cursor.FIELD_TYPE_INTEGER) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getLong(index)));
							} else if (columnType == Cursor.FIELD_TYPE_FLOAT) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getFloat(index)));
							}
						}
						resultList.add(map);
						cursor.moveToNext();

					}

				}

				if (cursor != null) cursor.close();
			} catch (Exception e) {
				String meg = new String();
				meg = e.getMessage();
				Log.e(TAG, "" + meg);
			}

			return resultList;
		}

		/**
		 * To get the particular set of records from DB
		 * @param tableName Name of the table
		 * @param columnName Array of where column
		 * @param whereConjunction Array of where conjunctions
		 * @param columnValue array of values which should be matched with the table column
		 * @return arraylist which contains the reqired set of records.
		 */

		public ArrayList<HashMap<String, String>> getRecordsWithWhereCondition(String tableName, String[] columnName,
		
				String[] whereConjunction, String[] columnValue) {
		
			ArrayList<HashMap<String, String>> resultList = null;

			// Exceptions are swallowed without logging; the caller gets whatever rows were added
			// before the failure, possibly none. Example: table t with {"a"} gives "Select * from
			// t where a=?".
			try {
				resultList = new ArrayList<HashMap<String, String>>();
				String query = MHDBQueries.SELECT_QUERY_WITHOUT_TABLENAME;
				query = query.concat(tableName);
				query = query.concat(" where ");
				String whereClause = frameWhereClauseQuery(columnName,whereConjunction);
				query = query.concat(whereClause);
				Log.d("Result", query);
				Cursor cursor = database.rawQuery(query, columnValue);
				cursor.getCount();
				if (cursor != null && cursor.moveToFirst()) {
					for (int loop = 0; loop < cursor.getCount(); loop++) {
						HashMap<String, String> map = new HashMap<String, String>();
						cursor.getColumnNames();
						for (int index = 0; index < cursor.getColumnCount(); index++) {
							int columnType = cursor.getType(index);
							if (columnType == Cursor.FIELD_TYPE_STRING) {
								map.put(cursor.getColumnName(index), cursor.getString(index));
							} else if (columnType == Cursor.FIELD_TYPE_INTEGER) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getLong(index)));
							} else if (columnType == Cursor.FIELD_TYPE_FLOAT) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getFloat(index)));
							}
						}
						resultList.add(map);
						cursor.moveToNext();
					}

				}
				cursor.close();

			} catch (Exception e) {

			}

			return resultList;
		}
		
		
		/**
		 * To get the particular set of records from DB
		 * @param tableName Name of the table
		 * @param columnName Array of where column
		 * @param requiredColumns array of columns which are needed from table
		 * @param whereConjunctions Array of where conjunctions
		 * @param columnValue array of values which should be matched with the table column
		 * @return arraylist which contains the reqired set of records.
		 */

		public ArrayList<HashMap<String, String>> getRequiredColumns(String tableName, String[] requiredColumns,
		
				String[] columnName, String[] whereConjunctions, String[] columnValue) {
		
			ArrayList<HashMap<String, String>> resultList = null;

			// Failures are swallowed without logging and yield the rows collected so far.
			try {
				resultList = new ArrayList<HashMap<String, String>>();
				String query;
				String columns = new String();
				columns = "Select ";
				String whereClause = new String();
				int column_count = 0;
				
				// Example: requiredColumns {"a","b"} with where column {"c"} on table t gives
				// "Select a, b from t where c=?".
				if(requiredColumns != null){
					column_count =requiredColumns.length;
				}
				
				for(int loop = 0 ; loop < column_count ; loop++){
					
					columns = columns.concat(requiredColumns[loop]);
					
					if(loop < (column_count-1)){
						columns = columns.concat(", ");
					}
					
				}
				
				query = columns.concat(" from ").concat(tableName);
		
				// With no where columns the clause is omitted, so columnValue should then be null
				// or empty.
				if(columnName != null && columnName.length > 0){
					query = query.concat(" where ");
					whereClause = frameWhereClauseQuery(columnName,whereConjunctions);

				}
				query = query.concat(whereClause);
				Cursor cursor = database.rawQuery(query, columnValue);
				cursor.getCount();
				if (cursor != null && cursor.moveToFirst()) {
					for (int loop = 0; loop < cursor.getCount(); loop++) {
						HashMap<String, String> map = new HashMap<String, String>();
						cursor.getColumnNames();
						for (int index = 0; index < cursor.getColumnCount(); index++) {
							int columnType = cursor.getType(index);
							if (columnType == Cursor.FIELD_TYPE_STRING) {
								map.put(cursor.getColumnName(index), cursor.getString(index));
							} else if (columnType == Cursor.FIELD_TYPE_INTEGER) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getLong(index)));
							} else if (columnType == Cursor.FIELD_TYPE_FLOAT) {
								map.put(cursor.getColumnName(index), String.valueOf(cursor.getFloat(index)));
							}
						}
						resultList.add(map);
						cursor.moveToNext();
					}

				}
				cursor.close();

			} catch (Exception e) {

			}

			return resultList;
		}

		
		/**
		 * To Delete All the Rows in a table
		 * @param tableName Name of the table
		 * @return number of rows deleted or -1 if the database is not open
		 */
		public int deleteAllRows(String tableName)
		{
			int status =-1;
			if((database!= null) && (database.isOpen()))
			{
				status=database.delete(tableName, null, null);
			}
			return status;
		}
		
		

		
		/**
		 * To delete rows from a table
		 * @param tableName Name of the table
		 * @param columnName column name
		 * @param whereConjunctions Array of where conjunctions
		 * @param columnValue array of values
		 * @return number of rows deleted or -1 if the database is not open
		 */
		public int deleteRowsWithWhereCondition(String tableName, String[] columnName,String[] whereConjunctions,String[] columnValue) {
			int status = -1;
			String whereClause = new String();
			if((database!= null) && (database.isOpen()))
			{
				// An empty whereColumns gives an empty clause, and SQLiteDatabase.delete then
				// removes every row.
				whereClause = frameWhereClauseQuery(columnName,whereConjunctions);
				status = database.delete(tableName, whereClause, columnValue);
			}

			return status;
		}

	/**
	 * Counts by fetching every row and reading the cursor size, not by count(*). Returns 0 for an
	 * empty table, a missing table, or any failure.
	 */
	public static int getCount(String tableName){
			int count =0;
			Cursor cursor = null;
		try {

			cursor = database.rawQuery(MHDBQueries.SELECT_QUERY_WITHOUT_TABLENAME.concat(tableName),null);
			if(cursor.moveToFirst()){
				count = cursor.getCount();
			}
			cursor.close();
		}catch (Exception e){
			if(cursor!=null)
				cursor.close();

		}finally {
			if(cursor!=null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Re-links growth_history rows from oldDocumentId to newDocumentId and sets status "0". Does
	 * nothing unless open() has run; failures are only logged.
	 */
	public static void updateGrowthId(String oldDocumentId,String newDocumentId) {
		try {
			if (database != null && dbHelper != null) {
				// Re-fetches the writable handle from the helper before updating, replacing the
				// static database field.
				database = dbHelper.getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put(ColumnNames.GROWTH_DOCUMENTID, newDocumentId);
				contentValues.put(ColumnNames.STATUS, "0");
				database.update(ColumnNames.GROWTH_HISTORY, contentValues, ColumnNames.GROWTH_DOCUMENTID + "=?", new String[]{oldDocumentId});
				Log.d(TAG, "growthhistory doc_id updated");
			}
		}catch (Exception e){
			String meg = new String();
			meg = e.getMessage();
			Log.e(TAG, "" + meg);
		}

	}


	/**
	 * Same update as updateGrowthId, but rows are chosen by timestamp equal to epoch, so every row
	 * with that timestamp gets the new document id.
	 */
	public static void updateEpoch(String epoch,String newDocumentId) {
		try {
			if (database != null && dbHelper != null) {
				database = dbHelper.getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put(ColumnNames.GROWTH_DOCUMENTID, newDocumentId);
				contentValues.put(ColumnNames.STATUS, "0");
				database.update(ColumnNames.GROWTH_HISTORY, contentValues, ColumnNames.TIMESTAMP + "=?", new String[]{epoch});
				Log.d(TAG, "growthhistory epoch updated");
			}
		} catch (Exception e) {
			String meg = new String();
			meg = e.getMessage();
			Log.e(TAG, "" + meg);
		}
	}

	/**
	 * SQLiteOpenHelper.close closes the handle, but the static database field still refers to it,
	 * so the two delete methods return -1 and other calls fail until open() runs again.
	 */
	public static void close(){

			if(dbHelper!=null)
				dbHelper.close();
	}


}
