/*
 * Reads and writes the yfcartlist table as string key/value entries, opening one writable
 * connection in the constructor and holding it until closeDB. addOrmodify is the upsert path: it
 * counts rows for the key, then either changes them through Update or inserts a new row through
 * add. Update deletes the key's rows instead when given the value "0-0", so that value removes an
 * entry rather than storing it. Each write runs in its own transaction.
 */
package com.galrevex.m.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrevex.m.model.YFCatList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DBManagerYFCartList {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManagerYFCartList(Context context) {
		helper = new DBHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	/**
	 * add a cart entry
	 * 
	 * @param p
	 */
	public void add(YFCatList p) {
		db.beginTransaction(); // 开始事务
		try {
			// The null first value lets SQLite assign _id from the table's autoincrement sequence.
			db.execSQL("INSERT INTO yfcartlist VALUES(null, ?, ?)", new Object[] {
					p.getKey(), p.getValue() });
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * query all cart entries, return list
	 * 
	 * @return List<YFCatList>
	 * @throws UnsupportedEncodingException 
	 */
	public List<YFCatList> query() throws UnsupportedEncodingException {
		ArrayList<YFCatList> arrayList = new ArrayList<YFCatList>();
		// Rows come back sorted by key; an empty table yields an empty list, not null.
		Cursor cursor = queryTheCursor();
		while (cursor.moveToNext()) {
			YFCatList p = new YFCatList();
			p.setID(cursor.getInt(cursor.getColumnIndex("_id")));
			p.setKey(cursor.getString(cursor.getColumnIndex("yf_key")));
			p.setValue(cursor.getString(cursor.getColumnIndex("yf_value")));
			arrayList.add(p);
		}
		cursor.close();
		return arrayList;
	}
	public List<YFCatList> query(String key) throws UnsupportedEncodingException {
		ArrayList<YFCatList> arrayList = new ArrayList<YFCatList>();
		// Only rows whose key equals the argument exactly are returned; yf_key is not unique, so
		// several rows can share one key.
		Cursor cursor = queryTheCursor(key);
		while (cursor.moveToNext()) {
			YFCatList p = new YFCatList();
			p.setID(cursor.getInt(cursor.getColumnIndex("_id")));
			p.setKey(cursor.getString(cursor.getColumnIndex("yf_key")));
			p.setValue(cursor.getString(cursor.getColumnIndex("yf_value")));
			arrayList.add(p);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * query all cart entries, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM yfcartlist order by yf_key", null);
		return c;
	}
	public Cursor queryTheCursor(String key) {
		Cursor c = db.rawQuery("SELECT * FROM yfcartlist where yf_key=? order by yf_key", new String[] { key });
		return c;
	}
	public int getCount() {
		Cursor c = db.rawQuery("SELECT count(*) FROM yfcartlist", null);
		// count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
		// count, 0 for an empty table.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}
	public int getCount(String key) {
		Cursor c = db.rawQuery("SELECT count(*) FROM yfcartlist where yf_key=?", new String[] { key });
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	public void addOrmodify(YFCatList entry) {
		String key = entry.getKey();
		String value = entry.getValue();
		// Example: with a row for key k, addOrmodify(k, "2") updates that row; with none, a new
		// row k/"2" is inserted.
		if (getCount(key) > 0) {
			Update(key, value);
		} else {
			add(entry);
		}
	}
	
	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
	public void DeleteTable() {
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("delete from yfcartlist");
			// Resetting the sqlite_sequence entry makes the next insert start _id again at 1
			// instead of continuing past the deleted rows.
			db.execSQL("update sqlite_sequence SET seq = 0 where name ='yfcartlist'");
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	public void Update(String key, String value) {
		db.beginTransaction(); // 开始事务
		try {
			ContentValues values = new ContentValues();
			values.put("yf_key", key);
			values.put("yf_value", value);
			String[] args = { String.valueOf(key) };
			// value.equals throws on a null value; exactly "0-0" deletes every row with this key
			// instead of writing it.
			if(value.equals("0-0")){
				db.delete("yfcartlist", "yf_key=?",
						args);
			}else{
				// Rewrites yf_key with the same key and sets yf_value on every matching row.
				db.update("yfcartlist", values, "yf_key=?",
					args);
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
}
