/*
 * Creates and versions the app's SQLite database file with two tables: yfservice, one row per
 * service record, and yfcartlist, key/value string pairs. Both manager classes open the database
 * through this helper and share its schema.
 */
package com.galrevex.m.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run on existing installs, which drops both tables with all
	 * their rows and recreates them empty.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "muyi88.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS yfservice(_id INTEGER PRIMARY KEY AUTOINCREMENT, yf_id INTEGER, yf_name varchar(200), yf_size varchar(20), yf_color varchar(20), yf_price FLOAT, yf_leibie varchar(50), yf_insured_rate FLOAT, yf_ordernumber INTEGER, yf_images varchar(200), yf_jumpurl varchar(200))";
		db.execSQL(sql);
		String sql2 = "CREATE TABLE IF NOT EXISTS yfcartlist(_id INTEGER PRIMARY KEY AUTOINCREMENT, yf_key varchar(50), yf_value varchar(50))";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS yfservice");
		db.execSQL("DROP TABLE IF EXISTS yfcartlist");
		onCreate(db);
	}

}
