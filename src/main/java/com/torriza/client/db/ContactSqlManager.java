/*
 * Static helpers for the contacts table in the per-account database, all going through one
 * ContactSqlManager. getInstance compares the instance's account with
 * MyApplication.getAccount().phone and, when they differ, releases it and builds a new one, so
 * calls after an account switch reach the new account's data; destory releases it outright. Reads
 * map cursor rows to EContact objects and writes use EContact's ContentValues.
 */
package com.torriza.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torriza.client.MyApplication;
import com.torriza.client.entity.EContact;

import java.util.ArrayList;
import java.util.List;

public class ContactSqlManager extends AAcountSQLManager {
	private static ContactSqlManager instance;

	private static String TabName = DBAccountHelper.TABLES_NAME_CONTACT;

	// 单例模式，很方便管理Sql连接
	private static ContactSqlManager getInstance() {
		if (instance == null) {
			instance = new ContactSqlManager();
		} else if (!instance.getAccount().equals(MyApplication.getAccount().phone)) {
			instance.release();
			instance = new ContactSqlManager();
		}
		
		return instance;
	}
	
	public static void destory() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}

	// 插入一行数据，返回插入后的id
	public static long insertContact(EContact contact) {
		// A contact needs both a name and an identify value; otherwise -1 is returned without
		// opening the database.
		if (contact == null || TextUtils.isEmpty(contact.name) || TextUtils.isEmpty(contact.identify))
			return -1;

		SQLiteDatabase db = getInstance().sqliteDB();
		return db.insert(TabName, null, contact.buildContentValues());
	}

	public static void insert(List<EContact> list) {
		if (list == null || list.size() == 0)
			return;

		for (EContact contact : list) {
			getInstance().sqliteDB().insert(TabName, null, contact.buildContentValues());
		}
	}

	// 返回表中的所有数据，无数据或发生异常时返回null
	public static ArrayList<EContact> getContacts() {
		ArrayList<EContact> list = null;
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			Cursor cursor = db.query(TabName, null, null, null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					list = new ArrayList<EContact>();
					do {
						EContact contact = new EContact();
						// Column names differ from field names: username fills name, and
						// identityID fills identify.
						contact.id = cursor.getInt(cursor.getColumnIndex(DBAccountHelper.BaseColumn.ID));
						contact.userid = cursor.getLong(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.USERID));
						contact.name = cursor.getString(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.USERNAME));
						contact.phone = cursor.getString(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.PHONE));
						contact.sex = cursor.getInt(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.SEX));
						contact.certtype = cursor.getInt(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.IDENTITY_TYPE));
						contact.identify = cursor.getString(cursor.getColumnIndex(DBAccountHelper.ContactsColumn.IDENTITY_ID));

						list.add(contact);
					} while (cursor.moveToNext());
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	// 更新一行数据
	public static int updateContactByName(int id, ContentValues values) {
		// Rows are matched on the ID column; the values must include a non-empty username, or -1
		// is returned.
		if (values == null || TextUtils.isEmpty(values.getAsString(DBAccountHelper.ContactsColumn.USERNAME)))
			return -1;
		
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.update(TabName, values, DBAccountHelper.BaseColumn.ID + "=?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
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

	public static int deleteContactByName(String name) {
		if (TextUtils.isEmpty(name))
			return -1;

		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.delete(TabName, DBAccountHelper.ContactsColumn.USERNAME + "=?", new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}
	
	public static int deleteContactById(long userid) {
		// Deletes by the userid column, not the row ID; a negative userid returns -1.
		if (userid < 0)
			return -1;
		
		try {
			SQLiteDatabase db = getInstance().sqliteDB();
			return db.delete(TabName, DBAccountHelper.ContactsColumn.USERID + "=?", new String[] { userid + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}

}
