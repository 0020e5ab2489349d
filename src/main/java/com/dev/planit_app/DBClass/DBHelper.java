/*
 * Holds table and column names for contact rows and for alarm rows, including separate hour,
 * minute and AM fields, on an Android SQLiteOpenHelper. Neither lifecycle callback runs any SQL,
 * so opening a database through this helper creates no tables.
 */
package com.dev.planit_app.DBClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database class to handle database things of PlanIt
 * 
 * 
 */
public class DBHelper extends SQLiteOpenHelper
{
	// database name
	public static final String DATABASE_NAME = "SharpTruth";

	// database version
	public static final int DATABASE_VERSION = 1;

	// Table name
	public static final String TABLE_CONTACT = "Contact";
	// table coumns
	public static final String COL_CUserID = "COL_CUserID";
	public static final String COL_CName = "COL_CName";
	public static final String COL_CMobile = "COL_CMobile";
	public static final String COL_ID = "COL_ID";
	public static final String COL_CStatus = "COL_CStatus";


	// ALARM
	public static final String COL_A_ID = "COL_A_ID";
	public static final String COL_A_Time = "COL_A_Time";
	public static final String COL_A_Repate = "COL_A_Repate";
	public static final String COL_A_isAlarmOn = "COL_A_isAlarmOn";
	public static final String COL_A_SubID = "COL_A_SubID";
	public static final String COL_A_SubName = "COL_A_SubName";
	public static final String COL_A_Date = "COL_A_Date";
	public static final String COL_A_DATE_FORMAT = "COL_A_DATE_FORMAT";

	// APLHA TYPE
	public static final String COL_A_Hour = "COL_A_Hour";
	public static final String COL_A_Min = "COL_A_Min";
	public static final String COL_A_AM = "COL_A_AM";






	/**
	 * Passes every argument straight to SQLiteOpenHelper, so the file name and version come from
	 * the caller; DATABASE_NAME and DATABASE_VERSION take effect only if the caller passes them
	 * in.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{


	}

	/**
	 * SQLiteOpenHelper calls this when the constructor's version is higher than the one stored in
	 * the file; the body is empty, so the existing schema and rows stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}



}
