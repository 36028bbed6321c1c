/*
 * Defines the local SQLite schema that caches image entries, notices, recommendations, events and
 * cities. The framework calls onCreate to build all five tables on the first open. It calls
 * onUpgrade when the version number rises, and that drops every table and builds them again.
 */
package com.o2o.android.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*关于创表操作*/
class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// The default database is "o2o_db" at schema version 20; raising this number triggers
		// onUpgrade on the next open.
		this(context, "o2o_db", 20);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	private void createTables(SQLiteDatabase db) {
		// 图片缓存
		db.execSQL("CREATE TABLE imagecache (img_url text not null, c_date INT8 not null)");
		// 通知
		db.execSQL("CREATE TABLE notice (id integer primary key, eid integer , sid integer , type integer , "
				+ "creation_date integer , range integer , content nvarchar(1024) )");
		
		//推荐
		db.execSQL("CREATE TABLE recommend (rid integer primary key, eid integer , title nvarchar(1024) , "
				+ "context nvarchar(1024) , imageUrl nvarchar(1024) , updatetime integer  ,displayNum integer  ,"
				+ "cityId nvarchar(1024)  ,userNum  nvarchar(1024)  ,tagType  nvarchar(1024) ,sid integer , pid integer)");
		/*活动表*/
		db.execSQL("CREATE TABLE event (eid integer , shop_name nvarchar(1024) , title nvarchar(1024) , "
				+ "start_date integer , pic_id nvarchar(1024) , end_date integer ,etype integer  , PRIMARY KEY(eid,etype))");
		// Inserting a row whose _id already exists replaces the old row instead of failing,
		// because of the ON CONFLICT REPLACE clause.
		db.execSQL("create table city_info (_id text primary key on conflict replace, city_id integer, "
				+ "city_name text ,state integer)");
	}

	
	
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS imagecache");
		db.execSQL("DROP TABLE IF EXISTS notice");
		db.execSQL("DROP TABLE IF EXISTS recommend");
		db.execSQL("DROP TABLE IF EXISTS event");
		db.execSQL("DROP TABLE IF EXISTS city_info");
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	/** Called when the database is created for the first time. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/** Called when the database needs to be upgraded. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// currently schema upgrades are unsupported.
		dropTables(db);
		// Dropping must come first, since CREATE TABLE without IF NOT EXISTS fails on a table that
		// still exists; every stored row is lost on any upgrade.
		createTables(db);
	}

}
