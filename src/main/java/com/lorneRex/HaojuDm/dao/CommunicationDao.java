/*
 * Stores call and message records in a local SQLite table named Communication and reads them back
 * as Communication objects, counts or maps, with almost every query limited to the uid and
 * projectId pair read once in the constructor. Batch writes run in one transaction, from a local
 * list, a server list or another consultant's list. Rows whose serverId is -1 are the ones
 * noServerIdCommunication returns and deleteNotUploaded removes, and addServerId overwrites that
 * value with the server's id. The consultanId column splits the user's own rows (0) from rows of
 * other consultants (non-zero). Each method that opens the database closes it before returning,
 * except addServerId, which works on the handle its caller passes in.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationDao {
	private SQLiteOpenHelpers mSqliteOpenHelpers;
	private Context mContext;
	/**
	 * Holds the uid at index 0 and the projectId at index 1. It is read once in the constructor,
	 * so a later change of user or project is not seen by this instance. Many statements
	 * concatenate these values straight into SQL text, while others bind them as arguments.
	 */
	private String[] mUidProjectId;
	protected static final String TAG = "CommunicationDao";

	public CommunicationDao(Context context) {
		this.mContext = context;
		this.mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
		mUidProjectId = SysUtils.getUidProjectId(mContext);
	}

	/**
	 * Inserts the rows without cId or serverId, so those columns keep whatever default the table
	 * gives them.
	 */
	public void insert(List<Communication> calllSMSList) {
		SQLiteDatabase sqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			sqLiteDatabase.beginTransaction();
			// All rows share one transaction and are committed together only when
			// setTransactionSuccessful is followed by endTransaction.
			for (int i = 0; i < calllSMSList.size(); i++) {
				// The row is written only while this global flag is true. When it is false the row
				// is skipped, but the loop still runs to the end and the rows already written are
				// committed.
				if (Global.isCancleLoadingSmsCall) {
					Communication communication = calllSMSList.get(i);
					// Publishes how many list entries have been reached so far. For example, after
					// the third entry it holds 3.
					Global.hasLoadingSmsCall = i + 1;
					String type = communication.getType();
					String name = communication.getName();
					String time = communication.getTime();
					String remark = communication.getRemark();
					String phone = communication.getPhoneNum();
					String callDuration = communication.getCallDuration();
					sqLiteDatabase
							.execSQL(
									"insert into Communication (type,name,phoneNum,time,callDuration,remark,uid,projectId) values (?,?,?,?,?,?,?,?)",
									new Object[] { type, name, phone, time, callDuration, remark, mUidProjectId[0], mUidProjectId[1] });
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Unlike insert(List), this copies the server id and the client id into each row, so these
	 * rows do not match the serverId = -1 query in noServerIdCommunication.
	 */
	public void insertServers(List<Communication> calllSMSList) {
		SQLiteDatabase sqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < calllSMSList.size(); i++) {
				Communication communication = calllSMSList.get(i);
				int cId = communication.getClientId();
				String serverId = communication.getCommunicationId();
				String type = communication.getType();
				String name = communication.getName();
				String time = communication.getTime();
				String remark = communication.getRemark();
				String phone = communication.getPhoneNum();
				String callDuration = communication.getCallDuration();
				sqLiteDatabase
						.execSQL(
								"insert into Communication (cId,type,name,phoneNum,time,callDuration,remark,serverId,uid,projectId) values (?,?,?,?,?,?,?,?,?,?)",
								new Object[] { cId, type, name, phone, time, callDuration, remark, serverId, mUidProjectId[0], mUidProjectId[1] });

			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Writes a single row with no transaction and no isOpen check. The cId column is not set here.
	 */
	public void insertOne(Communication communication) {
		SQLiteDatabase sqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();

		String serverId = communication.getCommunicationId();
		String type = communication.getType();
		String name = communication.getName();
		String time = communication.getTime();
		String remark = communication.getRemark();
		String phone = communication.getPhoneNum();
		String callDuration = communication.getCallDuration();
		sqLiteDatabase.execSQL(
				"insert into Communication (type,name,phoneNum,time,callDuration,remark,serverId,uid,projectId) values (?,?,?,?,?,?,?,?,?)",
				new Object[] { type, name, phone, time, callDuration, remark, serverId, mUidProjectId[0], mUidProjectId[1] });

		sqLiteDatabase.close();
	}

	public void updateServers(List<Communication> calllSMSList) {
		SQLiteDatabase sqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < calllSMSList.size(); i++) {
				Communication communication = calllSMSList.get(i);
				String serverId = communication.getCommunicationId();
				String type = communication.getType();
				String name = communication.getName();
				String time = communication.getTime();
				String remark = communication.getRemark();
				String phone = communication.getPhoneNum();
				String callDuration = communication.getCallDuration();
				// The where clause matches on serverId alone, so any row with that serverId is
				// rewritten, whatever its uid or projectId.
				sqLiteDatabase
						.execSQL(
								"update Communication set type=?, name=?,phoneNum=?, time=?, callDuration=?,remark=? where serverId=?",
								new Object[] { type, name, phone, time, callDuration, remark, serverId });

			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Counts the user's own rows (consultanId 0) in the current scope. A type of -1 counts every
	 * type. Any other value adds a filter, so type 2 appends " and type= 2".
	 */
	public int getCount(int type) {
		// "WHERE 1" is always true, which lets every later condition begin with "and".
		String selection = " WHERE 1 and uid=" + mUidProjectId[0] + " and consultanId = 0  and projectId=" + mUidProjectId[1]; 
		if (type != -1) {
			selection += " and type= " + type;
		}
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		// count(*) always returns one row, even when the table is empty, so moveToFirst succeeds
		// and cnt is 0.
		Cursor cursor = db.rawQuery("select count(*) AS cnt from Communication" + selection, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("cnt"));
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Counts rows of one client that belong to other consultants (consultanId not 0), in the
	 * opposite way to the two getCount methods.
	 */
	public int getOtherCount(int clientId) {
		String selection = " WHERE  uid=" + mUidProjectId[0]  + " and projectId=" + mUidProjectId[1] + " and cId = " + clientId + " and consultanId != 0";  
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) AS cnt from Communication" + selection, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("cnt"));
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Gives the same result as getCount(-1): all of the user's own rows in the current scope,
	 * whatever their type.
	 */
	public int getCount(){
		String selection = " WHERE 1 and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1] + " and consultanId = 0 ";  
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) AS cnt from Communication" + selection, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("cnt"));
		cursor.close();
		db.close();
		return count;
	}
	/**
	 * Returns, newest first, the user's own rows that still have serverId -1. The local _id is
	 * kept so that addServerId or deleteNotUploaded can find each row again.
	 */
	public List<Communication> noServerIdCommunication() {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from Communication WHERE serverId =-1 and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1]
				+" and consultanId = 0  order by time desc", null);
		List<Communication> callSMSList = new ArrayList<Communication>();
		while (cursor.moveToNext()) {
			Communication communication = new Communication();
			int localId = cursor.getInt(cursor.getColumnIndex("_id"));
			String serverId = cursor.getString(cursor.getColumnIndex("serverId"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String callDuration = cursor.getString(cursor.getColumnIndex("callDuration"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));

			communication.setLocalCommunicationId(localId);
			communication.setCommunicationId(serverId);
			communication.setType(type);
			communication.setName(name);
			communication.setPhoneNum(phoneNum);
			communication.setTime(time);
			communication.setCallDuration(callDuration);
			communication.setRemark(remark);
			callSMSList.add(communication);
		}
		cursor.close();
		db.close();
		return callSMSList;
	}

	/**
	 * Rows are read oldest first by time, so a later row of the same phoneNum replaces an earlier
	 * one and the map keeps the latest. The map holds one entry per phoneNum.
	 */
	public Map<String, HashMap<String, String>> getLastCommunication() {
		// Only rows that already have a server id and belong to the user (consultanId 0) take
		// part. Each value map holds just type and time.
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from Communication WHERE serverId !=-1 and uid=" + mUidProjectId[0]  + " and projectId=" + mUidProjectId[1] + " and consultanId = 0  order by time asc", null);
		Map<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			HashMap<String, String> value = new HashMap<String, String>();
			value.put("type", type);
			value.put("time", time);
			map.put(phoneNum, value);

		}
		cursor.close();
		db.close();
		return map;
	}

	/**
	 * Despite the name, rows are chosen by client id. There is no consultanId filter, so the
	 * user's own rows and other consultants' rows come back together, newest first.
	 */
	public List<Communication> findCommunicationByMobile(int cId) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from Communication where cId="+cId+" and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1] + " order by time desc",
				null);
		List<Communication> callSMSList = new ArrayList<Communication>();
		while (cursor.moveToNext()) {
			Communication communication = new Communication();
			int localId = cursor.getInt(cursor.getColumnIndex("_id"));
			String serverId = cursor.getString(cursor.getColumnIndex("serverId"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String mobile = cursor.getString(cursor.getColumnIndex("phoneNum"));
			String callDuration = cursor.getString(cursor.getColumnIndex("callDuration"));
			int cid = cursor.getInt(cursor.getColumnIndex("cId"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
			String consultanName = cursor.getString(cursor.getColumnIndex("consultanName"));
			int consultanId = cursor.getInt(cursor.getColumnIndex("consultanId"));
			communication.setConsultantId(consultanId);
			communication.setConsultantName(consultanName);
			communication.setLocalCommunicationId(localId);
			communication.setCommunicationId(serverId);
			communication.setType(type);
			communication.setName(name);
			communication.setPhoneNum(mobile);
			// The stored time must hold a date and a clock part separated by a space. A value "A
			// B" gives date A and time B. A value without a space makes index 1 throw.
			String[] dateAndTime = time.split(" ");
			communication.setDate(dateAndTime[0]);
			communication.setTime(dateAndTime[1]);
			communication.setCallDuration(callDuration);
			communication.setClientId(cid);
			communication.setRemark(remark);
			callSMSList.add(communication);
		}
		cursor.close();
		db.close();
		return callSMSList;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, -1 if the insert fails, or 0 if the
	 * database is not open. Neither cId nor serverId is written.
	 */
	public long insert(Communication communication) {
		long comId = 0;
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		if (db.isOpen()) {
			comId = db.insert("Communication", null, getContentValues(communication));
		}
		db.close();
		return comId;
	}
	
	/**
	 * Same as insert(Communication), but the row also carries the client id.
	 */
	public long insertCid(Communication communication) {
		long comId = 0;
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		communication.getClientId();
		if (db.isOpen()) {
			comId = db.insert("Communication", null, getContentValuesCid(communication));
		}
		db.close();
		return comId;
	}

	public ContentValues getContentValuesCid(Communication communication) {
		ContentValues values = new ContentValues();
		values.put("type", communication.getType());	
		values.put("name", communication.getName());
		values.put("phoneNum", communication.getPhoneNum());
		values.put("time", communication.getTime());
		values.put("callDuration", communication.getCallDuration());
		values.put("remark", communication.getRemark());
		int cid = communication.getClientId();
		// The client id is stored as its decimal text, so client 7 is written as "7".
		values.put("cId", cid + "");
		values.put("uid", mUidProjectId[0]);
		values.put("projectId", mUidProjectId[1]);
		return values;
	}
	/**
	 * Builds the same values as getContentValuesCid but without cId.
	 */
	public ContentValues getContentValues(Communication communication) {
		ContentValues values = new ContentValues();
		values.put("type", communication.getType());	
		values.put("name", communication.getName());
		values.put("phoneNum", communication.getPhoneNum());
		values.put("time", communication.getTime());
		values.put("callDuration", communication.getCallDuration());
		values.put("remark", communication.getRemark());
		values.put("uid", mUidProjectId[0]);
		values.put("projectId", mUidProjectId[1]);
 
		return values;
	}

	/**
	 * Runs caller-supplied SQL with bound arguments. The result must include serverId, name,
	 * phoneNum, time, callDuration, type, cId and remark, while _id is optional.
	 */
	public List<Communication> findCommunicationType(String sql, String[] str) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, str);
		List<Communication> callSMSList = new ArrayList<Communication>();
		while (cursor.moveToNext()) {
			Communication communication = new Communication();
			// When the query has no _id column, the Communication object's own default local id is
			// used instead.
			int id = cursor.getColumnIndex("_id") >= 0 ? cursor.getInt(cursor.getColumnIndex("_id")) : communication.getLocalCommunicationId();
			String serverId = cursor.getString(cursor.getColumnIndex("serverId"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String callDuration = cursor.getString(cursor.getColumnIndex("callDuration"));
			// type is read as an integer and turned back into text, so a stored "1" stays "1".
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			int clientId = cursor.getInt(cursor.getColumnIndex("cId"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
			communication.setLocalCommunicationId(id);
			communication.setCommunicationId(serverId);
			communication.setType(type + "");
			communication.setClientId(clientId);
			communication.setName(name);
			communication.setPhoneNum(phoneNum);
			String[] dateAndTime = time.split(" ");
			communication.setDate(dateAndTime[0]);
			communication.setTime(dateAndTime[1]);
			communication.setCallDuration(callDuration);
			communication.setRemark(remark);
			callSMSList.add(communication);
		}
		cursor.close();
		db.close();
		return callSMSList;
	}
	/**
	 * Returns true when the caller's query gives at least one row. Only the first row is looked
	 * at.
	 */
	public boolean isExitVisit(String sql) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean isExit = false;
		if (cursor.moveToNext()) {
			isExit = true;
		}
		cursor.close();
		db.close();
		return isExit;
	}
	/**
	 * Writes the server id and client id back onto each local row. Every update is its own
	 * statement, with no enclosing transaction.
	 */
	public void insertId(List<Communication> commuicationList) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		if (db.isOpen()) {
			for (Communication communication : commuicationList) {
				addServerId(communication, db);
			}
		}
		db.close();
	}

	public void insertId(Communication communication) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		if (db.isOpen()) {
			addServerId(communication, db);
		}
		db.close();
	}

	/**
	 * Matches the row by its local _id within the current scope. The handle belongs to the caller,
	 * so it is not closed here, which lets insertId run many updates on one connection.
	 */
	public void addServerId(Communication communication, SQLiteDatabase db) {
		int local = communication.getLocalCommunicationId();
		String serverId = communication.getCommunicationId();
		int cId = communication.getClientId();
		db.execSQL("update Communication set serverId=?, cId=? where  _id=? and uid=" +  mUidProjectId[0] + " and projectId=" + mUidProjectId[1], new Object[] { serverId, cId, local });
	}

	/**
	 * Deletes those of the given records that are still not on the server (serverId -1).
	 */
	public void deleteNotUploaded(List<Communication> records) {
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if (db.isOpen()) {
			// Records that already carry a server id do not match serverId '-1' and are left in
			// place.
			for (Communication record : records) {
				db.execSQL("delete from Communication where serverId='-1' and _id=? and uid=? and projectId=?", new Object[] { record.getLocalCommunicationId(), mUidProjectId[0], mUidProjectId[1] });
			}
		}
		db.close();
	}

	/**
	 * sql must be a delete ending in a where clause with exactly one ? placeholder, which is bound
	 * to serverId. The scope conditions are appended with "and".
	 */
	public void deleteCommunicationItem(String serverId, String sql) {
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL(sql + " and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1], new Object[] { serverId });
		}
		db.close();
	}

	/**
	 * Unlike updateServers, this update is limited to the current uid and projectId.
	 */
	public void updateCommunicationItem(Communication communication) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		if (db.isOpen()) {
			String id = communication.getCommunicationId();
			String type = communication.getType();
			String name = communication.getName();
			String time = communication.getTime();
			String remark = communication.getRemark();
			String phone = communication.getPhoneNum();
			String callDuration = communication.getCallDuration();
			db.execSQL(
					"update Communication set  type=?,name=?,phoneNum=?,time=?,callDuration=?,remark=? where serverId=? and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1],
					new Object[] { type, name, phone, time, callDuration, remark, id });
		}
		db.close();
	}

	/**
	 * Renames every row whose phoneNum equals the contact's mobile, in every uid and project.
	 * Nothing else in the row changes.
	 */
	public void updateClient(AppContact client) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		ContentValues considerationValues = new ContentValues();
		// 更新的条件
		String where = "phoneNum = ?";
		considerationValues.put("name", client.getName());
		String[] whereArgs = { client.getMobile() };
		db.update("Communication", considerationValues, where, whereArgs);
		db.close();
	}

	/**
	 * Looks up by serverId alone, with no scope. The while loop runs at most once because of the
	 * break, so it acts like an if. It returns null when no row matches and the first row when
	 * several do.
	 */
	public Communication findCommunicationItem(String serverId) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from Communication where serverId=?", new String[] { serverId });
		Communication communication = null;
		while (cursor.moveToFirst()) {
			communication = new Communication();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String callDuration = cursor.getString(cursor.getColumnIndex("callDuration"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));

			communication.setLocalCommunicationId(id);
			communication.setCommunicationId(serverId);
			communication.setType(type);
			communication.setName(name);
			communication.setPhoneNum(phoneNum);
			communication.setTime(time);
			communication.setCallDuration(callDuration);
			communication.setRemark(remark);
			break;
		}
		cursor.close();
		db.close();
		return communication;
	}

	/**
	 * Deletes every row of the client within the current scope, whoever the consultant is.
	 */
	public void deleteClient(String cid) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		db.delete("Communication", "cId=? and uid=? and projectId=?", new String[] { cid, mUidProjectId[0], mUidProjectId[1] });
		db.close();
	}

	/**
	 * ids is a comma-separated list of server ids, and the single value "0" means delete nothing.
	 * A null ids throws on equals. The delete is not limited to the current uid or projectId.
	 */
	public void deleteIds(String ids) {
		SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
		if (!ids.equals("0")) {
			List<String> idArgs = new ArrayList<String>();
			StringBuilder placeholders = new StringBuilder();
			// Blank entries are skipped, so "12, ,15" gives the placeholders "?,?" and the
			// arguments "12" and "15". When no id is left, no statement runs.
			for (String part : ids.split(",")) {
				String id = part.trim();
				if (id.length() == 0) {
					continue;
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				idArgs.add(id);
			}
			if (!idArgs.isEmpty()) {
				db.execSQL("delete from Communication where serverId in ( " + placeholders + ")", idArgs.toArray());
			}
		}
		db.close();
	}
	/**
	 * Stores rows of other consultants together with their name and id, so getOtherCount counts
	 * them and the consultanId = 0 queries leave them out.
	 */
	public void insertOtherConsultan(List<Communication> calllSMSList) {
		SQLiteDatabase sqLiteDatabase = mSqliteOpenHelpers.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < calllSMSList.size(); i++) {
				Communication communication = calllSMSList.get(i);
				int cId = communication.getClientId();
				String serverId = communication.getCommunicationId();
				String type = communication.getType();
				String name = communication.getName();
				// Joins date and time with a space, the reverse of the split done by
				// findCommunicationByMobile and findCommunicationType. A date "A" and a time "B"
				// are stored as "A B".
				String time = communication.getDate() + " " + communication.getTime();
				String remark = communication.getRemark();
				String phone = communication.getPhoneNum();
				String callDuration = communication.getCallDuration();
				String consultanName = communication.getConsultantName();
				int consultanId = communication.getConsultantId();
				sqLiteDatabase
						.execSQL(
								"insert into Communication (cId,type,name,phoneNum,time,callDuration,remark,serverId,uid,projectId,consultanName,consultanId) values (?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { cId, type, name, phone, time, callDuration, remark, serverId, mUidProjectId[0], mUidProjectId[1], consultanName, consultanId });

			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}
}
