/*
 * Keeps a local SQLite table of hospitals and maps its rows to and from EHospital. Every static
 * method reaches the database through one lazily created instance and its sqliteDB() handle.
 * Writes take their columns from EHospital.buildContentValues(), and reads fill ID into dId, h_id
 * into code, meet_address into address, city_id into cityCode, and name and shortname into the
 * fields of the same name. Exceptions are caught and printed, so callers see null, an empty list,
 * an empty name or -1 rather than a thrown error. When a city has no rows, getAll calls
 * GetPublicData.getHospitalData() and still returns the empty list.
 */
package com.torriza.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torriza.client.entity.EHospital;
import com.torriza.client.util.GetPublicData;

import java.util.ArrayList;
import java.util.List;

public class HospitalSqlManager extends ASQLManager {

	/**
	 * Table name shared by every query, insert, update and delete below.
	 */
	private static String TabName = "hospital";
	private static HospitalSqlManager instance;
	/**
	 * Built on the first call; every static method goes through this instance to get sqliteDB().
	 */
	private static HospitalSqlManager getInstance() {
		if (instance == null) {
			instance = new HospitalSqlManager();
		}
		return instance;
	}
	
	public static long insert(EHospital hospi) {
		long rowId = -1;
		// A null hospital, or one whose name is null or empty, is skipped and -1 is returned
		// without touching the database; otherwise the result is the row id from
		// SQLiteDatabase.insert.
		if (hospi != null && !TextUtils.isEmpty(hospi.name)) {
			rowId = getInstance().sqliteDB().insert(TabName, null, hospi.buildContentValues());
		}
		return rowId;
	}
	
	/**
	 * Each element gets its own insert, and the row ids are discarded; a null or empty list does
	 * nothing.
	 */
	public static void insert(List<EHospital> hospitals) {
		if (hospitals != null && hospitals.size() != 0) {
			for (EHospital hospital : hospitals) {
				getInstance().sqliteDB().insert(TabName, null, hospital.buildContentValues());
			}
		}
	}
	
	/**
	 * Yields the hospital's h_id code, or 0 when no row has this name.
	 */
	public int queryIdByName(String name) {
		EHospital hospital = queryByName(name);
		return hospital == null ? 0 : hospital.code;
	}
	
	/**
	 * Returns every row whose city_id equals cityCode, in the order the cursor gives them.
	 */
	public static ArrayList<EHospital> getAll(int cityCode) {
		ArrayList<EHospital> hospitals = new ArrayList<EHospital>();
		try {
			Cursor cursor = getInstance().sqliteDB().query(TabName, null, "city_id=?", new String[] {cityCode + ""}, null, null, null, null);
			if (null != cursor) {
				// moveToFirst positions the cursor before the count check, so the do/while reads
				// the current row first and stops when moveToNext finds no more.
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
						EHospital hospital = new EHospital();
						hospital.dId = cursor.getInt(cursor.getColumnIndex("ID"));
						hospital.code = cursor.getInt(cursor.getColumnIndex("h_id"));
						hospital.name = cursor.getString(cursor.getColumnIndex("name"));
						hospital.address = cursor.getString(cursor.getColumnIndex("meet_address"));
						hospital.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
						hospital.cityCode = cursor.getInt(cursor.getColumnIndex("city_id"));
						hospitals.add(hospital);
					}
					while(cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Also reached after a caught query error. In either case the caller gets an empty list on
		// this call.
		if (hospitals == null || hospitals.size() == 0) {
			GetPublicData.getHospitalData();
		}
		
		return hospitals;
	}
	
	/**
	 * If several rows share the name, only the first one the cursor returns is used; null when
	 * none match.
	 */
	public static EHospital queryByName(String name) {
		EHospital hospital = null;
		try {
			Cursor cursor = getInstance().sqliteDB().query(TabName, null, "name=?", new String[]{name}, null, null, null, null);
			if (null != cursor) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					hospital = new EHospital();
					hospital.dId = cursor.getInt(cursor.getColumnIndex("ID"));
					hospital.code = cursor.getInt(cursor.getColumnIndex("h_id"));
					hospital.name = cursor.getString(cursor.getColumnIndex("name"));
					hospital.address = cursor.getString(cursor.getColumnIndex("meet_address"));
					hospital.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
					hospital.cityCode = cursor.getInt(cursor.getColumnIndex("city_id"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hospital;
	}
	
	/**
	 * Returns an empty string when no row has this h_id.
	 */
	public static String queryNameById(int code) {
		String name = "";
		EHospital hospital = queryById(code);
		return hospital==null ? name : hospital.name;
	}
	
	/**
	 * Matches on h_id, the code from EHospital.code, not on the local ID column.
	 */
	public static EHospital queryById(int code) {
		EHospital hospital = null;
		try {
			Cursor cursor = getInstance().sqliteDB().query(TabName, null, "h_id=?", new String[]{code + ""}, null, null, null, null);
			if (null != cursor) {
				cursor.moveToFirst();
					if (cursor.getCount() > 0) {
						hospital = new EHospital();
						hospital.dId = cursor.getInt(cursor.getColumnIndex("ID"));
						hospital.code = cursor.getInt(cursor.getColumnIndex("h_id"));
						hospital.name = cursor.getString(cursor.getColumnIndex("name"));
						hospital.address = cursor.getString(cursor.getColumnIndex("meet_address"));
						hospital.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
						hospital.cityCode = cursor.getInt(cursor.getColumnIndex("city_id"));
					}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hospital;
	}
	
	/**
	 * id is matched against the ID column, which is read into dId, not h_id. If con is null or has
	 * no non-empty "name", -1 is returned; otherwise the result is the number of rows updated, 0
	 * when no ID matches.
	 */
	public static int update(int id, ContentValues con) {
		int rowId = -1;
		if (null == con || TextUtils.isEmpty(con.getAsString("name")))
			return rowId;
		try {
			rowId = getInstance().sqliteDB().update(TabName, con, "ID=?", new String[]{id + ""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}
	
	public static int deleteAll() {
		int rowId = -1;
		try {
			// A null where clause removes every row, and delete then returns how many were
			// removed.
			rowId = getInstance().sqliteDB().delete(TabName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}
	
	public static int deleteByName(String name) {
		int rowId = -1;
		// A null or empty name returns -1 without running a delete.
		if (TextUtils.isEmpty(name))
			return rowId;
		try {
			rowId = getInstance().sqliteDB().delete(TabName, "name=?", new String[]{name});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}
	
	public static int deleteById(int dId) {
		int rowId = -1;
		// Only negative ids are refused; 0 is passed through to the delete.
		if (dId < 0)
			return rowId;
		try {
			rowId = getInstance().sqliteDB().delete(TabName, "ID=?", new String[]{dId + ""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}
}
