/*
 * Holds one article record and moves it between three forms: a JSON object from the API, a
 * database row read through a Cursor, and ContentValues for writing a row. parseList turns a whole
 * response array into articles, each built by the JSON constructor through readJson. fromCursor
 * and toContentValues use the names in COLUMN_NAMES, several of which differ from the JSON keys;
 * for example, JSON "city" is stored in column "cityId". Two articles count as equal when their
 * rid values match.
 */
package com.o2o.android.mod;

import android.content.ContentValues;
import android.database.Cursor;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMod extends BaseModel implements Serializable {

	public int rid;
	public int eid;
	public String title;
	public String context;
	public String imageUrl;
	public int updateTime;
	public int displayNum;
	public String cityId;
	public String userNum;
	public String tagType;
	public int sid;
	public int pid;

	public ArticleMod() {
	}

	public ArticleMod(JSONObject json) throws JSONException {
		this.readJson(json);
	}

	/**
	 * Parse a JSON array into a list of articles.
	 */
	public static List<ArticleMod> parseList(ApiResponse response) throws DataException {
		// Any malformed element or missing key stops the whole list and is rethrown as
		// DataException, so callers get either every article or none.
		try {
			JSONArray array = response.getJsonArray();
			int count = array.length();
			List<ArticleMod> list = new ArrayList<ArticleMod>(count);

			for (int i = 0; i < count; ++i) {
				list.add(new ArticleMod(array.getJSONObject(i)));
			}

			return list;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * Every key is required, because getInt and getString throw JSONException when a key is
	 * missing and parseList turns that into DataException. The JSON keys city, user_num and
	 * tag_type fill the fields cityId, userNum and tagType.
	 */
	private void readJson(JSONObject json) throws JSONException {
		rid = json.getInt("rid");
		eid = json.getInt("eid");
		title = json.getString("title");
		context = json.getString("context");
		imageUrl = json.getString("imageUrl");
		updateTime = json.getInt("updatetime");
		displayNum = json.getInt("displayNum");
		cityId = json.getString("city");
		userNum = json.getString("user_num");
		tagType = json.getString("tag_type");
		sid = json.getInt("sid");
		pid = json.getInt("pid");
	}

	/**
	 * Order matters here: toContentValues writes fields by index into this array, so reordering
	 * the names changes which value lands in which column.
	 */
	public static final String[] COLUMN_NAMES = new String[] { "rid", "eid",
			"title", "context", "imageUrl", "updatetime", "displayNum",
			"cityId", "userNum", "tagType", "sid", "pid" };

	public static ArticleMod fromCursor(Cursor c) {
		ArticleMod p = null;
		// Returns null for a null or empty cursor. A fresh cursor sits at position -1, so it is
		// moved to the first row; otherwise the row the caller has already positioned is read,
		// which lets a loop call this once per row.
		if (c != null && c.getCount() != 0) {
			if (-1 == c.getPosition()) {
				c.moveToFirst();
			}
			p = new ArticleMod();

			p.rid = c.getInt(c.getColumnIndex("rid"));
			p.eid = c.getInt(c.getColumnIndex("eid"));
			p.title = c.getString(c.getColumnIndex("title"));
			p.context = c.getString(c.getColumnIndex("context"));
			p.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
			p.updateTime = c.getInt(c.getColumnIndex("updatetime"));
			p.displayNum = c.getInt(c.getColumnIndex("displayNum"));
			p.cityId = c.getString(c.getColumnIndex("cityId"));
			p.userNum = c.getString(c.getColumnIndex("userNum"));
			p.tagType = c.getString(c.getColumnIndex("tagType"));
			p.sid = c.getInt(c.getColumnIndex("sid"));
			p.pid = c.getInt(c.getColumnIndex("pid"));
		}
		return p;
	}

	public ContentValues toContentValues() {
		ContentValues v = new ContentValues();

		v.put(COLUMN_NAMES[0], rid);
		v.put(COLUMN_NAMES[1], eid);
		v.put(COLUMN_NAMES[2], title);
		v.put(COLUMN_NAMES[3], context);
		v.put(COLUMN_NAMES[4], imageUrl);
		v.put(COLUMN_NAMES[5], updateTime);
		v.put(COLUMN_NAMES[6], displayNum);
		v.put(COLUMN_NAMES[7], cityId);
		v.put(COLUMN_NAMES[8], userNum);
		v.put(COLUMN_NAMES[9], tagType);
		v.put(COLUMN_NAMES[10], sid);
		v.put(COLUMN_NAMES[11], pid);
		return v;
	}

	/**
	 * Identity is rid alone, so two articles with different titles but the same rid are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this == o)
			return true;
		if (o instanceof ArticleMod)
			if (this.rid == ((ArticleMod) o).rid)
				return true;
		return false;
	}
}
