/*
 * Keeps lookup entries in the dictionary table, each pairing an idNum code with a display
 * designation under a numeric dictionaryType, and turns codes back into names. Entries are loaded
 * in bulk through one transaction. They are read back as a list, as an idNum-to-designation map,
 * as a single entry or name, or as slash-joined names for a comma-separated set of codes. Each
 * method opens its own handle from the helper and closes it on its normal path. Entries are not
 * scoped by user or project.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryDao {

    protected static final String TAG = "CantactDao";
    private Context mContext;
    private SQLiteOpenHelpers mSqliteOpenHelpers;

    public DictionaryDao(Context context) {
        super();
        mContext = context;
        mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
    }

    /**
     * 添加联系人字典信息
     *
     * @param dictionaryList
     */
    public void insert(List<Dictionary> dictionaryList) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            database.beginTransaction(); // 手动设置开始事务
            // 批量插入
            for (Dictionary dictionary : dictionaryList) {
                String designation = dictionary.getDesignation();
                String idNum = dictionary.getIdNum();
                int dictionaryType = dictionary.getDictionaryType();
                database.execSQL(
                        "insert into dictionary (designation,idNum,dictionaryType) values (?,?,?)",
                        new Object[] { designation, idNum, dictionaryType });
            }
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            database.endTransaction(); // 处理完成
            database.close();
        }
    }

    /**
     * 获取字典数据
     */
    public List<Dictionary> getDictionary(int type) {
        // Returns name and code for every entry of the given type, in the order the query yields
        // them. An unknown type gives an empty list.
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = database
                .rawQuery("select * from dictionary where dictionaryType=" + type, null);
        List<Dictionary> dictionaryList = new ArrayList<Dictionary>();
        while (cursor.moveToNext()) {
            String designation = cursor.getString(cursor
                    .getColumnIndex("designation"));
            String idNum = cursor.getString(cursor.getColumnIndex("idNum"));
            Dictionary dictionary = new Dictionary(designation, idNum);
            dictionaryList.add(dictionary);
        }
        cursor.close();
        database.close();
        return dictionaryList;

    }

    /**
     * Keys the map by idNum. If two rows of the type share an idNum, the row read later overwrites
     * the earlier one in the HashMap.
     */
    public Map<String, String> getMapDictionary(int type) {
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = database
                .rawQuery("select * from dictionary where dictionaryType=" + type, null);
        Map<String, String> dictionaryMap = new HashMap<>();
        while (cursor.moveToNext()) {
            String designation = cursor.getString(cursor
                    .getColumnIndex("designation"));
            String idNum = cursor.getString(cursor.getColumnIndex("idNum"));
            dictionaryMap.put(idNum, designation);
        }
        cursor.close();
        database.close();
        return dictionaryMap;

    }

    /**
     * 根据字典id和类型获取对应的字典项，没有时返回null
     *
     * @param idNum
     * @param dictionaryType
     * @return
     */
    public Dictionary getOneDictionary(String idNum, int dictionaryType) {
        Dictionary dictionary = null;
        Cursor cursor = null;
        // A null or empty idNum returns null without opening the database. Otherwise the method
        // returns the first row matching both type and idNum, or null if none matches.
        if (!TextUtils.isEmpty(idNum)) {
            SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
            cursor = database
                    .rawQuery("select designation,idNum from dictionary where dictionaryType="
                            + dictionaryType + " and idNum=?", new String[]{idNum});

            if (cursor.moveToFirst()) {
                String designations = cursor.getString(cursor
                        .getColumnIndex("designation"));
                String idNums = cursor.getString(cursor.getColumnIndex("idNum"));
                dictionary = new Dictionary(designations, idNums);
            }
            cursor.close();
            database.close();

        }
        return dictionary;
    }

    /**
     * 据字典id和类型获取对应的名字
     *
     * @param idNum
     * @param dictionaryType
     * @return
     */
    public String getDesignation(String idNum, int dictionaryType) {
        String dictionary = "";
        // Returns the empty string, not null, both for a null or empty idNum and when no entry
        // matches, so callers can show the result directly.
        if (!TextUtils.isEmpty(idNum)) {
            SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
            Cursor cursor = database
                    .rawQuery("select designation from dictionary where dictionaryType="
                            + dictionaryType + " and idNum=?", new String[]{idNum});

            if (cursor.moveToFirst()) {
                dictionary = cursor.getString(cursor.getColumnIndex("designation"));
            }
            cursor.close();
            database.close();

        }
        return dictionary;
    }

    /**
     * 根据多个字典id获取对应的名字(如：片区需求代表多个id)
     *
     * @param idNum
     * @param dictionaryType
     * @return
     */
    public String getRegionDesignation(String idNum, int dictionaryType) {
        String dictionary = "";
        try {
            if (!TextUtils.isEmpty(idNum)) {
                SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
                // Splits the comma list, trims each code and binds one ? per code, so "3, 5"
                // becomes idNum in (?,?). Each matching name is appended after a '/' and the
                // leading slash is cut off at the end, so names A and B give "A/B". The order is
                // the query's, not the input's.
                String[] ids = idNum.split(",");
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ids[i].trim();
                }
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    if (i > 0) {
                        marks.append(',');
                    }
                    marks.append('?');
                }
                String query = "select designation from dictionary where dictionaryType="
                        + dictionaryType + " and idNum in (" + marks + ")";

                Cursor cursor = database.rawQuery(query, ids);
                dictionary = "";
                while (cursor.moveToNext()) {

                    dictionary = dictionary
                            + "/"
                            + cursor.getString(cursor.getColumnIndex("designation"));
                }

                cursor.close();
                database.close();
                // When no row matched, dictionary is still empty and substring(1) throws
                // StringIndexOutOfBoundsException. The catch turns that, and any other failure,
                // into "".
                dictionary = dictionary.substring(1);
            }

        } catch (Exception e) {
            return "";
        }
        return dictionary;
    }

    public void deleteAll() {
        // Deletes every entry of every dictionaryType.
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        database.delete("dictionary", null, null);
        database.close();
    }
}
