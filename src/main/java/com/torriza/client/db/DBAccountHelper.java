/*
 * Opens a SQLite database per account, named by the account phone, an underscore and axpz.db, and
 * defines the contacts table. Creation and each upgrade run the same CREATE TABLE IF NOT EXISTS,
 * so an upgrade adds the table if absent but leaves an existing one unchanged.
 */
package com.torriza.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torriza.client.MyApplication;

public class DBAccountHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "axpz.db";
	static final String TABLES_NAME_CONTACT = "contacts";
	
	private String account = "";
	
	public DBAccountHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
		// account is the text before the first underscore, e.g. "123_axpz.db" gives "123"; a name
		// with no underscore yields the whole name.
		String str[] = name.split("_");
		
		account = str[0];
	}

	public DBAccountHelper(Context context, int version) {
		// Builds the name as phone + "_axpz.db", which the other constructor splits back into the
		// account.
		this(context, MyApplication.getAccountPhone(context) + "_" + DATABASE_NAME, null, version);
	}
	
	public String getAccount() {
		return account;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		createTableForContacts(db);
	}

	void createTableForContacts(SQLiteDatabase db) {
		// USERID is declared as LONG, a type name SQLite gives numeric affinity.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLES_NAME_CONTACT + " ("
				+ ContactsColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

				+ ContactsColumn.USERID + " LONG, " 
				+ ContactsColumn.USERNAME + " TEXT, " 
				+ ContactsColumn.SEX + " INTEGER, " 
				+ ContactsColumn.PHONE + " TEXT, " 
				+ ContactsColumn.IDENTITY_TYPE + " INTEGER, "
				+ ContactsColumn.IDENTITY_ID + " TEXT )";
		db.execSQL(sql);
	}

	class BaseColumn {
		public static final String ID = "ID";
	}
	
	public class ContactsColumn extends BaseColumn {
		public static final String USERID = "userid";
		public static final String USERNAME = "username";
		public static final String SEX = "sex";
		public static final String PHONE = "phone";
		public static final String IDENTITY_TYPE = "certtype";
		public static final String IDENTITY_ID = "identityID";
		public static final String UNREAD_NUM = "unreadCount";
	}
}
