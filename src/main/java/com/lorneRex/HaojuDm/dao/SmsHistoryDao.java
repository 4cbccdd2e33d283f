/*
 * Stores and reads SMS send records in the smsHistory table. Each method opens the database
 * through SQLiteOpenHelpers and closes it before returning. insert writes a whole list in one
 * transaction, insertItem writes a single row, and getAllSmsHistory reads every row back into
 * models.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.SmsHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class SmsHistoryDao {

	protected static final String TAG = "SmsHistory";
	private Context mContext;
	private SQLiteOpenHelpers mSqliteOpenHelpers;
	
	public SmsHistoryDao(Context mContext) {
		super();
		this.mContext = mContext;
		mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
	}

	/**
	 * Values are bound through ? placeholders, so quotes in the message text need no escaping. One
	 * transaction around the loop commits all rows together instead of once per row. An empty list
	 * commits an empty transaction.
	 */
	public void insert(List<SmsHistoryModel> smsHistoryModelList) {
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			for (SmsHistoryModel smsHistoryModel : smsHistoryModelList) {
				String name = smsHistoryModel.getName();
				String phone = smsHistoryModel.getPhone();
				String smsContent = smsHistoryModel.getSmsContent();
				String time = smsHistoryModel.getTime();
				db.execSQL("insert into smsHistory (name,phone,smsContent,time) values (?,?,?,?)", new Object[]{name,phone,smsContent,time});
			}
			// Must be called before endTransaction. Without it, endTransaction rolls back every
			// row inserted above.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	
	/**
	 * 获取所有短信发送记录
	 */
	public List<SmsHistoryModel> getAllSmsHistory(){
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
		// table gives an empty list, never null.
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		String sql = "select * from smsHistory";
		Cursor cursor = db.rawQuery(sql, null);
		List<SmsHistoryModel> smsHistoryList = new ArrayList<SmsHistoryModel>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String smsContent = cursor.getString(cursor.getColumnIndex("smsContent"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			// The constructor takes content, phone, time, name, which is not the order the columns
			// are read above.
			SmsHistoryModel smsHistoryModel = new SmsHistoryModel(smsContent, phone, time, name);
			smsHistoryList.add(smsHistoryModel);
		}
		cursor.close();
		db.close();
		return smsHistoryList;
	}
	
	public void insertItem(SmsHistoryModel smsHistoryModel) {
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if (db.isOpen()) {
			String name = smsHistoryModel.getName();
			String phone = smsHistoryModel.getPhone();
			String smsContent = smsHistoryModel.getSmsContent();
			String time = smsHistoryModel.getTime();
			db.execSQL("insert into smsHistory (name,phone,smsContent,time) values (?,?,?,?)", new Object[]{name,phone,smsContent,time});
		}
		db.close();
	}
	
	// 按客户id删除
	public void deleteContactItem(int cid){
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if(db.isOpen()){
			db.execSQL("delete from appContact where cId=?",new Integer[] { cid });
		}
		db.close();
	}
	

}
