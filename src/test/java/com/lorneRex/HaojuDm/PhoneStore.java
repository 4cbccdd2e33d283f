package com.lorneRex.HaojuDm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import java.util.List;

/**
 * Stands in for the phone's contacts (content://com.android.contacts), call log (content://call_log/calls) and messages
 * (content://sms), in memory: rows put in with insert, read as the app reads them. Register it once a store:
 * Robolectric.setupContentProvider(PhoneStore.class, authority).
 */
public class PhoneStore extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text, data1 text, data2 text)");
		db.execSQL("create table calls (_id integer primary key, number text, type integer, date integer, duration integer)");
		db.execSQL("create table sms (_id integer primary key, address text, person text, body text, date integer, type integer)");
		return true;
	}

	private static String table(Uri uri) {
		return "sms".equals(uri.getAuthority()) ? "sms" : CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "data";
	}

	/** contacts → their ids; contacts/<id>/data → that contact's data rows; calls and messages as asked. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 1 && path.get(0).equals("contacts")) {
			return db.rawQuery("select contact_id as _id from data group by contact_id order by min(rowid)", null);
		}
		if (path.size() == 3) {
			selection = "contact_id = ?";
			args = new String[] { path.get(1) };
		}
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
