/*
 * Static helpers for the city table, all going through one lazily created CitySqlManager and its
 * sqliteDB. Reads build ECity objects from the ID, name and c_id columns; writes use ContentValues
 * from ECity. Most methods catch exceptions, print them and return -1, null or an empty list; the
 * insert methods do not catch.
 */
package com.torriza.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torriza.client.entity.ECity;
import com.torriza.client.util.GetPublicData;

import java.util.ArrayList;
import java.util.List;

public class CitySqlManager extends ASQLManager {
	private static CitySqlManager instance;

	private static String TabName = DBHelper.TABLES_NAME_CITY;

	// 单例模式，很方便管理Sql连接
	private static CitySqlManager getInstance() {
		if (instance == null)
			instance = new CitySqlManager();
		
		return instance;
	}

	// 插入一行数据，返回插入后的id
	public static long insert(ECity city) {
		// Nameless cities get -1 before the database is opened; otherwise the SQLite insert
		// result, -1 on failure, is returned.
		if (city == null || TextUtils.isEmpty(city.name))
			return -1;

		SQLiteDatabase db = getInstance().sqliteDB();
		return db.insert(TabName, null, city.buildContentValues());
	}

	/**
	 * Inserts one row at a time with no result; unlike insert(ECity), it does not skip nameless
	 * cities.
	 */
	public static void insert(List<ECity> list) {
		if (list == null || list.size() == 0)
			return;

		for (ECity city : list) {
			getInstance().sqliteDB().insert(TabName, null, city.buildContentValues());
		}
	}

	// 返回表中的所有数据，表为空时重新获取城市数据
	public static ArrayList<ECity> getAll() {
		ArrayList<ECity> list = new ArrayList<ECity>();
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			Cursor cursor = db.query(TabName, null, null, null, null, null, null, null);
			if (cursor != null) {
				// The do-while reads the row moveToFirst reached before moving on, so each row is
				// read once.
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
						ECity city = new ECity();
						city.dId = cursor.getInt(cursor.getColumnIndex(DBHelper.BaseColumn.ID));
						city.name = cursor.getString(cursor.getColumnIndex(DBHelper.CityColumn.NAME));
						city.code = cursor.getInt(cursor.getColumnIndex(DBHelper.CityColumn.C_ID));

						list.add(city);
					} while (cursor.moveToNext());
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Covers both an empty table and a query that threw; GetPublicData.getCityData() is
		// called, but the list returned here stays empty.
		if (list == null || list.size() == 0) {
			GetPublicData.getCityData();
		}
		return list;
	}

	// 更新一行数据
	public static int updat(int id, ContentValues values) {
		// The values must carry a non-empty name, so an update without it is refused with -1;
		// otherwise the changed row count is returned.
		if (values == null || TextUtils.isEmpty(values.getAsString(DBHelper.CityColumn.NAME)))
			return -1;

		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.update(TabName, values, DBHelper.BaseColumn.ID + "=?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static ECity queryByName(String name) {
		if (name == null)
			return null;

		ECity city = null;
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			// If several rows share the name, only the first row the cursor returns is used.
			Cursor cursor = db.query(TabName, null, DBHelper.CityColumn.NAME + "=?", new String[] { name }, null,
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();

				if (cursor.getCount() > 0) {
					city = new ECity();
					city.dId = cursor.getInt(cursor.getColumnIndex(DBHelper.BaseColumn.ID));
					city.name = cursor.getString(cursor.getColumnIndex(DBHelper.CityColumn.NAME));
					city.code = cursor.getInt(cursor.getColumnIndex(DBHelper.CityColumn.C_ID));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}
	
	public static ECity queryByCode(int code) {
		ECity city = null;
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			// code is matched against c_id as a string argument, e.g. 101 becomes "101".
			Cursor cursor = db.query(TabName, null, DBHelper.CityColumn.C_ID + "=?", new String[] { code + "" }, null,
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();

				if (cursor.getCount() > 0) {
					city = new ECity();
					city.dId = cursor.getInt(cursor.getColumnIndex(DBHelper.BaseColumn.ID));
					city.name = cursor.getString(cursor.getColumnIndex(DBHelper.CityColumn.NAME));
					city.code = cursor.getInt(cursor.getColumnIndex(DBHelper.CityColumn.C_ID));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	public static int deleteAll() {
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.delete(TabName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static int deleteByName(String name) {
		if (TextUtils.isEmpty(name))
			return  -1;

		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.delete(TabName, DBHelper.CityColumn.NAME + "=?", new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static int deleteById(int id) {
		// Negative ids return -1 without touching the database; otherwise the deleted row count is
		// returned.
		if (id < 0)
			return -1;

		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.delete(TabName, DBHelper.BaseColumn.ID + "=?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}
}
