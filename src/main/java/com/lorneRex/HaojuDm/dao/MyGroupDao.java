/*
 * Persists group id and name pairs in the mygroup table for the uid and project id pair that
 * SysUtils provides at construction. Inserts store that pair, and several reads and deletes filter
 * on it. Single inserts, deletes and reads open a handle from the helper and close it again.
 * update, upDataMyGroup and deleteArr instead use the mDatabase handle opened in the constructor
 * and leave it open until close() is called. inserts batches rows in one transaction.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGroupDao {

    protected static final String TAG = "MyGroupDao";
    private Context mContext;
    private SQLiteOpenHelpers mSqliteOpenHelpers;
    /**
     * Index 0 is the uid and index 1 the projectId; inserts and getContentValues store them.
     */
    private String[] mUidProjectId;
    private SQLiteDatabase mDatabase;


    public MyGroupDao(Context context) {
        super();
        mContext = context;
        mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
        mUidProjectId = SysUtils.getUidProjectId(mContext);
        // Opened here. update and deleteArr reopen it if it has been closed since.
        mDatabase = mSqliteOpenHelpers.getWritableDatabase();

    }

    /**
     * 插入所属组
     */
    public void insert(MyGroup myGroup) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            String groupName = myGroup.getGroupName();
            String groupId = myGroup.getGroupId();
            database.execSQL("insert into mygroup (groupName,groupId,uid,projectId) values (?,?,?,?)",
                    new Object[] { groupName, groupId, mUidProjectId[0], mUidProjectId[1] });
        }
        database.close();
    }

    /**
     * 删除当前用户和project对应的所有分组数据
     */
    public void deleteUserItemData() {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            // Removes every group of the current uid and projectId and leaves rows of other scopes
            // in place.
            database.execSQL("delete from mygroup where "+" uid=" + mUidProjectId[0]
                    + " and projectId=" + mUidProjectId[1]);
        }
        database.close();
    }

    /**
     * 根据groupId删除对象
     */
    public void deleteItemData(MyGroup myGroup) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            String myGroupId = myGroup.getGroupId();
            // A null or empty groupId skips the delete; otherwise only rows with that groupId in
            // the current scope are removed.
            if (!TextUtils.isEmpty(myGroupId)) {
                database.execSQL("delete from mygroup where groupId=?"
                        + " and uid=" + mUidProjectId[0] + " and projectId="
                        + mUidProjectId[1], new Object[] { myGroupId });
            }
        }
        database.close();
    }

    public void inserts(List<MyGroup> mGroups) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        // Inserts all groups with the current uid and projectId in one transaction; an empty list
        // commits an empty transaction.
        if (database.isOpen()) {
            database.beginTransaction(); // 手动设置开始事务
            // 批量插入
            for (MyGroup myGroup : mGroups) {
                String groupName = myGroup.getGroupName();
                String groupId = myGroup.getGroupId();
                database.execSQL("insert into mygroup (groupName,groupId,uid,projectId) values (?,?,?,?)",
                        new Object[] { groupName, groupId, mUidProjectId[0], mUidProjectId[1] });
            }
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            database.endTransaction(); // 处理完成

        }
        database.close();
    }

    public List<MyGroup> getAllMyGroup() {
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        // Lists only the current scope's groups, returning an empty list when there are none.
        Cursor cursor = database.rawQuery("select * from mygroup where uid="+mUidProjectId[0]
                + " and projectId=" + mUidProjectId[1],null);
        List<MyGroup> myGroupList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
            MyGroup myGroup = new MyGroup(groupName,groupId);
            myGroupList.add(myGroup);
        }
        cursor.close();
        database.close();
        return myGroupList;

    }

    /**
     * 根据groupId查询所属组名称
     */
    public MyGroup findMyGroup(String groupId) {
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        // Matches on groupId alone, with no uid or projectId filter, and returns the first row or
        // null.
        Cursor cursor = database.rawQuery("select * from mygroup where groupId=?", new String[]{groupId});
        MyGroup myGroup = null;
        if (cursor.moveToFirst()) {
            String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
            myGroup = new MyGroup(groupName,groupId);
        }
        cursor.close();
        database.close();
        return myGroup;
    }

    /**
     * 更新所属组名称
     * @param tagId
     * @param tagName
     */
    public void updataMyGroup(String tagId, String tagName) {
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        if (database.isOpen()) {
            // Renames the group only within the current uid and projectId; the groupId itself is
            // unchanged.
            database.execSQL( "update mygroup set "
                    + "groupName=?"
                    + " where groupId=? and uid="+mUidProjectId[0]+" and projectId="+mUidProjectId[1],
                    new Object[] {tagName,tagId });
        }
        database.close();
    }
    public void upDataMyGroup(List<MyGroup> myGroups) {
        // An empty list does nothing. Each group is updated as its own statement through
        // mDatabase, with no enclosing transaction.
        int length = myGroups.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                MyGroup myGroup = myGroups.get(i);
                update(myGroup);
            }
        }

    }
    /**
     * 修改对应记录
     *
     * @param myGroup
     */
    public void update(MyGroup myGroup) {
        ContentValues cv = getContentValues(myGroup); // 获取封装的数据
        String whereClause = "groupId = ?"; // 修改条件
        // The where clause matches groupId alone, so every row with that groupId, under any uid or
        // projectId, gets this name plus the current uid and projectId. A null groupId joined with
        // "" becomes the text "null".
        String[] whereArgs = { myGroup.getGroupId() + "" }; // 修改条件的参数
        if (!mDatabase.isOpen()) {
            mDatabase = mSqliteOpenHelpers.getWritableDatabase();
        }
        mDatabase.update("mygroup", cv, whereClause, whereArgs);
    }

    /**
     * Also writes the current uid and projectId, so an update moves the matched rows into the
     * current scope.
     */
    private ContentValues getContentValues(MyGroup myGroup) {
        ContentValues cv = new ContentValues();
        cv.put("groupId",myGroup.getGroupId());
        cv.put("groupName",myGroup.getGroupName());
        cv.put("uid",mUidProjectId[0]);
        cv.put("projectId",mUidProjectId[1]);
        return cv;
    }

    public void deleteArr(String groupIds) {
        // The value "0" skips deletion. Otherwise the ids are trimmed and bound through one ?
        // each, so "4, 8" gives groupId in (?,?) with ["4","8"]. The delete is not limited to the
        // current scope, and mDatabase stays open afterwards.
        if (!groupIds.equals("0")) {
            String[] ids = groupIds.split(",");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ids[i].trim();
                if (i > 0) {
                    marks.append(',');
                }
                marks.append('?');
            }
            if (!mDatabase.isOpen()) {
                mDatabase = mSqliteOpenHelpers.getWritableDatabase();
            }
            mDatabase.execSQL("delete from mygroup where groupId in ( " + marks + ")", ids);
        }
    }


    /**
     * Closes the handle opened in the constructor. If update, upDataMyGroup or deleteArr are called
     * afterwards, they reopen it.
     */
    public void close() {
        mDatabase.close();
    }
}
