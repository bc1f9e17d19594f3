/*
 * Stores and reads service records in the yfservice table, mapping each row to and from a
 * YFService. A writable connection opens in the constructor and stays open until closeDB. The
 * three query overloads return all rows, rows of one yf_leibie value, or rows with one yf_id, each
 * sorted by yf_ordernumber from highest to lowest, and each builds objects the same way from its
 * matching queryTheCursor overload. DeleteTable empties the table and restarts its row numbering.
 */
package com.galrevex.m.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrevex.m.model.YFService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DBManagerYFService {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManagerYFService(Context context) {
		helper = new DBHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	/**
	 * add a service
	 * 
	 * @param p
	 */
	public void add(YFService p) {
		db.beginTransaction(); // 开始事务
		try {
			// Parameters bind in table column order after _id: yf_id from getID, then name, size,
			// color, price, leibie, insured rate, order number, images and jump url; the null lets
			// SQLite assign _id.
			db.execSQL("INSERT INTO yfservice VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
					p.getID(),p.getName(), p.getSize(), p.getColor(), p.getPrice(), p.getLeibie(), p.getInsured_rate(), p.getOrdernumber(), p.getImages(), p.getJumpurl() });
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * query all services, return list
	 * 
	 * @return List<YFService>
	 * @throws UnsupportedEncodingException 
	 */
	public List<YFService> query() throws UnsupportedEncodingException {
		ArrayList<YFService> arrayList = new ArrayList<YFService>();
		Cursor cursor = queryTheCursor();
		while (cursor.moveToNext()) {
			YFService p = new YFService();
			// setID takes yf_id, the record's own id, not the local _id key.
			p.setID(cursor.getInt(cursor.getColumnIndex("yf_id")));
			p.setName(cursor.getString(cursor.getColumnIndex("yf_name")));
			p.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			p.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));
			p.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));
			p.setLeibie(cursor.getString(cursor.getColumnIndex("yf_leibie")));
			p.setInsured_rate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			p.setOrdernumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			// Count is not stored in the table, so every loaded record starts at 0.
			p.setCount(0);
			p.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			p.setJumpurl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			arrayList.add(p);
		}
		cursor.close();
		return arrayList;
	}
	public List<YFService> query(String leibie) throws UnsupportedEncodingException {
		ArrayList<YFService> arrayList = new ArrayList<YFService>();
		// The argument is bound as a parameter and must match yf_leibie exactly; no match gives an
		// empty list.
		Cursor cursor = queryTheCursor(leibie);
		while (cursor.moveToNext()) {
			YFService p = new YFService();
			p.setID(cursor.getInt(cursor.getColumnIndex("yf_id")));
			p.setName(cursor.getString(cursor.getColumnIndex("yf_name")));
			p.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			p.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));
			p.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));
			p.setLeibie(cursor.getString(cursor.getColumnIndex("yf_leibie")));
			p.setInsured_rate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			p.setOrdernumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			p.setCount(0);
			p.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			p.setJumpurl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			arrayList.add(p);
		}
		cursor.close();
		return arrayList;
	}
	public List<YFService> query(int id) throws UnsupportedEncodingException {
		ArrayList<YFService> arrayList = new ArrayList<YFService>();
		// yf_id has no unique constraint, so adding the same service twice makes this return both
		// copies.
		Cursor cursor = queryTheCursor(id);
		while (cursor.moveToNext()) {
			YFService p = new YFService();
			p.setID(cursor.getInt(cursor.getColumnIndex("yf_id")));
			p.setName(cursor.getString(cursor.getColumnIndex("yf_name")));
			p.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			p.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));
			p.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));
			p.setLeibie(cursor.getString(cursor.getColumnIndex("yf_leibie")));
			p.setInsured_rate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			p.setOrdernumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			p.setCount(0);
			p.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			p.setJumpurl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			arrayList.add(p);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * query all services, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// desc puts the highest yf_ordernumber first; rows with equal order numbers come back in
		// no fixed order.
		Cursor c = db.rawQuery("SELECT * FROM yfservice order by yf_ordernumber desc", null);
		return c;
	}
	public Cursor queryTheCursor(String leibie) {
		Cursor c = db.rawQuery("SELECT * FROM yfservice where yf_leibie=? order by yf_ordernumber desc", new String[] { leibie });
		return c;
	}
	public Cursor queryTheCursor(int id) {
		// The int is joined into the SQL text directly; as an int it can only form a number
		// literal, e.g. id 7 gives where yf_id=7.
		Cursor c = db.rawQuery("SELECT * FROM yfservice where yf_id="+id+" order by yf_ordernumber desc", null);
		return c;
	}
	public long getCount() {
		Cursor c = db.rawQuery("SELECT count(*) FROM yfservice", null);
		c.moveToFirst();
		// count(*) always yields one row, so this reads 0 for an empty table.
		long count = c.getLong(0);
		c.close();
		return count;
	}
	public long getCount(String leibie) {
		Cursor c = db.rawQuery("SELECT count(*) FROM yfservice where yf_leibie=?", new String[] { leibie });
		c.moveToFirst();
		long count = c.getLong(0);
		c.close();
		return count;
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
			db.execSQL("delete from yfservice");
			// Resetting this table's sqlite_sequence entry makes the next add get _id 1 again;
			// yfcartlist is cleared separately by its own manager.
			db.execSQL("update sqlite_sequence SET seq = 0 where name ='yfservice'");
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

}
