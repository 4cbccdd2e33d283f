/*
 * Stores push notifications in the push table and reads them back through one database handle
 * opened in the constructor and released by close. Each row records the uid, projectId, client id,
 * time, type, content and client name taken from a PushMode. updateClient keeps the stored client
 * name in step after a customer is renamed.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.PushMode;

import java.util.ArrayList;
import java.util.List;

public class PushDao {
	private static final String TAG = "PushDao";
	private Context mContext;
	private final String TABLE = "push";
	
	private SQLiteDatabase mDatabase;
	private SQLiteOpenHelpers mHelper;

	public PushDao(Context ctx){
		mContext = ctx;
		mHelper = new SQLiteOpenHelpers(mContext);
		mDatabase = mHelper.getWritableDatabase();
	}
	/**
	 * 添加 一条 推送
	 * @param model 
		 */
	public void insert(PushMode model){
		ContentValues values = getContentValues(model);
		mDatabase.insert(TABLE, null, values);
	}
	private ContentValues getContentValues(PushMode model){
		ContentValues initialValues = new ContentValues();
		// Unlike the other DAOs here, uid and projectId come from the model itself rather than
		// from stored login values.
		initialValues.put("uid", model.getUid());
		initialValues.put("projectId", model.getProjectId());
		initialValues.put("clientId", model.getClientId());
		initialValues.put("pushTime", model.getPushTime());
		initialValues.put("pushType", model.getPushType());
		initialValues.put("pushContent", model.getPushContent());
		initialValues.put("clientName", model.getClientName());
		return initialValues;
	}
	/**
	 * 更新 推送中对应客户的名字
	 * @param client
	 */
	public void updateClient(AppContact client){
		ContentValues initialValues = new ContentValues();
		String whereClause =  "clientId = ?";
		initialValues.put("clientName", client.getName());
		// Every push row for that client id gets the new name.
		String[] whereArgs = new String[]{client.getcId()+""};
		mDatabase.update(TABLE, initialValues, whereClause, whereArgs);
	}
	/**
	 * 获取推送消息
	 */
	public List<PushMode> getAll(int clientId){
		// LIMIT 1 with no ORDER BY means the list holds at most one entry and the query does not
		// fix which row that is; only type, time, content and client name are copied into the
		// model.
		String sql = "SELECT * FROM push Limit 1";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		List<PushMode> list = new ArrayList<PushMode>();
		while(cursor.moveToNext()){
			PushMode mode = new PushMode();
			mode.setPushType(cursor.getInt(cursor.getColumnIndex("pushType")));
			mode.setPushTime(cursor.getString(cursor.getColumnIndex("pushTime")));
			mode.setPushContent(cursor.getString(cursor.getColumnIndex("pushContent")));
			mode.setClientName(cursor.getString(cursor.getColumnIndex("clientName")));
			list.add(mode);
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取一条消息
	 */
	public PushMode getOne(int clientId){
		// Stays null when the push table is empty; the loop runs at most once because of LIMIT 1.
		PushMode mode = null;
		String sql = "SELECT * FROM push Limit 1";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while(cursor.moveToNext()){
			mode = new PushMode();
			mode.setPushType(cursor.getInt(cursor.getColumnIndex("pushType")));
			mode.setPushTime(cursor.getString(cursor.getColumnIndex("pushTime")));
			mode.setPushContent(cursor.getString(cursor.getColumnIndex("pushContent")));
			mode.setClientName(cursor.getString(cursor.getColumnIndex("clientName")));
		}
		cursor.close();
		return mode;
	}
	/**
	 * 关闭 数据库
	 */
	public void close(){
		mDatabase.close();
	}
}
