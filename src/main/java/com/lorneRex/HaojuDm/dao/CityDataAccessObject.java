/*
 * Reads and writes city rows (pinyin, code, name, province) in the local "city" SQLite table. The
 * constructor opens a writable database that the bulk insert, count, search and lookup methods
 * share until close(). getCityobj fetches the database from the helper again before querying.
 * Search results get an index letter from the pinyin for alphabetical grouping.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityDataAccessObject {
	private SQLiteDatabase mDataBase;
	private SQLiteOpenHelpers mHelper;

	public CityDataAccessObject(Context context) {
		mHelper = new SQLiteOpenHelpers(context);
		mDataBase = mHelper.getWritableDatabase();
	}

	/**
	 * Inserts rows one at a time with no transaction and returns the list size whatever each
	 * insert reports. An empty list returns 0, and a null list throws a NullPointerException.
	 */
	public int insertArr(List<CityModel> arrayList) {
		int count = arrayList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				CityModel mClienteleModel = arrayList.get(i);
				insert(mClienteleModel);
			}
			return count;
		} else {
			return count;
		}
	}

	private void insert(CityModel mClienteleModel) {
		ContentValues values = getContentValues(mClienteleModel);
		mDataBase.insert("city", null, values);
	}

	private ContentValues getContentValues(CityModel mClienteleModel) {
		ContentValues values = new ContentValues();
		values.put("pinyin", mClienteleModel.getPinyin());
		values.put("citycode", mClienteleModel.getCitycode());
		values.put("cityname", mClienteleModel.getCityname());
		values.put("province", mClienteleModel.getProvince());
		return values;
	}

	/**
	 * Returns 0 if the count query yields no row.
	 */
	public int getCount() {
		String sql = " SELECT COUNT(*) AS cnt  FROM city ";
		Cursor cursor = mDataBase.rawQuery(sql, null);
		int cnt = 0;
		if (cursor.moveToNext()) {
			cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
		}
		cursor.close();
		return cnt;
	}

	/**
	 * 根据搜索条件模糊
	 */
	public List<CityModel> getcitylist(String cityname) {
		String sql;
		String[] selectionArgs = null;
		// An empty name returns every city; otherwise the name may appear anywhere in cityname, so
		// "an" becomes "%an%". A null name throws a NullPointerException here.
		if (cityname.equals("")) {
			sql = " SELECT * FROM city ";
		} else {
			sql = " SELECT * FROM city WHERE cityname like ?";
			selectionArgs = new String[] { "%" + cityname + "%" };
		}
		Cursor cursor = mDataBase.rawQuery(sql, selectionArgs);
		List<CityModel> arrayList = new ArrayList<CityModel>();
		while (cursor.moveToNext()) {
			CityModel cityModel = new CityModel();
			String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
			// The index letter is the upper-cased first character of pinyin, so "beijing" gives
			// "B" and a digit gives "#"; an empty pinyin value throws here.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				cityModel.setSortLetters(sortString.toUpperCase());
			} else {
				cityModel.setSortLetters("#");
			}
			cityModel.setCitycode(cursor.getString(cursor
					.getColumnIndex("citycode")));
			cityModel
					.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
			cityModel.setPinyin(pinyin);
			cityModel.setProvince(cursor.getString(cursor
					.getColumnIndex("province")));

			arrayList.add(cityModel);
		}
		cursor.close();
		return arrayList;
	}

	public CityModel getCityobj(String cityName) {
		CityModel cityModel = new CityModel();
		// Fetching the database again lets this lookup run after close(), since the helper reopens
		// a closed database.
		mDataBase = mHelper.getWritableDatabase();
		String sql = " SELECT * FROM city WHERE cityName = ? ";
		String[] selectionArgs = { cityName };
		Cursor cursor = mDataBase.rawQuery(sql, selectionArgs);
		// Only the first matching row is used. With no match an empty CityModel is returned, never
		// null, and pinyin and sort letters are never filled.
		if (cursor.moveToNext()) {
			cityModel
					.setCitycode(cursor.getString(cursor.getColumnIndex("citycode")));
			cityModel.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
			cityModel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
		}
		cursor.close();
		return cityModel;
	}

	public void close() {
		mDataBase.close();
	}

	public String getCityByCode(String cityCode) {
		String sql = " SELECT * FROM city WHERE citycode = ? ";
		String[] selectionArgs = { cityCode };
		Cursor cursor = mDataBase.rawQuery(sql, selectionArgs);
		// Returns an empty string when no city has the given code.
		String cityName = "";
		if (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndex("cityname"));
		}
		cursor.close();
		return cityName;
	}

}
