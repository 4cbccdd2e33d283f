/*
 * Stores and reads contact records in the appContactMsg table, scoped by a uid and project id pair
 * that is fetched once from SysUtils in the constructor and added to many writes and filters.
 * Apart from insertMsg, each public method opens its own handle from the helper, runs its
 * statements and closes the handle, so calls never share an open connection. Batch inserts and
 * updates run inside one transaction, and getField builds the 17-value array that both bind by
 * position. Rows are found either by cId within the current scope or by the table's _id, which
 * findContactMsgByMobile copies onto its result so that updateContactMsgByMobile can target that
 * row.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorneRex.HaojuDm.model.AppContactMessage;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class  ContactMsgDao {
    protected static final String TAG = "CantactMsgDao";
    private Context mContext;
    private SQLiteOpenHelpers mSqliteOpenHelpers;
    /**
     * Element 0 is bound as uid and element 1 as projectId. The pair is read only once, so a DAO
     * built before the user or project changes keeps using the old pair.
     */
    private String[] mUidProject;

    public ContactMsgDao(Context context) {
        super();
        mContext = context;
        mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);
        mUidProject = SysUtils.getUidProjectId(mContext);
    }

    /**
     * 添加联系人信息
     *
     * @param appContactMsgList
     */
    public void insert(List<AppContactMessage> appContactMsgList) {
        // Only the mobile column is written for each message; cId, uid, projectId and the other
        // columns are not in this statement, so these rows carry no scope.
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            database.beginTransaction(); // 手动设置开始事务
            // 批量插入
            for (AppContactMessage appContactMsg : appContactMsgList) {
                String mobile = appContactMsg.getMobile();
                database.execSQL(
                        "insert into appContactMsg (mobile) values (?)",
                        new Object[] { mobile });
            }
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            database.endTransaction(); // 处理完成
            database.close();
        }
    }

    /**
     * Inserts every message in one transaction using getField's 17 values, then removes rows in
     * the current scope that repeat a cId.
     */
    public void insertAppContactMsgs(List<AppContactMessage> appContactMessages) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            database.beginTransaction();
            for (AppContactMessage appContactMsg : appContactMessages) {
                Object[] obj = getField(appContactMsg);
                database.execSQL(
                        "insert into appContactMsg (cId,mobile,type,groupp,source,pushReason,census,paymentWay,address,region,area,room,price,downPayment,dealRemark,uid,projectId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        obj);
            }
            database.setTransactionSuccessful();
            database.endTransaction();

            // Runs as its own statement after the transaction has ended. Among rows of this uid
            // and projectId, for each cId that appears more than once, it deletes every row except
            // the one with the smallest _id. For example, cId 5 stored under _id 3 and _id 9
            // leaves only _id 3; a cId stored once is untouched.
            String sql = "delete from appContactMsg where uid=" + mUidProject[0]
                    + " and projectId = " + mUidProject[1]
                    + " and cId in (select cId from appContactMsg where uid="
                    + mUidProject[0]
                    + " and projectId = "
                    + mUidProject[1]
                    + " group by cId having count(*)>1) and _id not in "
                    + "(select min(_id) from appContactMsg where uid = "
                    + mUidProject[0]
                    + " and projectId = "
                    + mUidProject[1]
                    + " group by cId having count(*)>1)";
            database.execSQL(sql);
        }
        database.close();

    }

    /**
     * Updates each message in one transaction by matching its cId within the current uid and
     * projectId. A message with no matching row changes nothing and is not inserted.
     */
    public void updateAppContactMsgs(List<AppContactMessage> appContactMessages) {
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            database.beginTransaction();
            for (AppContactMessage appContactMsg : appContactMessages) {
                Object[] obj = getField(appContactMsg);
                // SQLite numbers the 17 plain ? markers 1 to 17 in order, so ?1, ?16 and ?17 in
                // the where clause reuse the cId, uid and projectId already bound for the set
                // clause. The array therefore needs exactly getField's 17 entries and no extra
                // where arguments.
                database.execSQL(
                        "update appContactMsg set cId=?,mobile=?,type=?,groupp=?,source=?,pushReason=?,census=?,paymentWay=?,address=?,region=?,area=?,room=?,price=?,downPayment=?,dealRemark=?,uid=?,projectId=? where cId=?1 and uid=?16 and projectId=?17",
                        obj);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        database.close();
    }

    // 1,获取所有字段值，然后添加到数组
    private Object[] getField(AppContactMessage appContactMsg) {
        int cId = appContactMsg.getcId();
        String mobile = appContactMsg.getMobile();
        String type = appContactMsg.getType();
        String groupp = appContactMsg.getGroup();
        String source = appContactMsg.getSource();
        String pushReason = appContactMsg.getPushReason();
        String census = appContactMsg.getCensus();
        String payMentWay = appContactMsg.getPaymentWay();
        String address = appContactMsg.getAddress();
        String region = appContactMsg.getRegion();
        String area = appContactMsg.getArea();
        String room = appContactMsg.getRoom();
        String price = appContactMsg.getPrice();
        String downPayMent = appContactMsg.getDownPayment();
        String dealRemark = appContactMsg.getDealRemark();
        Object[] object = { cId, mobile, type, groupp, source, pushReason, census,
                payMentWay, address, region, area, room, price, downPayMent,
                dealRemark, mUidProject[0], mUidProject[1] };
        return object;
    }

    /**
     * 获取通讯录信息并存到集合
     */
    public List<AppContactMessage> getContactMsg() {
        // Reads all rows of the current uid and projectId and returns an empty list, not null,
        // when there are none. Unlike findContactMsgByMobile, it does not read _id onto the
        // objects.
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from appContactMsg where uid=" + mUidProject[0]
                        + " and projectId=" + mUidProject[1], null);
        List<AppContactMessage> appContactMsgList = new ArrayList<AppContactMessage>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String group = cursor.getString(cursor.getColumnIndex("groupp"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String pushReason = cursor.getString(cursor
                    .getColumnIndex("pushReason"));
            String census = cursor.getString(cursor.getColumnIndex("census"));
            String paymentWay = cursor.getString(cursor
                    .getColumnIndex("paymentWay"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String region = cursor.getString(cursor.getColumnIndex("region"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String room = cursor.getString(cursor.getColumnIndex("room"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String downPayment = cursor.getString(cursor
                    .getColumnIndex("downPayment"));
            String dealRemark = cursor.getString(cursor
                    .getColumnIndex("dealRemark"));

            AppContactMessage appContactMsg = new AppContactMessage(cId, mobile,
                    type, group, source, pushReason, census, paymentWay, address,
                    region, area, room, price, downPayment, dealRemark);
            appContactMsgList.add(appContactMsg);

        }
        cursor.close();
        database.close();
        return appContactMsgList;

    }

    /**
     * 通过手机号插入联系人信息
     *
     * @param appContactMsg
     */
    public void inseItemByMobile(AppContactMessage appContactMsg) {
        // Inserts one scoped message through insertMsg; unlike insertAppContactMsgs, it does no
        // duplicate cleanup afterwards.
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            insertMsg(appContactMsg, database);
        }
        database.close();

    }

    /**
     * 通过手机号插入联系人信息
     *
     * @param appContactMsgs
     */
    public void insertsByMobile(List<AppContactMessage> appContactMsgs) {
        // Each insert runs as its own statement with no enclosing transaction and commits on its
        // own, and no duplicate cleanup follows.
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            for (AppContactMessage appContactMessage : appContactMsgs) {
                insertMsg(appContactMessage, database);
            }
        }
        database.close();
    }

    /**
     * Binds the same 17 values in the same order as getField on the handle the caller passes. It
     * neither opens nor closes that handle, so it can run inside the caller's loop or transaction.
     */
    public void insertMsg(AppContactMessage appContactMsg, SQLiteDatabase database) {
        int cId = appContactMsg.getcId();
        String mobile = appContactMsg.getMobile();
        String type = appContactMsg.getType();
        String groupp = appContactMsg.getGroup();
        String source = appContactMsg.getSource();
        String pushReason = appContactMsg.getPushReason();
        String census = appContactMsg.getCensus();
        String payMentWay = appContactMsg.getPaymentWay();
        String address = appContactMsg.getAddress();
        String region = appContactMsg.getRegion();
        String area = appContactMsg.getArea();
        String room = appContactMsg.getRoom();
        String price = appContactMsg.getPrice();
        String downPayMent = appContactMsg.getDownPayment();
        String dealRemark = appContactMsg.getDealRemark();
        database.execSQL(
                "insert into appContactMsg (cId,mobile,type,groupp,source,pushReason,census,paymentWay,address,region,area,room,price,downPayment,dealRemark,uid,projectId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] { cId, mobile, type, groupp, source, pushReason,
                        census, payMentWay, address, region, area, room, price,
                        downPayMent, dealRemark, mUidProject[0], mUidProject[1] });
    }

    /**
     * 通过cid查询用户信息
     *
     * @param cid
     * @return
     */
    public AppContactMessage findContactMsgByMobile(int cid) {
        // Returns the first row with this cId in the current scope, or null when none matches.
        // Here uid and projectId are compared as quoted text.
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from appContactMsg where cId=" + cid + " and uid='"
                        + mUidProject[0] + "' and projectId='" + mUidProject[1] + "'", null);
        AppContactMessage appContactMsg = null;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String group = cursor.getString(cursor.getColumnIndex("groupp"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String pushReason = cursor.getString(cursor
                    .getColumnIndex("pushReason"));
            String census = cursor.getString(cursor.getColumnIndex("census"));
            String paymentWay = cursor.getString(cursor
                    .getColumnIndex("paymentWay"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String region = cursor.getString(cursor.getColumnIndex("region"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String room = cursor.getString(cursor.getColumnIndex("room"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String downPayment = cursor.getString(cursor
                    .getColumnIndex("downPayment"));
            String dealRemark = cursor.getString(cursor
                    .getColumnIndex("dealRemark"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));

            appContactMsg = new AppContactMessage(cId, mobile, type, group, source,
                    pushReason, census, paymentWay, address, region, area, room,
                    price, downPayment, dealRemark);
            // Carries the table's _id so that updateContactMsgByMobile, which matches on _id,
            // rewrites this exact row.
            appContactMsg.setId(id);
        }
        cursor.close();
        database.close();
        return appContactMsg;
    }

    /**
     * 通过手机号更新联系人信息
     *
     * @param appContactMessage
     */
    public void updateContactMsgByMobile(AppContactMessage appContactMessage) {
        // 创建一个数据库操作助手类，readabledatabse自动判断是写还是读
        SQLiteDatabase database = mSqliteOpenHelpers.getReadableDatabase();
        if (database.isOpen()) {
            // Matches on _id alone, not on mobile or the scope, so the message needs the _id set
            // by findContactMsgByMobile. cId, uid and projectId are left unchanged, and an _id
            // with no row changes nothing.
            int id = appContactMessage.getId();
            String mobile = appContactMessage.getMobile();
            String type = appContactMessage.getType();
            String groupp = appContactMessage.getGroup();
            String source = appContactMessage.getSource();
            String pushReason = appContactMessage.getPushReason();
            String census = appContactMessage.getCensus();
            String payMentWay = appContactMessage.getPaymentWay();
            String address = appContactMessage.getAddress();
            String region = appContactMessage.getRegion();
            String area = appContactMessage.getArea();
            String room = appContactMessage.getRoom();
            String price = appContactMessage.getPrice();
            String downPayMent = appContactMessage.getDownPayment();
            String dealRemark = appContactMessage.getDealRemark();
            database.execSQL(
                    "update appContactMsg set mobile=?,type=?,groupp=?,source=?,pushReason=?,census=?,paymentWay=?,address=?,region=?,area=?,room=?,price=?,downPayment=?,dealRemark=? where _id=?",
                    new Object[]{mobile, type, groupp, source, pushReason, census,
                            payMentWay, address, region, area, room, price,
                            downPayMent, dealRemark, id});
        }
        database.close();
    }

    /**
     * 通过id删除用户信息
     *
     * @param msgId
     */
    public void deleteContactMsgItem(int msgId) {
        // Deletes by the table's _id with no uid or projectId filter.
        SQLiteDatabase database = mSqliteOpenHelpers.getWritableDatabase();
        if (database.isOpen()) {
            database.execSQL("delete from appContactMsg where _id=?",
                    new Integer[]{msgId});
        }
        database.close();
    }


    /**
     *通过cid删除对应的用户信息
     * @param cid
     */
    public void deleteClient(String cid) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        // Removes every row with this cId in the current uid and projectId, with all three bound
        // as strings.
        db.delete("appContactMsg", "cId=? and uid=? and projectId=?", new String[]{cid,mUidProject[0],mUidProject[1]});
        db.close();
    }

    /**
     *删除选中项
     */
    public void deleteIds(String dealIds) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        // The value "0" means nothing is selected and skips the delete. Otherwise the list is
        // split and trimmed, so "3, 7" becomes ["3","7"] bound to "?,?". Rows match on cId alone,
        // under any uid or projectId, and a null argument throws NullPointerException here.
        if (!dealIds.equals("0")) {
            String[] ids = splitIds(dealIds);
            db.execSQL("delete from appContactMsg where cId in ( " + placeholders(ids.length) + ")",
                    ids);
        }
        db.close();
    }

    /**
     * Splits on commas and trims each piece, so " 4 ,9" gives ["4","9"]. Empty pieces between
     * commas stay as empty strings, while String.split drops trailing ones.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds count comma-separated ? markers so each id is bound rather than spliced in: 3 gives
     * "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

}
