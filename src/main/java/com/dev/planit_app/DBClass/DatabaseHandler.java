package com.dev.planit_app.DBClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database class to handle database things of PlanIt
 * 
 * 
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	// database name
	private static final String DATABASE_NAME = "PLANET_DB";

	// database version
	private static final int DATABASE_VERSION = 1;

	// Table name
	private static final String TABLE_CONTACTS = "TABLE_CONTACTS";

	// table coumns
	private static final String COL_ID = "COL_ID";
	private static final String COL_C_ID = "COL_C_ID";
	private static final String COL_C_COUNTRYCODE = "COL_C_COUNTRYCODE";
	private static final String COL_C_COUNTRYCODE_TEXT = "COL_C_COUNTRYCODE_TEXT";
	private static final String COL_C_PHONE_NO = "COL_C_PHONE_NO";
	private static final String COL_C_EMAIL = "COL_C_EMAIL";
	private static final String COL_C_STATUS = "COL_C_STATUS";
	private static final String COL_C_CONTACT_PICTURE = "COL_C_CONTACT_PICTURE";
	private static final String COL_C_FULLNAME = "COL_C_FULLNAME";


	/*********************************** CREATE TABLE QUERIES ****************************************************/
	String CREATE_TABLE_TABLE_CONTACTS = "CREATE TABLE " + TABLE_CONTACTS + "(" + COL_ID + " integer primary key autoincrement, " + COL_C_COUNTRYCODE + " text, " + COL_C_COUNTRYCODE_TEXT + " text, " + COL_C_ID + " text, " + COL_C_PHONE_NO + " text, " + COL_C_EMAIL + " text, " + COL_C_STATUS + " text, " + COL_C_CONTACT_PICTURE + " text, " + COL_C_FULLNAME + " text)";

	/*********************************** CREATE TABLE QUERIES ****************************************************/



	/**
	 * Database constructor
	 * 
	 * @param context
	 * 
	 */
	public DatabaseHandler(Context context)
	{
		// The default cursor factory is used. Raising DATABASE_VERSION runs onUpgrade, which
		// deletes every stored contact.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// This runs only when the database file is first created. COL_ID is the SQLite row id;
		// COL_C_ID is a separate text id and is not unique.
		db.execSQL(CREATE_TABLE_TABLE_CONTACTS);
	}

	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops the table with all its rows and then rebuilds it empty. No data
		// is carried over.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}


	/**
	 * Method to remove all the tables data
	 * 
	 * 
	 */
	public void removeAll()
	{
		// This deletes the rows but keeps the table. SQLite AUTOINCREMENT does not reuse old
		// COL_ID values after a DELETE.
		SQLiteDatabase db = this.getWritableDatabase();
		String myDatabaseQuery = " delete from " + TABLE_CONTACTS;
		db.execSQL(myDatabaseQuery);
		db.close();

	}

/******************************************** GET CHECK TABLE STATUS ******************************************************************/

	/**
	 * method to get all contacts
	 *
	 * @return cursor over all rows of the contacts table
	 *
	 */

	public Cursor getAllContacts()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM "+ TABLE_CONTACTS;
		Cursor mcursor = db.rawQuery(query, null);
		// When no row matches, moveToFirst returns false, so callers must check getCount() before
		// reading. The caller owns the cursor and must close it.
		if (mcursor != null)
			mcursor.moveToFirst();
		return mcursor;
	}

	/**
	 * method to get the contacts whose status is Active
	 *
	 * @return cursor over the active contacts
	 *
	 */

	public Cursor getAllActiveContacts()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The match is exact and case-sensitive: rows with a status of "active" or "ACTIVE" are
		// left out.
		String query = "SELECT * FROM "+ TABLE_CONTACTS +" WHERE " + COL_C_STATUS + " = 'Active'";
		Cursor mcursor = db.rawQuery(query, null);
		if (mcursor != null)
			mcursor.moveToFirst();
		return mcursor;
	}

	public Cursor getContactDetail(String C_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + COL_C_ID + " = ?";
		// A null C_id becomes the text "null" through String.valueOf, so it matches only rows
		// holding that literal text.
		Cursor mcursor = db.rawQuery(query, new String[]{String.valueOf(C_id)});
		if (mcursor != null)
			mcursor.moveToFirst();
		return mcursor;
	}

	public Cursor CheckContactDetail(String Phone_Number) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + COL_C_PHONE_NO + " = ?";
		Cursor mcursor = db.rawQuery(query, new String[]{String.valueOf(Phone_Number)});
		if (mcursor != null)
			mcursor.moveToFirst();
		return mcursor;
	}
	public Cursor CheckNameContactDetail(String Phone_Number, String name) {
		SQLiteDatabase db = this.getReadableDatabase();

		// A row matches on phone number or full name, but only if its status is exactly 'Active'.
		String query = "SELECT * FROM " + TABLE_CONTACTS + " WHERE (" + COL_C_PHONE_NO + " = ? OR "+COL_C_FULLNAME+" = ?) AND "+COL_C_STATUS+" = 'Active'";
		Log.e("query", "query "+ query);
		// The name is bound as is, and SQLite refuses null bind arguments, so a null name throws.
		// A null phone number becomes "null" instead.
		Cursor mcursor = db.rawQuery(query, new String[]{String.valueOf(Phone_Number), name});
		if (mcursor != null)
			mcursor.moveToFirst();
		return mcursor;
	}


/******************************************** GET CHECK TABLE STATUS ENDS ********************************************************/

/******************************************** INSERT VALUES ON TABLES ************************************************************/

	
	public boolean insertContacts(String C_ID, String C_COUNTRYCODE, String C_COUNTRYCODE_TEXT, String C_PHONE_NO, String C_EMAIL, String C_STATUS, String C_CONTACT_PICTURE, String C_FULLNAME)
	{
		// Get the Data Repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(COL_C_ID, C_ID);
		values.put(COL_C_COUNTRYCODE, C_COUNTRYCODE);
		values.put(COL_C_COUNTRYCODE_TEXT, C_COUNTRYCODE_TEXT);
		values.put(COL_C_PHONE_NO, C_PHONE_NO);
		values.put(COL_C_EMAIL, C_EMAIL);
		values.put(COL_C_STATUS, C_STATUS);
		values.put(COL_C_CONTACT_PICTURE, C_CONTACT_PICTURE);
		values.put(COL_C_FULLNAME, C_FULLNAME);
		// The row id from insert is not checked, so this method returns true even when the insert
		// fails.
		db.insert(TABLE_CONTACTS, null, values);
		db.close();

		return true;
	}

/************************************** INSERT VALUES ON TABLES ENDS *************************************************************/
	
/************************************** UPDATE VALUES ON TABLES *****************************************************************/

	public int UpdateContacts(String C_ID, String C_COUNTRYCODE, String C_COUNTRYCODE_TEXT, String C_PHONE_NO, String C_EMAIL, String C_STATUS, String C_CONTACT_PICTURE, String C_FULLNAME)
	{
		// Get the Data Repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// COL_C_ID is left out so it stays the row key. A null argument writes NULL into its
		// column.
		values.put(COL_C_COUNTRYCODE, C_COUNTRYCODE);
		values.put(COL_C_COUNTRYCODE_TEXT, C_COUNTRYCODE_TEXT);
		values.put(COL_C_PHONE_NO, C_PHONE_NO);
		values.put(COL_C_EMAIL, C_EMAIL);
		values.put(COL_C_STATUS, C_STATUS);
		values.put(COL_C_CONTACT_PICTURE, C_CONTACT_PICTURE);
		values.put(COL_C_FULLNAME, C_FULLNAME);
		// Which row to update, based on the ID
		String selection = COL_C_ID + " = ?";
		String[] selectionArgs = { C_ID };

		// The count is every row with this C_ID, since nothing keeps C_ID unique. 0 means no row
		// matched.
		int count = db.update(TABLE_CONTACTS, values, selection, selectionArgs);

		return count;
	}

/************************************* UPDATE VALUES ON TABLES ENDS *************************************************************/

	/**
	 * Method to Delete Contacts
	 *
	 * @param c_id
	 */
	public void removeSingleContact(String c_id)
	{
		SQLiteDatabase database = this.getWritableDatabase();


		// The id is bound as a parameter. If no row matches, nothing is deleted and no error is
		// raised.
		database.execSQL("DELETE FROM " + TABLE_CONTACTS + " WHERE " + COL_C_ID + "= ?", new Object[]{String.valueOf(c_id)});

	}



	
}
