/*
 * Stores the user's custom SMS templates in the smsTemplate table and scopes rows to the uid and
 * projectId pair fetched once at construction. The single insert, list, single update, single
 * delete and batch insert methods each fetch a database from the helper and close it before
 * returning. update and deleteArr instead store their handle in mDb and leave it open until
 * close() is called. Batch insert runs in one transaction, while batch update and the id-list
 * delete loop over or expand their input.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的短信模板Dao
 */
public class MySmsTemplateDao {
    protected static final String TAG = "MySmsTemplateDao";
	private  SQLiteDatabase mDb;
	private SQLiteOpenHelpers mSqliteOpenHelpers;
	/**
	 * Wherever it is used, element 0 is written or matched as the uid column and element 1 as
	 * projectId; the pair is not refreshed if the login changes after construction.
	 */
	private String[] mUidProjectId;
	private Context mContext;
	
	public MySmsTemplateDao(Context context) {
		this.mContext = context;
		mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
		mUidProjectId = SysUtils.getUidProjectId(mContext);
		mDb = mSqliteOpenHelpers.getWritableDatabase();
	}
	
	/**
	 *  插入 单个 自定义模版
	 */
	public void insert(MySmsTemplate myTemplate) {		
		SQLiteDatabase mSqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if(mSqLiteDatabase.isOpen()) {
			String smsTemplateValue = myTemplate.getTemplateName();
			String smsTemplateId = myTemplate.getTemplateId();
			String sql = "insert into smsTemplate (smsTempalteValue,smsTempalteId,uid,projectId) values (?,?,?,?)";
			// Binding the values instead of concatenating them lets template text contain quotes
			// or commas without breaking the statement.
			Object[] bindArgs = new Object[]{smsTemplateValue,smsTemplateId,mUidProjectId[0],mUidProjectId[1]};
			mSqLiteDatabase.execSQL(sql, bindArgs);
		}
		mSqLiteDatabase.close();
	}
	/**
	 * 获取 所有自定义模版
	 * @return
	 */
	 public List<MySmsTemplate> getAllMySmsTemplate() {
		 SQLiteDatabase mSqLiteDatabase = mSqliteOpenHelpers.getReadableDatabase();
		 String sql = "select * from smsTemplate where uid="+mUidProjectId[0]+" and projectId="+mUidProjectId[1];
		 Cursor mCursor = mSqLiteDatabase.rawQuery(sql, null);
		 List<MySmsTemplate> mMySmsTemplateList = new ArrayList<MySmsTemplate>(); 
		 // Each row becomes a MySmsTemplate built from value then id; when no rows match, the
		 // result is an empty list, never null.
		 while(mCursor.moveToNext()) {
			 String smsTempalteId = mCursor.getString(mCursor.getColumnIndex("smsTempalteId"));
			 String smsTempalteValue = mCursor.getString(mCursor.getColumnIndex("smsTempalteValue"));
			 MySmsTemplate mmMySmsTemplate = new MySmsTemplate(smsTempalteValue,smsTempalteId);
			 mMySmsTemplateList.add(mmMySmsTemplate);
		 }
		 mCursor.close();
		 mSqLiteDatabase.close();
		 return mMySmsTemplateList;
	 }
	  
	 /**
	  * 修改 单个自定义模版 
	  * @param updataSmsTemplate
	  * @param smsTempalteid
	  */
	public void updateMySmsTemplate(String updataSmsTemplate,String smsTempalteid) {
		SQLiteDatabase mSqLiteDatabase = mSqliteOpenHelpers.getReadableDatabase();
		if(mSqLiteDatabase.isOpen()) {
			// Only rows of the current uid and projectId are changed, so an id belonging to
			// another account's template matches nothing.
			String sql = "update smsTemplate set smsTempalteValue=? where smsTempalteId=? and uid=? and projectId=?";
			Object[] bindArgs = new Object[]{updataSmsTemplate,smsTempalteid,mUidProjectId[0],mUidProjectId[1]};
			mSqLiteDatabase.execSQL(sql, bindArgs);
		}
		mSqLiteDatabase.close();
	}
	
	/**
	 * 删除 单个自定义模版
	 * @param smsTempalteId
	 */
	public void deleteMySmsTemplate(String smsTempalteId) {
		SQLiteDatabase mSqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if(mSqLiteDatabase.isOpen()) {
			String sql = "delete from smsTemplate where smsTempalteId=? and uid="+mUidProjectId[0]+" and projectId="+mUidProjectId[1];
			Object[] bindArgs = new Object[]{smsTempalteId};
			mSqLiteDatabase.execSQL(sql, bindArgs);
		}
		mSqLiteDatabase.close();
	}
	 /**
	  * 批量插入自定义模版
	  * @param list
	  */
	 public void inserts(List<MySmsTemplate> list) {
		 SQLiteDatabase mSqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		 if(mSqLiteDatabase.isOpen()) {
			 // All rows are committed together: setTransactionSuccessful must precede
			 // endTransaction, otherwise endTransaction rolls back every insert in the batch.
			 mSqLiteDatabase.beginTransaction();

			 for(MySmsTemplate template : list) {
				 String smsTemplateName = template.getTemplateName();
				 String smsTemplateId =template.getTemplateId();
				 String sql = "insert into smsTemplate (smsTempalteValue,smsTempalteId,uid,projectId) values (?,?,?,?)";
				 Object[] bindArgs = new Object[]{smsTemplateName,smsTemplateId,mUidProjectId[0],mUidProjectId[1]};
				 mSqLiteDatabase.execSQL(sql, bindArgs);
			 }
			 mSqLiteDatabase.setTransactionSuccessful();
			 mSqLiteDatabase.endTransaction();
		 }
		 mSqLiteDatabase.close();
	 }
	 
	 /**
	  * 更新自定义模版
	  * @param list
	  */
	 public void upDataMyGroup(List<MySmsTemplate> list) {
		 // An empty list issues no statements; otherwise each element becomes one separate update
		 // call, with no enclosing transaction.
		 int length = list.size();
		 if(length > 0) {
			 for(int i = 0; i < length; i ++) {
				 MySmsTemplate model = list.get(i);
				 update(model);
			 }
		 }
	 }
	 public void update(MySmsTemplate model) {
		 ContentValues values = getContentValues(model);
		 // Rows are matched by template id alone, across all uid and projectId values, and
		 // getContentValues also rewrites uid and projectId to the current pair.
		 String whereClause = "smsTempalteId = ?"; 
		 String[] whereArgs = new String[]{model.getTemplateId() + ""};
		 mDb = mSqliteOpenHelpers.getWritableDatabase();
		 mDb.update("smsTemplate", values, whereClause, whereArgs);
	 }

	 /**
	  * model 转换 contentValues 
	  * @param model
	  * @return
	  */
	 private ContentValues getContentValues(MySmsTemplate model) {
		 ContentValues values = new ContentValues();
		 values.put("smsTempalteId", model.getTemplateId());
		 values.put("smsTempalteValue", model.getTemplateName());
		 values.put("uid", mUidProjectId[0]);
		 values.put("projectId",mUidProjectId[1]);
		 return values;
		 
	 }
	 /**
	  * 删除 指定id的信息
	  * @param ids
	  */
	 public void deleteArr(String ids) {
		 // The string "0" means no ids and deletes nothing. For "3, 7" the split yields ["3", "
		 // 7"], trimming gives ["3", "7"] and the loop builds "?,?", so the statement becomes "...
		 // in ( ?,?)" with one bound id per placeholder. Unlike deleteMySmsTemplate, no uid or
		 // projectId filter applies.
		 if(!ids.equals("0")) {
			 String[] idArr = ids.split(",");
			 StringBuilder placeholders = new StringBuilder();
			 for(int i = 0; i < idArr.length; i ++) {
				 idArr[i] = idArr[i].trim();
				 placeholders.append(i == 0 ? "?" : ",?");
			 }
			 String sql = "delete from smsTemplate where smsTempalteId in ( " + placeholders +")";
			 mDb = mSqliteOpenHelpers.getWritableDatabase();
			 mDb.execSQL(sql, idArr);
		 }
	 }
	 /**
	  *  关闭 数据库
	  */
	public void close() {
		// Closes only the handle held in mDb, which the constructor, update and deleteArr assign.
		mDb.close();
	}
}
