/*
 * Gives typed reads and writes over the city_info, notice and recommend tables through one shared
 * DatabaseHelper. getInstance builds the manager once, and close releases the helper and clears
 * the instance so the next getInstance builds both again. Each write returns 1 on success and 0 on
 * failure or null input. Each read turns cursor rows into model objects through the model's
 * fromCursor, then closes the cursor.
 */
package com.o2o.android.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.mod.ArticleMod;
import com.o2o.android.mod.CityMod;
import com.o2o.android.mod.NoticeMod;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	private static DatabaseManager instance = null;
	private static DatabaseHelper helper = null;
	@SuppressWarnings("unused")
	private Context context = null;

	private DatabaseManager(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored until close resets the
	 * instance.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
			return instance;
		} else 
			return instance;
	}

	public int insertCity(ContentValues column){
		if(column != null){
			SQLiteDatabase db = helper.getWritableDatabase();
			int retID = 0;
			try{
				db.beginTransaction();
				// insert returns -1 on failure. If an exception is thrown,
				// setTransactionSuccessful is skipped, so endTransaction rolls the insert back and
				// 0 is returned.
				if (-1 == db.insert("city_info",null,column)) {
					Log.d("MiniDatabase", "addNewRecommendMod:insert error");
				}
				else
					retID = 1;
				db.setTransactionSuccessful();
			}catch(Exception ex){
				ex.printStackTrace();
				Log.d("MiniDatabase", "addNewRecommendMod:" + ex.getMessage());
			}finally{
				db.endTransaction();
			}
			return retID;
		}
		return 0;
	}
	
	public int updateCity(ContentValues column,String condColName){
		if(column != null){
			int retID = 0;
			// The match value comes from the same ContentValues. For example, condColName
			// "city_id" with {city_id: 5, state: 1} sets state = 1 where city_id = '5'. If the key
			// is absent, it matches the text "null".
			String[] args = {String.valueOf(column.get(condColName))};
			SQLiteDatabase db = helper.getWritableDatabase();
			try{
				db.beginTransaction();
				if (-1 == db.update("city_info", column, condColName + "=?", args)) {
					Log.d("MiniDatabase", "addNewRecommendMod:update error");
				}
				else
					retID = 1;
				db.setTransactionSuccessful();
			}catch(Exception ex){
				ex.printStackTrace();
				Log.d("MiniDatabase", "addNewRecommendMod:" + ex.getMessage());
			}finally{
				db.endTransaction();
			}
			return retID;
		}
		return 0;
	}
	
	public CityMod findCity(String cName,String symbol,String cValue){
		CityMod mod = null;
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only the value is bound; cName and symbol go straight into the SQL, as in hasCity's
		// "city_id = ?". With ORDER BY _id DESC LIMIT 0,1, the match with the highest _id wins,
		// and null means no match.
		cursor = db.query("city_info", CityMod.PROJECTION, 
				cName+" "+symbol+" ?", new String[]{String.valueOf(cValue)}, null, null, "_id DESC LIMIT 0,1");
		if (cursor != null) {
			if(cursor.moveToFirst()){
				mod = CityMod.fromCursor(cursor);
			}
			cursor.close();
		}
		return mod;
	}
	
	public ArrayList getNotices(int start, int limit) {
		Cursor cursor = null;
		ArrayList notices = new ArrayList();
		SQLiteDatabase db = helper.getReadableDatabase();
		cursor = db.query("notice", NoticeMod.COLUMNS, null,
				null, null, null, 
				"creation_date DESC LIMIT " + start + ","	+ limit);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				notices.add(NoticeMod.fromCursor(cursor));
			}
			cursor.close();
		}
		return notices;
	}
	
	public List getAllCities(){
		ArrayList cities = new ArrayList();
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		cursor = db.query("city_info", CityMod.PROJECTION, null,
				null, null, null, "state DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				cities.add(CityMod.fromCursor(cursor));
			}
			cursor.close();
		}
		return cities;
	}
	
	public boolean hasCity(String cityID){
		// True when at least one city_info row has this city_id.
		return findCity("city_id","=",cityID) != null ? true : false;
	}
	
	public int insertRecommend(ContentValues column){
		if(column != null){
			SQLiteDatabase db = helper.getWritableDatabase();
			int retID = 0;
			try{
				db.beginTransaction();
				if (-1 == db.insert("recommend",null,column)) {
					Log.d("MiniDatabase", "addNewRecommendMod:insert error");
				}
				else
					retID = 1;
				db.setTransactionSuccessful();
			}catch(Exception ex){
				Log.d("MiniDatabase", "addNewRecommendMod:" + ex.getMessage());
			}finally{
				db.endTransaction();
			}
			return retID;
		}
		return 0;
	}
	
	public CityMod getCurrentCity(){
		CityMod mod = null;
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// state = 1 marks the current city; if several rows carry it, the one with the highest _id
		// is returned, and null if none does.
		cursor = db.query("city_info", CityMod.PROJECTION, "state = 1", null, null, null, "_id DESC LIMIT 0,1");
		if (cursor != null) {
			if(cursor.moveToFirst()){
				mod = CityMod.fromCursor(cursor);
			}
			cursor.close();
		}
		return mod;
	}
	
	public ArrayList getRecommends(String cityID){
		ArrayList recommends = new ArrayList();
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// The id is bound as text to match the text cityId column; the most displayed rows come
		// first.
		cursor = db.query("recommend", ArticleMod.COLUMN_NAMES, "cityId = ?", 
				new String[]{String.valueOf(cityID)}, null, null,	"displayNum DESC ");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				recommends.add(ArticleMod.fromCursor(cursor));
			}
			cursor.close();
		}
		return recommends;
	}
	
	public ArticleMod getLatestRecommend(String cityID){
		Cursor cursor = null;
		ArticleMod mod = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		cursor = db.query("recommend", ArticleMod.COLUMN_NAMES, "cityId = ?", 
				new String[]{String.valueOf(cityID)}, null, null,	"updatetime DESC LIMIT 0,1");
		if (cursor != null) {
			if(cursor.moveToFirst()){
				mod = ArticleMod.fromCursor(cursor);
			}
			cursor.close();
		}
		return mod;
	}
	
	public void clearCities(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM city_info");
	}
	/**
	 * Deletes only rows for MiniApplication.city as read at call time.
	 */
	public void clearRecommends(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM recommend where cityId = ?", new Object[]{String.valueOf(MiniApplication.city)});
	}

	public void close() {
		if (instance != null) {
			// Nulling the static instance makes the next getInstance create a fresh manager and a
			// new helper.
			helper.close();
			instance = null;
		}
	}
}
