/*
 * All managers share one DBHelper. It is made under a class lock on the first sqliteDB call, so
 * two threads can't each make one.
 */
package com.torriza.client.db;

import android.database.sqlite.SQLiteDatabase;

import com.torriza.client.MyApplication;

/** Base of the managers of the shared database (DBHelper), opened on first use. */
public abstract class ASQLManager {
	static final int DB_VERSION = 1;
	private static DBHelper helper;

	protected SQLiteDatabase sqliteDB() {
		synchronized (ASQLManager.class) {
			if (helper == null) {
				helper = new DBHelper(MyApplication.getInstance(), DB_VERSION);
			}
		}
		return helper.getWritableDatabase();
	}
}
