/*
 * Stores action records in the local "action" SQLite table and reads them back as JSON. The
 * constructor opens a writable database that every later call shares until close() is called.
 * insert maps a model to columns, getAll turns each row into a code/time object, and delete
 * removes rows by action time.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.ActionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionDao {
	private Context mContext;
	private final String mTable = "action";
	private SQLiteDatabase mDatabase;
	private SQLiteOpenHelpers mHelper;
	private static final String TAG = "ActionDao";

	public ActionDao(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelpers(mContext);
		mDatabase = mHelper.getWritableDatabase();
	}

	public long insert(ActionModel actionmodel) {
		ContentValues values = getContentValues(actionmodel);
		// Returns the new row id, or -1 if SQLite reports an insert error.
		long id = mDatabase.insert(mTable, null, values);
		return id;
	}

	private ContentValues getContentValues(ActionModel actionmodel) {
		ContentValues values = new ContentValues();
		values.put("uid", actionmodel.getUid());
		values.put("user_region", actionmodel.getUser_region());
		values.put("app_version", actionmodel.getAction_mark());
		values.put("action_time", actionmodel.getAction_time());
		values.put("action_mark", actionmodel.getAction_mark());
		return values;
	}

	public JSONArray getAll() {
		String sql = "SELECT * FROM " + mTable;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		JSONArray array = new JSONArray();
		while (cursor.moveToNext()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("code", cursor.getString(cursor
						.getColumnIndex("action_mark")));
				obj.put("time", cursor.getString(cursor
						.getColumnIndex("action_time")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(obj);
		}
		cursor.close();
		return array;
	}

	public void delete(String times) {
		// The times text is placed directly inside the IN list, so it must already be a
		// comma-separated list of SQL values; for example "100,200" deletes rows whose action_time
		// is 100 or 200.
		mDatabase.delete(mTable, "action_time IN( " + times + " )", null);
	}

	public void close() {
		mDatabase.close();
	}

}
