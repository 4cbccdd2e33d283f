/*
 * Saves cloud call records for the current user and project into the "cloudcall" SQLite table and
 * reads them back for one client. The uid and project id are read once in the constructor and
 * bound into every insert and query. Each method gets the database from the helper and closes it
 * when done, so no connection stays open between calls.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudCallDao {

	protected static final String TAG = "CantactDao";
	private static final String TABLE = "cloudcall";
	/**
	 * Index 0 holds the uid and index 1 the project id, matching the columns they are bound to.
	 */
	private String[] mUidProjectId;
	private SQLiteOpenHelpers mSqliteOpenHelpers;
	private Context mContext;

	public CloudCallDao(Context context) {
		mContext = context;
		mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
		mUidProjectId = SysUtils.getUidProjectId(mContext);
	}

	public void insert(List<Communication> communList) {
		// Null or empty input returns before the database is opened.
		if ((communList == null) || (communList.size() <= 0)) {
			return;
		}
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		if (db.isOpen()) {
			// All rows go in one transaction. If any parse throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every row, and the finally block still closes
			// the database.
			db.beginTransaction();
			try {
			for (Communication communication : communList) {
				String url = communication.getUrl();
				String date = communication.getTimeStamp();
				String cName = communication.getName();
				int cid = communication.getClientId();
				int type = Integer.parseInt(communication.getType());
				int duration = Integer.parseInt(communication.getCallDuration());
				int communicationId = Integer.parseInt(communication
						.getCommunicationId());
				String sql = "insert into cloudcall (communicate_id,client_id,uid,project_id,client_name,communicate_time,duration,url,communicate_type) values (?,?,?,?,?,?,?,?,?)";
				Object[] bindArgs = new Object[] { communicationId, cid,
						mUidProjectId[0], mUidProjectId[1], cName, date,
						duration, url, type };

				db.execSQL(sql, bindArgs);
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			db.close();
			}
		}
	}

	/**
	 * Returns calls for one client, the current uid and project, and one call type, newest first.
	 */
	public List<Communication> selectCall(int clientId, String name, int calltype) {
		SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
		String sql = "SELECT communicate_time,duration,url,communicate_type FROM "
				+ TABLE
				+ " WHERE client_id=? "
				+ "and uid=? and project_id=? and communicate_type=? ORDER BY communicate_time DESC";
		String[] selectionArgs = new String[] { clientId + "", mUidProjectId[0],
				mUidProjectId[1], calltype + "" };

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		List<Communication> communiList = new ArrayList<Communication>();
		String calldate = "";
		Communication communication;
		while (cursor.moveToNext()) {
			String date = cursor.getString(0);
			int duration = cursor.getInt(1);
			String url = cursor.getString(2);
			int type = cursor.getInt(3);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// communicate_time is stored in seconds, so appending "000" turns it into
			// milliseconds: "120" becomes 120000. The value is then formatted in the device's
			// default time zone.
			calldate = sdf.format(new Date(Long.parseLong(date + "000")));
			/**
			 * time为String类型
			 */
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			String time = sdf2.format(new Date(Long.parseLong(date + "000")));
			// The name comes from the caller's argument, not the stored client_name column.
			communication = new Communication("" + type, name, "", time, "");
			communication.setDate(calldate);
			communication.setCallDuration(duration + "");
			communication.setUrl(url);
			communication.setTimeStamp(date + "");
			communiList.add(communication);
		}
		cursor.close();
		db.close();
		return communiList;
	}

}
