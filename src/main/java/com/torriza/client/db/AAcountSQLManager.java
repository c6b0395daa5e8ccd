/*
 * Gives subclasses the logged-in account's database through their own DBAccountHelper, made from
 * the application context when the manager is constructed. release closes that helper once the
 * manager's work is done.
 */
package com.torriza.client.db;

import android.database.sqlite.SQLiteDatabase;

import com.torriza.client.MyApplication;

/** Base of the managers of the logged-in account's own database (DBAccountHelper). */
public abstract class AAcountSQLManager {
	static final int DB_VERSION = 1;
	private DBAccountHelper helper;

	protected AAcountSQLManager() {
		helper = new DBAccountHelper(MyApplication.getInstance(), DB_VERSION);
	}

	/** The phone whose database this manager opened. */
	public String getAccount() {
		return helper.getAccount();
	}

	protected SQLiteDatabase sqliteDB() {
		return helper.getWritableDatabase();
	}

	public void release() {
		helper.close();
	}
}
