/*
 * Manages reminders in the remind table: counting them, single and bulk insert and update, finding
 * the next upcoming reminder, and deleting by client, id or id list. Every method uses one
 * database handle opened in the constructor; only getAll checks whether it is still open and
 * reopens it. The uid and projectId are read from the personinfo preferences on each call that
 * needs them, so a change of login is seen without recreating the DAO.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.RemindModel;

import java.util.ArrayList;
import java.util.List;

public class RemindDao {
	private Context mContext;
	
	private SQLiteDatabase mDatabase;
	private SQLiteOpenHelpers mHelper;
	private SharedPreferences mPersoninfo;

	public RemindDao(Context ctx){
		mContext = ctx;
		mPersoninfo = mContext.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mHelper = new SQLiteOpenHelpers(ctx);
		mDatabase = mHelper.getWritableDatabase();
	}
	/**
	 * 获取 提醒的数量
	 * @param type 等于-1时 获取全部，不等-1时，获取提醒类型
	 */
	public int getCount(int type){
		String searche = "";
		if(type != -1){
			// Example: type 2 appends " and remindType = 2"; -1 leaves the suffix empty so
			// reminders of every type are counted.
			searche = " and remindType = "+type;
		}
		String[] searchArr = new String[]{mPersoninfo.getString("uid", "0"),mPersoninfo.getString("projectId", "0")};
		String sql = " SELECT COUNT(*) AS cnt  FROM remind WHERE uid=? and projectId=? "+searche;
		int count = 0;
		Cursor cursor = mDatabase.rawQuery(sql, searchArr);
		// COUNT(*) always yields one row, so count stays 0 only when no reminder matches.
		if(cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 获取 未完成 提醒 的数量
	 */
	public int getNotComplete(){
		String sql = " SELECT COUNT(*) AS cnt  FROM remind WHERE uid=? and projectId=? and isComplete = 0";
		int count = 0;
		String[] searchArr = new String[]{mPersoninfo.getString("uid", "0"),mPersoninfo.getString("projectId", "0")};
		Cursor cursor = mDatabase.rawQuery(sql, searchArr);
		if(cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 获取 所有 提醒的全部数量
	 */
	public int getCount(){
		String[] searchArr = new String[]{mPersoninfo.getString("uid", "0"),mPersoninfo.getString("projectId", "0")};
		String sql = " SELECT COUNT(*) AS cnt  FROM remind WHERE uid=? and projectId=? ";
		int count = 0;
		Cursor cursor = mDatabase.rawQuery(sql, searchArr);
		if(cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 添加 多个 提醒
	 * @param list
	 * @return
	 */
	public int insertArr(List<RemindModel> list){
		int length = list.size(); 
		if(length > 0){
			for(int i = 0; i < length; i ++){
				RemindModel model = list.get(i);
				insert(model);
			}
		}
		// Returns the list size regardless of whether each insert succeeded.
		return length;
	}
	/**
	 * 添加 一个 提醒
	 * @param model 提醒
		 */
	public void insert(RemindModel model){
		ContentValues values = getContentValues(model);
		mDatabase.insert("remind", null, values);
	}
	private ContentValues getContentValues(RemindModel model){
		ContentValues initialValues = new ContentValues();
		initialValues.put("content", model.getContent());
		initialValues.put("time", model.getTime());
		initialValues.put("isComplete", model.getIsComplete());
		initialValues.put("clientid", model.getClientid());
		initialValues.put("name", model.getName());
		initialValues.put("remindid", model.getRemindid());
		initialValues.put("timestamps", model.getTimestamps());
		initialValues.put("actionTime", model.getActionTime());
		initialValues.put("remindType", model.getRemindType());
		// uid and projectId are stored as the preference strings, defaulting to "0" when no user
		// is saved.
		initialValues.put("uid", mPersoninfo.getString("uid", "0"));
		initialValues.put("projectId", mPersoninfo.getString("projectId", "0"));
		return initialValues;
	}
	/**
	 * 更新多个提醒的信息
	 * @param list
	 */
	public void updateArr(ArrayList<RemindModel> list) {
		// An empty list does nothing; each element is updated separately, without a transaction.
		int length = list.size(); 
		if(length > 0){
			for(int i = 0; i < length; i ++){
				RemindModel model = list.get(i);
				update(model);
			}
		}
	}
	/**
	 * 更新 提醒
	 * @param model
	 */
	public void update(RemindModel model){
		ContentValues values = getContentValues(model);
		String whereClause =  "remindid = ?";
		// Matches on remindid alone and overwrites every column, uid and projectId included, with
		// the model's values and the current login pair.
		String[] whereArgs = new String[]{model.getRemindid()+""};
		mDatabase.update("remind", values, whereClause, whereArgs);
	}
	//客户资料 修改后 更新 对应提醒的 名字
	public void updateClient(AppContact client) {
		ContentValues values = new ContentValues();
		String whereClause = "clientid = ?";
		values.put("name", client.getName());
		// Only the name column changes, for all reminders of that client id, so the copied
		// customer name follows the edited contact.
		String[] whereArgs = new String[]{client.getcId()+""};
		mDatabase.update("remind", values, whereClause, whereArgs);
	}
	/**
	 * 获取全部提醒信息
	 * @return
	 */
	public List<RemindModel> getAll(String sql,String[] selectionArgs){
		List<RemindModel> list = new ArrayList<RemindModel>();
		// The caller supplies the whole query; it must select every column read below, since
		// getColumnIndex returns -1 for a column that is absent.
		if(!mDatabase.isOpen()){
			mDatabase = mHelper.getWritableDatabase();
		}
		Cursor cursor = mDatabase.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			RemindModel model = new RemindModel();
			model.setClientid(cursor.getString(cursor.getColumnIndex("clientid")));
			model.setContent(cursor.getString(cursor.getColumnIndex("content")));
			model.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setRemindid(cursor.getString(cursor.getColumnIndex("remindid")));
			model.setTime(cursor.getString(cursor.getColumnIndex("time")));
			model.setTimestamps(cursor.getLong(cursor.getColumnIndex("timestamps")));
			model.setActionTime(cursor.getString(cursor.getColumnIndex("actionTime")));
			model.setRemindType(cursor.getInt(cursor.getColumnIndex("remindType")));
			list.add(model);
		}
		cursor.close();
		return list;
	
	}
	/**
	 * 获取距离现在最近的一个提醒
	 * @return
	 */
	public  RemindModel getOneRemind(){

		// The query compares in whole seconds: for example 1,234,567,890,999 ms divides to
		// 1,234,567,890.
		long time = (long) Math.floor((System.currentTimeMillis()/1000));
		RemindModel model = null;
		// Strictly greater, so a reminder due this very second is skipped; returns the earliest
		// later unfinished one, or null if none exists.
		String sql = "select * from remind where isComplete=0 and timestamps > "+time+" and uid= "+mPersoninfo.getString("uid", "0") + " and projectId="+mPersoninfo.getString("projectId", "0") + " order by timestamps limit 1";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			model = new RemindModel();
			model.setClientid(cursor.getString(cursor.getColumnIndex("clientid")));
			model.setContent(cursor.getString(cursor.getColumnIndex("content")));
			model.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setRemindid(cursor.getString(cursor.getColumnIndex("remindid")));
			model.setTime(cursor.getString(cursor.getColumnIndex("time")));
			model.setTimestamps(cursor.getLong(cursor.getColumnIndex("timestamps")));
			model.setActionTime(cursor.getString(cursor.getColumnIndex("actionTime")));
			model.setRemindType(cursor.getInt(cursor.getColumnIndex("remindType")));
		}
		cursor.close();
		return model;
	}
	/**
	 * 删除所有提醒信息
	 */
	public void deleteAll(){
		// Removes every reminder of every uid and projectId, not just the current user's.
		mDatabase.delete("remind", null, null);
	}
	/**
	 * 删除客户的提醒信息
	 */
	public void deleteClient(String clientid){
		// Both this and delete below match the id without any uid or projectId filter.
		mDatabase.delete("remind", "clientid=?", new String[]{clientid});
	}
	/**
	 * 选择 移除 提醒 信息
	 * @param remindId
	 */
	public void delete(String remindId) {
		mDatabase.delete("remind", "remindid=?", new String[]{remindId});
	}
	/**
	 * 根据 remind id 删除 多条提醒
	 * @param ids
	 */
	public void deleteArr(String ids) {
		// "0" means no ids. For "11, 12, 13" the split and trim yield ["11", "12", "13"] and the
		// builder produces "?,?,?", so each id is bound to one placeholder in the IN list.
		if(!ids.equals("0")){
			String[] idArr = ids.split(",");
			StringBuilder placeholders = new StringBuilder();
			for(int i = 0; i < idArr.length; i ++){
				idArr[i] = idArr[i].trim();
				placeholders.append(i == 0 ? "?" : ",?");
			}
			String sql = "delete from remind where remindid in ( " + placeholders +")"; 
			mDatabase.execSQL(sql, idArr);
		}
		
	}
	/**
	 * 关闭 数据库
	 */
	public void close(){
		// Closes the shared handle; afterwards only getAll checks isOpen and reopens it.
		mDatabase.close();
	}
}
