/*
 * Opens the shared axpz.db database holding the hospital and city tables, with one CREATE TABLE IF
 * NOT EXISTS per table. An upgrade empties the saved version_city and version_hospital preferences
 * and reruns table creation, so existing tables keep their columns and rows.
 */
package com.torriza.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torriza.client.MyApplication;
import com.torriza.client.util.PreferenceUtil;

public class DBHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "axpz.db";
	static final String TABLES_NAME_HOSPITAL = "hospital";
	static final String TABLES_NAME_CITY = "city";
	

	public DBHelper(Context context, int version) {
		// Same file name as DBAccountHelper's suffix but with no phone prefix, so this file is
		// separate from each account's database.
		this(context, DATABASE_NAME, null, version);
	}
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PreferenceUtil.saveString(MyApplication.getInstance(), "version_city", "");
		PreferenceUtil.saveString(MyApplication.getInstance(), "version_hospital", "");
		
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		createTableForHospital(db);
		createTableForCity(db);
	}

	void createTableForHospital(SQLiteDatabase db) {
		// ID is the AUTOINCREMENT row key; h_id and city_id are plain integer columns with no
		// constraints.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLES_NAME_HOSPITAL + " ("
				+ HospitalColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

				+ HospitalColumn.H_ID + " INTEGER, " 
				+ HospitalColumn.NAME + " TEXT, " 
				+ HospitalColumn.SHORT_NAME + " TEXT, " 
				+ HospitalColumn.MEET_ADDRESS + " TEXT, " 
				+ HospitalColumn.CITY_ID + " INTEGER )";
		db.execSQL(sql);
	}
	
	void createTableForCity(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLES_NAME_CITY + " ("
				+ CityColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				
				+ CityColumn.C_ID + " INTEGER, " 
				+ CityColumn.NAME + " TEXT )";
		db.execSQL(sql);
	}

	/**
	 * Its ID constant is inherited by HospitalColumn and CityColumn, so both tables use the same
	 * key column name.
	 */
	class BaseColumn {
		public static final String ID = "ID";
	}

	public class HospitalColumn extends BaseColumn {
		public static final String H_ID = "h_id";
		public static final String NAME = "name";
		public static final String SHORT_NAME = "shortname";
		public static final String MEET_ADDRESS = "meet_address";
		public static final String CITY_ID = "city_id";
	}
	
	public class CityColumn extends BaseColumn {
		public static final String C_ID = "c_id";
		public static final String NAME = "name";
	}
}
