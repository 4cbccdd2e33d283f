/*
 * Tracks batches of customers pushed for bulk messaging in the tempContacts table, where rows
 * sharing a clientPushId form one batch. getMax finds the highest batch id among unread rows of
 * the current uid and projectId, and getAll returns that batch. update marks that batch read, so
 * the next getMax call moves on to the next-highest unread batch. All methods share one database
 * handle opened in the constructor and released by close.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.PushClientModel;

import java.util.ArrayList;
import java.util.List;

public class PushClientDao {
	private static final String TAG = "PushClientDao";
	private Context mContext;
	private final String TABLE = "tempContacts";
	
	private SQLiteDatabase mDatabase;
	private SQLiteOpenHelpers mHelper;
	private SharedPreferences mPersonInfo;//保存登录用户信息
	/**
	 * Read once from the personinfo preferences in the constructor, defaulting to "0", so queries
	 * built from these fields do not see a later login.
	 */
	private String mUid = "";
	private String mProjectId = "";

	public PushClientDao(Context ctx){
		mContext = ctx;
		mPersonInfo = mContext.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mHelper = new SQLiteOpenHelpers(ctx);
		mDatabase = mHelper.getWritableDatabase();
		mUid = mPersonInfo.getString("uid", "0");
		mProjectId = mPersonInfo.getString("projectId", "0");
	}
	/**
	 * 获取最大的push id
	 */
	public int getMax(){
		int max = 0;
		// An aggregate query always returns exactly one row, with NULL in clientPushId when no
		// unread row matches.
		String sql = "SELECT MAX(clientPushId) as clientPushId FROM tempContacts WHERE isRead=0 and uid =" +mUid + " and projectId=" + mProjectId;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			max = cursor.getInt(cursor.getColumnIndex("clientPushId"));
		}
		cursor.close();
		return max;
	}
	/**
	 * 获取群发的客户
	 */
	public List<PushClientModel> getAll(){
		// Example: unread rows with clientPushId 4 and 5 give max 5, so only the batch-5 rows are
		// returned.
		int max = getMax();
		String sql = "SELECT * FROM "+TABLE+" WHERE clientPushId=" + max + " and isRead = 0 and uid=" +mUid + " and projectId=" + mProjectId;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		List<PushClientModel> list = new ArrayList<PushClientModel>();
		while(cursor.moveToNext()){
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			String pushReason = cursor.getString(cursor.getColumnIndex("pushReason"));
			String times = cursor.getString(cursor.getColumnIndex("times"));
			int clientPushId = cursor.getInt(cursor.getColumnIndex("clientPushId"));
			int clientId = cursor.getInt(cursor.getColumnIndex("clientId"));
			int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
			list.add(new PushClientModel(times, name, mobile, pushReason, clientPushId, clientId, isRead));
		}
		cursor.close();
		return list;
	}
	/**
	 * 添加相关的多条 群发
	 * @param list
	 * @return
	 */
	public int insertArr(List<PushClientModel> list){
		int length = list.size(); 
		if(length > 0){
			for(int i = 0; i < length; i ++){
				PushClientModel model = list.get(i);
				insert(model);
			}
		}
		// Returns the list size, not the number of rows actually written, since the result of each
		// insert is not checked.
		return length;
	}
	/**
	 * 添加 一个 群发 客户
	 * @param model 
		 */
	public void insert(PushClientModel model){
		ContentValues values = getContentValues(model);
		mDatabase.insert(TABLE, null, values);
	}
	private ContentValues getContentValues(PushClientModel model){
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", model.getName());
		initialValues.put("mobile", model.getMobile());
		initialValues.put("times", model.getTimes());
		initialValues.put("pushReason", model.getPushReason());
		initialValues.put("clientPushId", model.getClientPushId());
		initialValues.put("clientId", model.getClientId());
		initialValues.put("isRead", model.getIsRead());
		// uid is re-read and parsed as an integer on every insert, throwing NumberFormatException
		// if the stored value is not numeric, while projectId is stored as the cached string.
		initialValues.put("uid", Integer.parseInt(mPersonInfo.getString("uid", "0")));
		initialValues.put("projectId", mProjectId);
		return initialValues;
	}
	/**
	 * 将最新一批群发客户标记为已读
	 */
	public void update(){
		// Marks every row carrying the newest unread batch id as read, with no uid or projectId
		// filter; calling it after getAll clears the same batch that getAll returned.
		int max = getMax();
		String whereClause = "clientPushId = ?"; 
		String[] whereArgs = new String[]{max + ""};
		ContentValues values =  new ContentValues();
		values.put("isRead", 1);
		mDatabase.update(TABLE, values, whereClause, whereArgs);
	}
	/**
	 * 关闭 数据库
	 */
	public void close(){
		mDatabase.close();
	}
}
