/*
 * Reads and writes contact rows in the appContact SQLite table, always scoped by the uid and
 * projectId pair that SysUtils supplies for the current context. Each public method opens a
 * database from the shared open helper, runs its statements or a query, and closes the database
 * before returning, so no connection or cursor outlives a call. Server lists enter through
 * insertServers and updateServers, which both build their bind values through getField. Device
 * contacts enter through insert and findExistContact, and single edits go through the item
 * methods. Many query methods take caller-built SQL and expect particular columns or a trailing
 * WHERE clause.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
    protected static final String TAG = "CantactDao";

    /**
     * Source of every database handle used here; methods ask it for a database per call and close
     * that handle themselves rather than keeping one open across calls.
     */
    private SQLiteOpenHelpers mSqliteOpenHelpers;
    private Context mContext;
    /**
     * Element 0 is written to or matched against the uid column, and element 1 against the
     * projectId column. The pair is read once in the constructor, so methods using this field
     * scope to the pair current at construction. insert, getCustomer and findExistContact instead
     * call SysUtils again on each call.
     */
    private String[] mUidProjectId;

    public ContactDao(Context context) {
        super();
        this.mContext = context;
        mSqliteOpenHelpers = new SQLiteOpenHelpers(mContext);//这里创建SQLite数据库帮助类
        // Cached here so that most methods can build their uid/projectId conditions without
        // calling SysUtils again.
        mUidProjectId = SysUtils.getUidProjectId(mContext);
    }

    /**
     * 统计 source=6(平台推送)的联系人数量
     */
    public int getTotalPush() {
        int cnt = 0;
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        // The pair is concatenated straight into the SQL text, so each element must be text that
        // SQLite reads as a literal value in a comparison.
        String sql = "SELECT COUNT(*) as cnt  FROM appContact WHERE source=6 and  uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1];

        Cursor cursor = db.rawQuery(sql, null);
        // COUNT(*) yields exactly one row for any table contents, so this branch runs even when
        // nothing matches, and cnt becomes 0 from the query itself.
        if (cursor.moveToFirst()) {
            cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();

        db.close();
        return cnt;
    }

    /**
     * 批量插入联系人，仅在 Global.isCancleLoadingSmsCall 为 true 时写入
     */
    public void insert(List<AppContact> list) {
        // Fetches the uid/projectId pair fresh for this call instead of using the cached field, so
        // rows are tagged with whatever pair SysUtils returns at insert time.
        String[] projectId = SysUtils.getUidProjectId(mContext);
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            // All inserts in the list share one transaction, so the rows become visible together
            // when the transaction is marked successful and ended below.
            db.beginTransaction();
            for (AppContact appContact : list) {
                // The flag is tested for each item, not once. If it is false from the start, the
                // transaction commits with no rows. If it turns false part way through, rows
                // already inserted are still committed and the remaining items are skipped.
                if (Global.isCancleLoadingSmsCall) {
                    String name = appContact.getName();
                    String mobile = appContact.getMobile();
                    String telephone = appContact.getTelephone();
                    String sort = appContact.getSortLetters();
                    String bgcolors = appContact.getBgColors();
                    String lastname = appContact.getLastName();
                    String source = appContact.getSource();
                    String client_group = appContact.getClientGroup();
                    String addTime = appContact.getAddTime();
                    // Only eleven columns are supplied. cId, sex, intention, visit, avatar, star,
                    // sourceClient and phoneAddress are left to whatever defaults the table
                    // defines.
                    db.execSQL(
                            "insert into appContact (name,mobile,telephone,sort,bgcolors,lastname,source,clientGroup,addtime,uid,projectId) values (?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{name, mobile, telephone, sort, bgcolors, lastname, source, client_group, addTime, projectId[0], projectId[1]});
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }


    /**
     * 插入列表数据，并删除重复 cId 的记录（保留最早的一条）
     *
     * @param servers
     */
    public void insertServers(List<AppContact> servers) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            // Every insert for the server list runs in a single transaction. The duplicate cleanup
            // below runs after it has ended.
            db.beginTransaction();

            for (AppContact appContact : servers) {
                // getField returns 19 values in exactly the column order of the insert statement
                // below; changing either the list or that order shifts every later value into the
                // wrong column.
                Object[] bindArgs = getField(appContact);
                db.execSQL(
                        "insert into appContact (cId,clientGroup,name,mobile,telephone,sort,bgcolors,lastname,sex,source,intention,visit,avatar,star,addtime,sourceClient,uid,projectId,phoneAddress) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs
                );
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // Among rows of the current uid/projectId, every cId that occurs more than once keeps
            // only its row with the smallest _id. For example, rows with _id 3, 7 and 9 all
            // holding cId 42 leave only _id 3. Any shared cId value is collapsed this way,
            // including -1. Unique cIds are untouched because they match neither subquery.
            String sql = "delete from appContact where uid = " + mUidProjectId[0] + " and projectId = " + mUidProjectId[1] + " and cId in (select cId from appContact where uid = " + mUidProjectId[0] + " and projectId = " + mUidProjectId[1] + " group by cId having count(*)>1) and _id not in (select min(_id) from appContact where uid = " + mUidProjectId[0] + " and projectId = " + mUidProjectId[1] + " group by cId having count(*)>1)";
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * 更新联系人列表
     *
     * @param servers
     */
    public void updateServers(List<AppContact> servers) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            // Unlike insertServers, the updates are wrapped in try/finally. If an update throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every update made
            // in this call.
            db.beginTransaction();
            try {
                for (AppContact appContact : servers) {
                    Object[] field = getField(appContact);
                    // Takes indexes 0–13 and 16–18 of the 19 getField values, skipping 14
                    // (addTime) and 15 (sourceClient). The 17 values that remain match the 17
                    // placeholders in the SET clause in order, so addtime and sourceClient keep
                    // their stored values.
                    Object[] bindArgs = {field[0], field[1], field[2], field[3], field[4], field[5], field[6], field[7], field[8],
                            field[9], field[10], field[11], field[12], field[13], field[16], field[17], field[18]};
                    // The WHERE clause matches on cId alone. Every row with that cId is updated
                    // whatever its uid or projectId, and the SET clause rewrites uid and projectId
                    // to the cached pair.
                    db.execSQL(
                            "update  appContact set cId=?,clientGroup=?,name=?,mobile=?,telephone=?,sort=?,bgcolors=?,lastname=?,sex=?,source=?,intention=?,visit=?,avatar=?,star=?,uid=?,projectId=?,phoneAddress=? where cId=" + appContact.getcId(), bindArgs
                    );
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Builds the shared bind-value array for insertServers and updateServers. Index order: cId,
     * clientGroup, name, mobile, telephone, sort, bgcolors, lastname, sex, source, intention,
     * visit, avatar, star, addTime, sourceClient, uid, projectId, phoneAddress. updateServers
     * picks entries by index, so any change here must be mirrored there.
     */
    private Object[] getField(AppContact appContact) {
        int cId = appContact.getcId();
        String clientGroup = appContact.getClientGroup();
        int sex = appContact.getSex();
        String name = appContact.getName();
        String mobile = appContact.getMobile();
        String telephone = appContact.getTelephone();
        String sort = appContact.getSortLetters();
        String bgcolors = appContact.getBgColors();
        String lastname = appContact.getLastName();
        String source = appContact.getSource();
        String intention = appContact.getIntention();
        String visit = appContact.getVisit();
        String avatar = appContact.getAvatar();
        int star = appContact.getIsStar();
        String addTime = appContact.getAddTime();
        String sourceClient = appContact.getSourceClient();
        String phonearea = appContact.getPhoneAddress();
        // Wrapping cId, sex and star as Integer objects lets execSQL bind them as numbers, while
        // the other entries are bound as strings, or as NULL where a getter returned null.
        Object[] bindArgs = {cId, clientGroup, name, mobile, telephone, sort, bgcolors, lastname, sex, source, intention,
                visit, avatar, star, addTime, sourceClient,mUidProjectId[0],mUidProjectId[1],phonearea};
        return bindArgs;
    }

    /**
     * 多表联查 查询联系人数据   根据sql查询
     */
    public List<AppContact> getMultiCustomer(String sql) {
        // The caller supplies the whole query, and nothing here adds uid/projectId scoping. The
        // result must include every column read below (cId, sex, clientGroup, name, sort, mobile,
        // source, telephone, star, bgcolors, lastname, avatar, visit, intention, sourceClient,
        // addtime, phoneAddress). A time column is optional.
        Log.v("debugtag", "当前的sql = " + sql);
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<AppContact> conList = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            String client_group = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String intention = cursor.getString(cursor.getColumnIndex("intention"));
            String sourceClientId = cursor.getString(cursor.getColumnIndex("sourceClient"));
            String addTime = cursor.getString(cursor.getColumnIndex("addtime"));
            String phoneaddress = cursor.getString(cursor.getColumnIndex("phoneAddress"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);
            // Cursor.getColumnIndex returns -1 when the result has no column of that name. The
            // last-contact time is therefore only read when the caller's query selects or aliases
            // a column named time.
            if (cursor.getColumnIndex("time") != -1) {
                String lately = cursor.getString(cursor.getColumnIndex("time"));
                contact.setLatelyTime(lately);
                Log.v("debugtag", "当前的  name = " + name + " 沟通的时间  = " + lately);
            }
            contact.setClientGroup(client_group);
            contact.setPhoneAddress(phoneaddress);
            contact.setSex(sex);
            contact.setVisit(visit);
            contact.setIntention(intention);
            contact.setSourceClient(sourceClientId);
            contact.setAddTime(addTime);
            conList.add(contact);
        }
        cursor.close();
        db.close();
        return conList;
    }

    /**
     * 根据sql查询，sql 后面拼接 uid 和 projectId 条件并按添加时间倒序
     */
    public List<AppContact> getCustomer(String sql) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        String[] projectId = SysUtils.getUidProjectId(mContext);
        // The caller's sql must end where a condition can start, such as "select * from appContact
        // where ". That becomes "... where  uid=<uid> and projectId=<projectId> order by addtime
        // desc", so newest additions come first.
        Cursor cursor = db.rawQuery(sql + " uid=" + projectId[0] + " and projectId=" + projectId[1] + " order by addtime desc", null);
        List<AppContact> conList = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            String client_group = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String intention = cursor.getString(cursor.getColumnIndex("intention"));
            String sourceClientId = cursor.getString(cursor.getColumnIndex("sourceClient"));
            String addTime = cursor.getString(cursor.getColumnIndex("addtime"));
            String phoneaddress = cursor.getString(cursor.getColumnIndex("phoneAddress"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);

            contact.setClientGroup(client_group);
            contact.setPhoneAddress(phoneaddress);
            contact.setSex(sex);
            contact.setVisit(visit);
            contact.setIntention(intention);
            contact.setSourceClient(sourceClientId);
            contact.setAddTime(addTime);
            conList.add(contact);
        }
        cursor.close();
        db.close();
        return conList;
    }

    /**
     * 根据sql查询
     */
    public List<AppContact> getCustomerGroup(String sql) {
        // Unlike getMultiCustomer, this reads the time column without checking, so the caller's
        // query must always supply a column named time. It does not read sourceClient, addtime or
        // phoneAddress, so those stay unset on the returned contacts.
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<AppContact> conList = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            String client_group = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String intention = cursor.getString(cursor.getColumnIndex("intention"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);

            contact.setClientGroup(client_group);
            contact.setSex(sex);
            contact.setVisit(visit);
            contact.setIntention(intention);
            contact.setLatelyTime(time);
            conList.add(contact);
        }
        cursor.close();
        db.close();
        return conList;
    }

    /**
     * 批量更新联系人的星标
     *
     * @param servers
     */
    public void updateContact(List<AppContact> servers, int star) {
        // Matches rows by mobile rather than cId. Every row of the current uid/projectId with the
        // same mobile gets the new star value, including rows not yet given a server cId.
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            // One transaction covers the whole list, so the star changes for all contacts are
            // committed together.
            db.beginTransaction();
            for (AppContact appContact : servers) {
                String mobile = appContact.getMobile();
                db.execSQL("update appContact set star=? where mobile=? and uid=? and projectId=?", new Object[]{star, mobile, mUidProjectId[0], mUidProjectId[1]});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Placed outside the isOpen check, so the handle is closed on both paths.
        db.close();
    }

    /**
     * 更新单个联系人的星标
     */
    public void updataItemStar(AppContact appContact, int star) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            String mobile = appContact.getMobile();
            // Same statement as the batch version in updateContact, run once without a
            // transaction; all rows of the current pair sharing this mobile are updated.
            db.execSQL("update appContact set star=? where mobile=? and uid=? and projectId=?", new Object[]{star, mobile, mUidProjectId[0], mUidProjectId[1]});
        }
        db.close();
    }
    /**
     * 更新单个联系人的clientType  客户类型
     */
    public void updataclientType(String cid, String clientType) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            // Keyed by cId within the current uid/projectId. cid is bound as the string passed in,
            // not parsed to a number as updatePhoto does.
            db.execSQL("update appContact set clientGroup=? where cId=? and uid=? and projectId=?", new Object[]{clientType, cid, mUidProjectId[0], mUidProjectId[1]});
        }
        db.close();
    }

    /**
     * 更新单个联系人的visit  意向级别
     */
    public void updataItemVisit(String visit, int cId) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {

            // Sets only the visit column; a cId with no matching row in the current pair changes
            // nothing and raises no error.
            db.execSQL("update appContact set visit=? where cId=? and uid=? and projectId=?", new Object[]{visit, cId, mUidProjectId[0], mUidProjectId[1]});
        }
        db.close();
    }


    /**
     * 批量更新联系人的分组
     *
     * @param servers
     */
    public void updateContactGroup(List<AppContact> servers, String clientGroup) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            for (AppContact appContact : servers) {
                String mobile = appContact.getMobile();
                // Like updateContact, this matches by mobile, so duplicate rows with the same
                // number all move to the new group in one committed transaction.
                db.execSQL("update appContact set clientGroup=? where mobile=? and uid=? and projectId=?", new Object[]{clientGroup, mobile, mUidProjectId[0], mUidProjectId[1]});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 渲染联系人分组
     *
     * @param whichGroup 哪一个分组
     */
    public List<AppContact> findContactGroup(String whichGroup) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        // Exact match on clientGroup with all three values bound as parameters. A null whichGroup
        // cannot be bound this way, and no row equals SQL NULL through "=" in any case.
        Cursor cursor = db.rawQuery("select * from appContact where clientGroup=? and uid=? and projectId=?", new String[]{whichGroup, mUidProjectId[0], mUidProjectId[1]});
        List<AppContact> contactGroup = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String clientGroup = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);
            // Only sex, visit and clientGroup are set beyond the constructor fields; intention,
            // addtime, sourceClient and phoneAddress stay unset on these contacts.
            contact.setSex(sex);
            contact.setVisit(visit);
            contact.setClientGroup(clientGroup);
            contactGroup.add(contact);
        }
        cursor.close();
        db.close();
        return contactGroup;
    }

    /**
     * 渲染联系人分类
     *
     * @param whichType 查询条件
     */
    public List<AppContact> findContactType(String whichType) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        // whichType is inserted as raw SQL after "where". A caller passing "star=1" produces
        // "select * from appContact where star=1 and uid=<uid> and projectId=<projectId>".
        Cursor cursor = db.rawQuery("select * from appContact where " + whichType + " and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1], null);
        List<AppContact> contactType = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String clientGroup = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String clientSource = cursor.getString(cursor.getColumnIndex("sourceClient"));
            String addTime = cursor.getString(cursor.getColumnIndex("addtime"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);
            contact.setAddTime(addTime);
            contact.setClientGroup(clientGroup);
            contact.setVisit(visit);
            contact.setSourceClient(clientSource);
            contactType.add(contact);
        }
        cursor.close();
        db.close();
        return contactType;
    }

    /**
     * 渲染联系人   搜索联系人
     */
    public List<AppContact> findSearchContact(String key) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        // The key is matched as a substring of either mobile or name. Key "12" matches mobile
        // "13812345678" and any name containing "12". An empty key turns into "%%", which matches
        // every row whose mobile or name is not null.
        Cursor cursor = db.rawQuery("select * from appContact where uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1] + " and (mobile like ? or name like ?) ", new String[]{"%" + key + "%", "%" + key + "%"});
        List<AppContact> contactSearch = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String clientGroup = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);

            contact.setClientGroup(clientGroup);
            contact.setVisit(visit);
            contactSearch.add(contact);
        }
        cursor.close();
        db.close();
        return contactSearch;
    }

    /**
     * 匹配服务器的手机号码给本地号码id   因电话号码匹配   需要一条一条的更新  不能批量更新
     */
    public void addClientId(List<AppContact> servers) {
        // Runs without a transaction, so each update is committed on its own and earlier updates
        // stay applied if a later one fails.
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            for (AppContact appContact : servers) {
                String mobile = appContact.getMobile();
                int cId = appContact.getcId();
                String addtime = appContact.getAddTime();
                    // Spaces are stripped from the stored mobile before a substring test. Server
                    // mobile "13812345678" matches local "138 1234 5678". Several local rows
                    // containing the number all receive this cId and addtime. An empty mobile
                    // becomes "%%" and matches every non-null mobile in the pair, and a null
                    // mobile becomes the literal pattern "%null%".
                    db.execSQL("update appContact set cId=? ,addtime=? where REPLACE (mobile,' ','') like ?" + " and uid=? and projectId=?", new Object[]{cId, addtime, "%" + mobile + "%", mUidProjectId[0], mUidProjectId[1]});
            }
        }
        db.close();
    }

    /**
     * 单个插入联系人信息
     *
     * @param contact 插入的联系人
     */
    public void insertItem(AppContact contact) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            int cId = contact.getcId();
            String source = contact.getSource();
            String clientGroup = contact.getClientGroup();
            int sex = contact.getSex();
            String name = contact.getName();
            String mobile = contact.getMobile();
            String telephone = contact.getTelephone();
            String sort = contact.getSortLetters();
            String bgcolors = contact.getBgColors();
            String lastname = contact.getLastName();
            String intention = contact.getIntention();
            String avatar = contact.getAvatar();
            String visit = contact.getVisit();
            String sourceClient = contact.getSourceClient();
            String addTime = contact.getAddTime();
            // The column order differs from getField: uid and projectId sit in the middle here.
            // The Object array below must follow this statement's order, not getField's. star and
            // phoneAddress are not supplied, so they take the table defaults.
            db.execSQL(
                    "insert into appContact (cId,clientGroup,name,mobile,telephone,sort,bgcolors,lastname,sex,source,uid,projectId,intention,avatar,visit,sourceClient,addtime) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{cId, clientGroup, name, mobile, telephone, sort, bgcolors, lastname, sex, source, mUidProjectId[0], mUidProjectId[1], intention, avatar, visit, sourceClient, addTime});
        }
        db.close();
    }

    public void deleteContactItem(String sql) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            // Appends " and uid=... and projectId=..." directly, so sql must already end with a
            // WHERE condition, for example "delete from appContact where cId=5".
            db.execSQL(sql + " and " + "uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1]);
        }
        db.close();
    }

    /**
     * Deletes those of the given contacts that are still not on the server (cId=-1).
     */
    public void deleteNotUploaded(List<AppContact> contacts) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        if (db.isOpen()) {
            for (AppContact contact : contacts) {
                // The cId=-1 condition limits deletion to rows never matched to a server id. A row
                // with the same mobile but a real cId is kept. Each delete commits separately,
                // since no transaction is used.
                db.execSQL("delete from appContact where cId=-1 and mobile=? and uid=? and projectId=?", new Object[]{contact.getMobile(), mUidProjectId[0], mUidProjectId[1]});
            }
        }
        db.close();
    }

    /**
     * 根据cId 更新联系人
     *
     * @param contact
     */
    public void updataContactItem(AppContact contact) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        if (db.isOpen()) {
            int cId = contact.getcId();//联系人id
            int sex = contact.getSex();
            String name = contact.getName();
            String mobile = contact.getMobile();
            String telephone = contact.getTelephone();
            String sort = contact.getSortLetters();
            String lastname = contact.getLastName();
            String avatar = contact.getAvatar();
            String clientGroup = contact.getClientGroup();
            String intention = contact.getIntention();
            String visit = contact.getVisit();
            String sourceClientId = contact.getSourceClient();
            // cId is bound as a parameter, while uid and projectId are concatenated into the text.
            // star, bgcolors, source, addtime and phoneAddress are not in the SET clause and keep
            // their stored values.
            db.execSQL("update appContact set avatar=?, name=?, mobile=?, telephone=?, sort=?, lastname=?, sex=?,clientGroup=?,intention=? ,visit=?,sourceClient=? where cId=? and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1], new Object[]{avatar, name, mobile, telephone, sort, lastname, sex, clientGroup, intention, visit, sourceClientId, cId});
        }
        db.close();
    }
    /**
     * 高级搜索联系人
     * @param sql
     */
    public List<AppContact> findAdvancedSearchContact(String sql) {
        // Takes a complete caller-built query with no added scoping. Beyond the columns read
        // unconditionally, an optional time column is read only when present. sex, intention and
        // phoneAddress are never read, so they stay unset.
        Log.v("debugtag", "当前的sql = " + sql);
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<AppContact> conList = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));
            String clientGroup = cursor.getString(cursor.getColumnIndex("clientGroup"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String sourceClient = cursor.getString(cursor.getColumnIndex("sourceClient"));
            String addTime = cursor.getString(cursor.getColumnIndex("addtime"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);
            contact.setClientGroup(clientGroup);
            contact.setVisit(visit);
            contact.setAddTime(addTime);
            contact.setSourceClient(sourceClient);
            if (cursor.getColumnIndex("time") != -1) {
                String lately = cursor.getString(cursor.getColumnIndex("time"));
                contact.setLatelyTime(lately);
                Log.v("debugtag", "当前的  name = " + name + " 沟通的时间  = " + lately);
            }
            conList.add(contact);
        }
        cursor.close();
        db.close();
        return conList;
    }


    public void updatePhoto(String cId, String url) {
        // cId must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException before the database is opened.
        int id = Integer.parseInt(cId);
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        db.execSQL("update appContact set avatar=? where cId=? and uid=? and projectId=?", new Object[]{url, id, mUidProjectId[0], mUidProjectId[1]});
        db.close();
    }


    /**
     * 根据联系人的电话号码查找 联系人姓名
     */
    public String findName(String mobile) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        String name="";
        if (db.isOpen()) {
            // Spaces are stripped from the stored mobile before comparing, but not from the
            // argument, so the caller must pass the number without spaces. The match is exact
            // equality, unlike the substring match in addClientId.
            String sql="select * from appContact where  replace(mobile,' ','')  =? and uid="+ mUidProjectId[0]+" and projectId="+ mUidProjectId[1];
            // String.valueOf turns a null mobile into the text "null", so a null argument is
            // compared against that literal instead of causing a bind error.
            Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(mobile)});

            // Every matching row overwrites name, so with duplicates the last row the cursor
            // returns wins. With no match, or when the database is not open, the result is the
            // empty string.
            while(cursor.moveToNext()){
                name=cursor.getString(cursor.getColumnIndex("name"));
                cursor.getString(cursor.getColumnIndex("mobile"));
            }
            cursor.close();
            db.close();
        }
        return name;
    }


    /**
     * 最近联系人搜索
     *
     * @param sql
     *            查询条件
     */
    public List<AppContact> findLatelyContact(String sql) {
        // The caller's query must return a column named time along with the columns read below,
        // because it is read without the presence check used in getMultiCustomer.
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<AppContact> conList = new ArrayList<AppContact>();
        while (cursor.moveToNext()) {
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));//联系人的id
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            int star = cursor.getInt(cursor.getColumnIndex("star"));
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            String visit = cursor.getString(cursor.getColumnIndex("visit"));
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            AppContact contact = new AppContact(cId, name, mobile, source, telephone, sort,
                    star, bgcolors, lastname, avater);
            contact.setLatelyTime(time);
            contact.setVisit(visit);
            conList.add(contact);
        }
        cursor.close();
        db.close();
        return conList;
    }


    /**
     * 判断是否有值
     *
     * @return 是否有数据
     */
    public boolean isHasData() {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        boolean flag = false;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from appContact  Where uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1], null);
            // moveToFirst is true when at least one row exists for the current uid/projectId, so
            // this answers emptiness without reading any values.
            if (cursor.moveToFirst()) {
                flag = true;
            }
            cursor.close();
        }
        db.close();
        return flag;
    }


    /**
     * 查找本地不存在的联系人
     *
     * @param list
     * @return 本地库中没有对应手机号的联系人
     */
    public List<PhoneContact> findExistContact(List<PhoneContact> list) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        List<PhoneContact> impExistList = new ArrayList<PhoneContact>();
        Cursor cursor = null;
        // Fetches the pair fresh for this call, like insert, rather than using the cached field.
        String[] projectId = SysUtils.getUidProjectId(mContext);
        if (db.isOpen()) {
            for (int i = 0; i < list.size(); i++) {
                PhoneContact contact = list.get(i);
                String mobile = contact.getPhone();
                // Contacts with a null or empty phone are skipped entirely, so they are never
                // reported as missing.
                if (!TextUtils.isEmpty(mobile)) {
                    // Exact match on mobile with no space stripping. A stored "138 1234 5678" does
                    // not match a phone of "13812345678", so that contact is reported as missing.
                    cursor = db.query("appContact", null, "mobile=? and uid=? and projectId=?", new String[]{mobile, projectId[0], projectId[1]}, null, null, null);
                    // No row for this number means the contact is absent locally and is collected;
                    // the cursor is closed on every iteration before the next query.
                    if (!cursor.moveToFirst()) {
                        impExistList.add(contact);
                    }
                    cursor.close();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return impExistList;
    }


    //删除指定联系人
    public void deleteClient(String cId) {
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        // Deletes by cId alone, so matching rows under every uid/projectId are removed, not only
        // the current pair's.
        db.delete("appContact", "cId=?", new String[]{cId});
        db.close();
    }

    //查询总数
    public int getCount() {
        // "WHERE 1" is always true, which lets each real condition begin with " and " without a
        // special case for the first one.
        String sql = " WHERE 1" + " and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1];
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) AS cnt from appContact " + sql, null);
        // A COUNT(*) query always returns one row, so moveToFirst succeeds and cnt is 0 for an
        // empty pair.
        cursor.moveToFirst();
        int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        db.close();
        return cnt;
    }


    //查询总数
    public int getCount(String sql) {
        // The caller's sql must select a count aliased as cnt and already contain a WHERE clause,
        // for example "select count(*) as cnt from appContact where star=1". The scoping is
        // appended with " and ".
        sql = sql + " and uid=" + mUidProjectId[0] + " and projectId=" + mUidProjectId[1];
        SQLiteDatabase db = mSqliteOpenHelpers.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        db.close();
        return cnt;
    }

    /**
     * 根据cid 删除联系人
     */
    public void deleteIds(String cId) {
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        // The literal "0" means delete nothing; only the database handle is opened and closed.
        if (!cId.equals("0")) {
            String[] ids = cId.split(",");
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length];
            // Builds one placeholder per id and trims each value. "12, 15,20" becomes "?,?,?" with
            // arguments "12", "15" and "20". An empty string still yields one placeholder bound to
            // "". As in deleteClient, rows match on cId alone across all uid/projectId values.
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                args[i] = ids[i].trim();
            }
            db.execSQL("delete from appContact where cId in ( " + placeholders + ")", args);
        }
        db.close();
    }

    //根据cID获取一个联系人
    public AppContact getOne(int id){
        SQLiteDatabase db = mSqliteOpenHelpers.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from appContact  Where cId="+id+" and uid="+ mUidProjectId[0]+" and projectId="+ mUidProjectId[1], null);
        AppContact contact = null;
        // Returns null when no row has this cId in the current pair. If several rows match, only
        // the first one the cursor returns is mapped.
        if(cursor.moveToFirst()){
            int cId = cursor.getInt(cursor.getColumnIndex("cId"));//联系人的id
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));//性别
            String clientGroup = cursor.getString(cursor.getColumnIndex("clientGroup"));//分类
            String name = cursor.getString(cursor.getColumnIndex("name"));//名字
            String sort =  cursor.getString(cursor.getColumnIndex("sort"));//排序
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));//手机号
            String source = cursor.getString(cursor.getColumnIndex("source"));//来源标识
            String telephone = cursor.getString(cursor.getColumnIndex("telephone"));//电话
            int star = cursor.getInt(cursor.getColumnIndex("star"));//是否星标
            String bgcolors = cursor.getString(cursor.getColumnIndex("bgcolors"));//背景色
            String lastname = cursor.getString(cursor.getColumnIndex("lastname"));//姓
            String avater = cursor.getString(cursor.getColumnIndex("avatar"));//头像
            String visit = cursor.getString(cursor.getColumnIndex("visit"));//意向
            String intention = cursor.getString(cursor.getColumnIndex("intention"));//意向级别
            String sourceClient = cursor.getString(cursor.getColumnIndex("sourceClient"));//客户来源
            contact = new AppContact(cId,name,mobile,source,telephone,sort,star,bgcolors,lastname,avater);
            contact.setClientGroup(clientGroup);
            contact.setSex(sex);
            contact.setSourceClient(sourceClient);
            contact.setVisit(visit);
            contact.setIntention(intention);
        }

        cursor.close();
        db.close();
        return contact;
    }
}
