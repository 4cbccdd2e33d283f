/*
 * Reads and writes deal and follow-up rows in transactiontable for the current user. That user's
 * uid and projectId come from the personinfo SharedPreferences, and each defaults to "0". The
 * constructor opens one writable handle, which the methods share until close(). Writes go through
 * getContentValues, which also stamps uid and projectId. The counts split rows by consultanId: 0
 * for the user's own extra records, any other value for records from other staff. Reads pass an
 * arbitrary query to getAll, which maps each row to a TransactionModel.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.TransactionModel;

import java.util.ArrayList;
import java.util.List;

public class TransactionDao {

	private SQLiteOpenHelpers mHelper;
	/**
	 * Opened once in the constructor and used by most methods. After close(), only update
	 * reassigns it, and getOtherCount fetches its own handle from the helper.
	 */
	private SQLiteDatabase mDataBase;
	private SharedPreferences mPersonInfo;
	private Context mContext;

	public TransactionDao(Context context) {
		mContext = context;
		mPersonInfo = mContext.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		mHelper = new SQLiteOpenHelpers(context);
		mDataBase = mHelper.getWritableDatabase();
	}
	
	/**
	 * 获取成交 跟进总数
	 * @param type
	 * @return
	 */
	public int getCount(int type) {
		int cnt = 0;
		String[] seach = new String[] {
				mPersonInfo.getString("uid", "0"),
				mPersonInfo.getString("projectId", "0") };
		// consultanId = 0 limits the count to the user's own rows. A type of -1 counts every type;
		// any other value is appended as a literal. For example, type 2 gives "... and consultanId
		// = 0  and type= 2".
		String searchWithType = " and consultanId = 0 ";
		if(type != -1){
			searchWithType += " and type= "+type;
		}
		
		String sql = " SELECT COUNT(*) AS cnt  FROM transactiontable WHERE uid=? and projectId=? "+searchWithType ;
		Cursor cursor = mDataBase.rawQuery(sql, seach);
		// COUNT(*) returns exactly one row, so cnt ends up 0 only when no row matches.
		if(cursor.moveToNext()){
			cnt =  cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return cnt;
	}
	/**
	 * 获取其他员工成交和通讯的总数
	 * @return
	 */
	public int getCount() {
		int cnt = 0;
		String[] seach = new String[] {
				mPersonInfo.getString("uid", "0"),
				mPersonInfo.getString("projectId", "0") };
		// Counts only rows with a non-zero consultanId, which are records from other staff, for
		// this uid and projectId, of any type.
		String sql = " SELECT COUNT(*) AS cnt  FROM transactiontable WHERE uid=? and projectId=?  and consultanId != 0 ";
		Cursor cursor = mDataBase.rawQuery(sql, seach);
		if(cursor.moveToNext()){
			cnt =  cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return cnt;
	}

	/**
	 * Runs the caller's SQL with its bind arguments and maps each row. The query must select every
	 * column read below, because getColumnIndex returns -1 for a missing column and reading index
	 * -1 fails. The result is empty, never null, when nothing matches. Only the cursor is closed;
	 * the shared database stays open.
	 */
	public List<TransactionModel> getAll(String val,String[] seach) {
		
		List<TransactionModel> arrayList = new ArrayList<TransactionModel>();

		Cursor cursor = mDataBase.rawQuery(val, seach);
		
		while (cursor.moveToNext()) {
			TransactionModel model = new TransactionModel();
			model.setClientId(cursor.getString(cursor.getColumnIndex("clientId")));
			model.setDealid(cursor.getString(cursor.getColumnIndex("dealid")));
			model.setType(cursor.getInt(cursor.getColumnIndex("type")));
			model.setNumber(cursor.getString(cursor.getColumnIndex("number")));
			model.setRoomNumber(cursor.getString(cursor.getColumnIndex("roomNumber")));
			model.setDealTime(cursor.getString(cursor.getColumnIndex("dealTime")));
			model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			model.setClientName(cursor.getString(cursor.getColumnIndex("clientName")));
			model.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			model.setBuildingNo(cursor.getString(cursor.getColumnIndex("buildingNo")));
			model.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
			model.setConsultanId(cursor.getInt(cursor.getColumnIndex("consultanId")));
			model.setConsultanName(cursor.getString(cursor.getColumnIndex("consultanName")));
			model.setUnitPrice(cursor.getString(cursor.getColumnIndex("unitPrice")));
			model.setBargainInfo(cursor.getString(cursor.getColumnIndex("bargainInfo")));
			model.setRealPrice(cursor.getString(cursor.getColumnIndex("realPrice")));		
			model.setBuildingId(cursor.getString(cursor.getColumnIndex("buildingId")));
			model.setRoomContent(cursor.getString(cursor.getColumnIndex("roomContent")));
			model.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
			model.setPhoneAddress(cursor.getString(cursor.getColumnIndex("phoneAddress")));
			
			// dealStatus is read into curState, and hasreceiptmoney into showTotalMoney, matching
			// the keys getContentValues writes.
			model.setCurState(cursor.getInt(cursor.getColumnIndex("dealStatus")));
			model.setPayMentMethod(cursor.getString(cursor.getColumnIndex("paymentMethod")));
			model.setShowTotalMoney(cursor.getString(cursor.getColumnIndex("hasreceiptmoney")));
			
			arrayList.add(model);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * Inserts the rows one by one with no surrounding transaction. It returns the list size either
	 * way, so an empty list returns 0, and a row that insert fails to write is still counted.
	 */
	public int insertArr(List<TransactionModel> arrayList) {
		int count = arrayList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TransactionModel model = arrayList.get(i);
				insert(model);
			}
			return count;
		}else{
			return count;
		}
	}
	
	public void insert(TransactionModel mClienteleModel) {
		ContentValues values = getContentValues(mClienteleModel);
		mDataBase.insert("transactiontable", null, values);
	}
	
	/**
	 * Builds the full set of columns from the model. uid and projectId come from the preferences,
	 * not the model, so each insert or update goes under the user and project that are current at
	 * that moment.
	 */
	private ContentValues getContentValues(TransactionModel mClienteleModel){
		ContentValues values = new ContentValues();
		values.put("clientId", mClienteleModel.getClientId());
		values.put("number", mClienteleModel.getNumber());
		values.put("roomNumber", mClienteleModel.getRoomNumber());
		values.put("dealTime", mClienteleModel.getDealTime());
		values.put("remark", mClienteleModel.getRemark());
		values.put("dealid", mClienteleModel.getDealid());
		values.put("clientName", mClienteleModel.getClientName());
		values.put("type", mClienteleModel.getType());
		values.put("phone", mClienteleModel.getPhone());
		values.put("buildingNo", mClienteleModel.getBuildingNo());
		values.put("buildingId", mClienteleModel.getBuildingId());
		values.put("unit", mClienteleModel.getUnit());
		values.put("uid", mPersonInfo.getString("uid", "0"));
		values.put("projectId", mPersonInfo.getString("projectId", "0"));
		values.put("unitPrice", mClienteleModel.getUnitPrice());
		values.put("realPrice", mClienteleModel.getRealPrice());
		values.put("bargainInfo", mClienteleModel.getBargainInfo());
		values.put("consultanName", mClienteleModel.getConsultanName());
		values.put("consultanId", mClienteleModel.getConsultanId());
		values.put("phoneAddress", mClienteleModel.getPhoneAddress());
		values.put("roomId",mClienteleModel.getRoomId());
		values.put("roomContent", mClienteleModel.getRoomContent());
		values.put("dealStatus", mClienteleModel.getCurState());
		
		values.put("paymentMethod ", mClienteleModel.getPayMentMethod());
		values.put("hasreceiptmoney",mClienteleModel.getShowTotalMoney());
		return values;
	}
	
	// 更新dao
	public int updateArr(List<TransactionModel> arrayList) {
		int count = arrayList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TransactionModel model = arrayList.get(i);
				
				update(model);
			}
			return count;
		}else{
			return count;
		}
	}

	/**
	 * Matches rows on the deal id; SQLite ignores case in column names, so dealId finds the dealid
	 * column. Every column from getContentValues is overwritten, including uid and projectId. If
	 * no row has that id, nothing is written and no row is added.
	 */
	public void update(TransactionModel mClienteleModel) {
		ContentValues values = getContentValues(mClienteleModel);
		// Fetching the database again from the helper reopens it if close() was called earlier.
		mDataBase = mHelper.getWritableDatabase();
		String whereClause = "dealId = ?";
		String[] whereArgs = new String[] { mClienteleModel.getDealid() };
		mDataBase.update("transactiontable", values, whereClause, whereArgs);
	}
	
	/**
	 * Renames the client on every row with that clientId, whatever its uid or projectId. cId is
	 * turned into text so it can be bound as an argument.
	 */
	public void updateClient(AppContact client){
		ContentValues values = new ContentValues();
		String whereClause = "clientId = ?";
		values.put("clientName", client.getName());
		String[] whereArgs = new String[] { client.getcId()+""};
		mDataBase.update("transactiontable", values, whereClause, whereArgs);
	}
	
	/**
	 * Removes every row in the table, across all users and projects.
	 */
	public void deleteAll() {
		mDataBase.delete("transactiontable", null, null);
	}

	public void deleteById(String dealid) {
		String whereClause = "dealId = ?";
		String[] whereArgs = new String[] { dealid };
		mDataBase.delete("transactiontable", whereClause, whereArgs);
	}
	
	/**
	 * Takes a comma-separated list of ids, where "0" means there is nothing to delete. For
	 * example, "12, 15" is split and trimmed to ["12","15"], which gives "in ( ?,?)" with both ids
	 * bound. An empty string splits to one empty id.
	 */
	public void deleteArr(String dealIds) {
		if(!dealIds.equals("0")){
			String[] ids = dealIds.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				placeholders.append(i == 0 ? "?" : ",?");
			}
			String sql = "delete from transactiontable where dealId in ( "+ placeholders + ")";
			mDataBase.execSQL(sql, ids);
		}
	}
	
	/**
	 * 删除该Cid下的所有成交和通话记录
	 * @param clientid
	 */
	public void deleteClientData(String clientid){
		// Removes this client's rows across every uid and projectId, not just the current user's.
		String whereClause = "clientId=?";
		String[] whereArgs = new String[] { clientid };
		mDataBase.delete("transactiontable", whereClause, whereArgs);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Call this last, because every method except update and getOtherCount uses mDataBase
		// without reopening it.
		mDataBase.close();
	}
	
	//协同
	public int getOtherCount(int clientId){
		// Counts other staff's rows for one client under the current uid and projectId. clientId
		// is an int, so joining it into the SQL cannot change the statement's shape, and COUNT(*)
		// always returns a row for moveToFirst to land on.
		int count = 0;
		String[] seach = new String[] { mPersonInfo.getString("uid", "0"), mPersonInfo.getString("projectId", "0")};
		String where = " WHERE  uid=?  and projectId= ?  and clientId = "+clientId  +" and consultanId != 0";
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) AS cnt from transactiontable "+where, seach);
		cursor.moveToFirst();
		count = cursor.getInt(cursor.getColumnIndex("cnt"));
		cursor.close();
		return count;
	} 

}
