/*
 * Creates the app's local SQLite database, salesAssistant.db at version 1, through Android's
 * SQLiteOpenHelper, which calls onCreate only when the file does not yet exist. The CREATE TABLE
 * statements are kept in instance fields or built inside onCreate, and onCreate runs them in turn
 * to lay out every table in one pass. The public table-name constants let DAO code refer to six of
 * these tables by name. The DAOs shown here build this helper from a Context alone and then call
 * getWritableDatabase or getReadableDatabase on it. onUpgrade has no body, so raising VERSION
 * changes no existing table.
 */
package com.lorneRex.HaojuDm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenHelpers extends SQLiteOpenHelper {
	/**
	 * Version handed to SQLiteOpenHelper. On a device that already has the file with a lower
	 * version, raising it makes Android call onUpgrade instead of onCreate.
	 */
	private static final int VERSION = 1;
	private static final String DATABASENAME = "salesAssistant.db";
	
	/**
	 * Names of the six tables whose statements onCreate builds by putting "CREATE TABLE " in front
	 * of a column list. Every other table is named inside its own SQL string.
	 */
	public static final String APPContact_Table = "appContact";
	public static final String AppContactMsg_Table = "appContactMsg";
	public static final String dictionary_Table = "dictionary";
	public static final String smsTemplate_Table = "smsTemplate";
	public static final String smsHistory_Table = "smsHistory";
	public static final String myGroup_Table = "mygroup";
		
	/**
	 * The city table has no primary key, so nothing stops duplicate rows.
	 */
	private String citytable = "CREATE TABLE city ( pinyin varchar(50) ,  citycode varchar(16), cityname varchar(20), province varchar(20) )";
	
	private String remindtable = "CREATE TABLE remind (_id integer primary key autoincrement, " +
			"content varchar(200) ,  time varchar(30), isComplete INTEGER(2),actionTime varchar,remindType INTEGER," +
			"clientid varchar(10),remindid varchar(10),name varchar(20),timestamps INTEGER(11), uid INTEGER ,projectId INTEGER )";
	
	/**
	 * Lets a caller choose the file name, cursor factory and version. The one-argument constructor
	 * below fixes these to salesAssistant.db and VERSION.
	 */
	public SQLiteOpenHelpers(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteOpenHelpers(Context context) {
		this(context, DATABASENAME, null, VERSION);
	}
	
	//客户额外跟进记录，包括额外的成交和额外的通讯记录，consultanId为0
	private String transactiontable = "CREATE TABLE  transactiontable (_id integer primary key autoincrement," +
			"clientId VARCHAR,number VARCHAR, roomNumber VARCHAR , dealTime VARCHAR , type INTEGER, " +
			"remark VARCHAR,dealid VARCHAR,clientName VARCHAR,phone VARCHAR , buildingNo VARCHAR, uid INTEGER ," +
			"projectId INTEGER ,unit varchar(2) ,unitPrice VARCHAR ,realPrice VARCHAR , bargainInfo VARCHAR," +
			"consultanName VARCHAR DEFAULT '',buildingId VARCHAR,consultanId INTEGER DEFAULT 0 ,roomContent VARCHAR," +
			"roomId VARCHAR,phoneAddress VARCHAR DEFAULT '',dealStatus INTEGER , paymentMethod VARCHAR,hasreceiptmoney VARCHAR)";
	
	/**
	 * serverId defaults to the text '-1' and callDuration to '0', so rows inserted without them
	 * still hold those values.
	 */
	private String communicationTable = "CREATE TABLE  Communication (_id integer primary key autoincrement,cId INTEGER" +
			",serverId varchar DEFAULT '-1',name varchar, type INTEGER,phoneNum varchar,time varchar,callDuration varchar  DEFAULT '0'," +
			"callType INTEGER,remark varchar,uid VARCHAR,projectId VARCHAR,consultanName VARCHAR DEFAULT '',consultanId INTEGER DEFAULT 0)";
	
	private String errormsg = "CREATE TABLE errormsg (_id integer primary key autoincrement,code varchar ,msg varchar)";
	
	/**
	 * isVisit starts at 0 for each new push row unless the insert supplies a value.
	 */
	private String pushTable = "CREATE TABLE push (_id integer primary key autoincrement," +
			"uid integer,projectId integer,clientId integer,clientName VARCHAR,pushTime VARCHAR,pushType integer," +
			"pushContent VARCHAR,isVisit integer DEFAULT 0 )";
	
	private String notificitionTable = "CREATE TABLE notificition  (_id integer primary key autoincrement," +
			"times VARCHAR,content VARCHAR ,type integer,pageflag VARCHAR)";
	private String actionTable = "CREATE TABLE action (_id integer primary key autoincrement,uid VARCHAR," +
			"user_region VARCHAR,app_version VARCHAR, action_mark VARCHAR,action_time VARCHAR)";
	
	//临时保存推送过来的客户数据
	private String tempContactsTable = new StringBuilder()
			.append("CREATE TABLE tempContacts (_id integer primary key autoincrement,")
			.append("name VARCHAR, mobile VARCHAR,times VARCHAR,pushReason VARCHAR,clientPushId integer,")
			.append("clientId integer,isRead integer DEFAULT 0,uid integer,projectId integer)").toString();
	
	
	/**
	 * SQLiteOpenHelper runs this inside a transaction, so if any execSQL throws, no partial schema
	 * is kept and the next open tries again. The statements held in fields run first, then the six
	 * named tables, then cloudcall.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(citytable);
		db.execSQL(communicationTable);
		db.execSQL(remindtable);
		db.execSQL(transactiontable);
		db.execSQL(errormsg);
		db.execSQL(pushTable);
		db.execSQL(actionTable);
		db.execSQL(notificitionTable);
		db.execSQL(tempContactsTable);	
		
		//客户主表
		String appContactSQL ="(_id integer primary key autoincrement,cId INTEGER DEFAULT -1 ," +
				"name VARCHAR,sex INTEGER,bgcolors VARCHAR,lastname VARCHAR,star INTEGER DEFAULT 0,mobile VARCHAR," +
				"sort VARCHAR,source VARCHAR,telephone VARCHAR,clientGroup VARCHAR,intention VARCHAR," +
				"visit VARCHAR DEFAULT 0,avatar VARCHAR,lastTime VARCHAR,uid VARCHAR,projectId VARCHAR,sourceClient VARCHAR," +
				"addtime VARCHAR,phoneAddress varchar(10))";
		// The name is joined straight onto the parenthesised list, giving for example "CREATE
		// TABLE appContact(_id integer primary key autoincrement,...".
		db.execSQL("CREATE TABLE " + APPContact_Table+ appContactSQL);
		String appContactMsgSQL ="(_id integer primary key autoincrement,cId INTEGER , mobile VARCHAR,type VARCHAR," +
				"groupp VARCHAR,source VARCHAR,pushReason VARCHAR,census VARCHAR,paymentWay VARCHAR,address VARCHAR," +
				"region VARCHAR,area VARCHAR,room VARCHAR,price VARCHAR,downPayment VARCHAR,dealRemark VARCHAR," +
				"uid VARCHAR,projectId VARCHAR)";
		db.execSQL("CREATE TABLE " + AppContactMsg_Table+appContactMsgSQL);
		String dictionary ="(_id integer primary key autoincrement, designation VARCHAR,idNum VARCHAR,dictionaryType INTEGER)";
		db.execSQL("CREATE TABLE " + dictionary_Table+dictionary);
		String myGroup ="(_id integer primary key autoincrement,groupId VARCHAR,groupName INTEGER," +
				"uid VARCHAR,projectId VARCHAR)";
		db.execSQL("CREATE TABLE " + myGroup_Table+myGroup);
		String mySmsTemplate ="(_id integer primary key autoincrement,smsTempalteId VARCHAR,smsTempalteValue INTEGER," +
				"uid VARCHAR,projectId VARCHAR)";
		db.execSQL("CREATE TABLE " + smsTemplate_Table+mySmsTemplate);
		String smsHistory ="(_id integer primary key autoincrement,name VARCHAR,phone VARCHAR,smsContent VARCHAR,time VARCHAR)";
		db.execSQL("CREATE TABLE " + smsHistory_Table+smsHistory);
		
		
		//通话录音表
		String cloudtable = "CREATE TABLE cloudcall " +
				"(_id integer primary key autoincrement," +
				"communicate_id INTEGER," +
				"client_id INTEGER," +
				"uid INTEGER," +
				"project_id,INTEGER," +
				"client_name VARCHAR(10)," +
				"communicate_time VARCHAR(12)," +
				"duration INTEGER," +
				"url VARCHAR(100)," +
				"communicate_type INTEGER," +
				"data1 VARCHAR(100), " +
				"data2 VARCHAR(100))";
		
		db.execSQL(cloudtable);
	}

	/**
	 * Runs only when an existing database has a lower version than the one passed to the
	 * constructor. With VERSION at 1 and this body empty, the schema stays as onCreate built it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void updateDb2(SQLiteDatabase db) {
		
	}
	
	

}
