/*
 * Holds one shop info entry (star grade, scores, title, picture id and the sid and pid numbers)
 * read from the API, and parses a response array into a list of them. Any JSON error becomes a
 * DataException.
 */
package com.o2o.android.mod;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoMod extends BaseModel implements Serializable
{
	public int starGrade;
	public int scores;
	public String title;
	public String picId;
	public int sid;
	public int pid;
	public ShopInfoMod() {}

	public ShopInfoMod(JSONObject json) throws JSONException {
		this.readJson(json);
	}

	/**
	 * Parse a JSON array into a list of shopinfos.
	 */
	public static List<ShopInfoMod> parseList(ApiResponse response) throws DataException {
		// One element without a required key fails the whole list, with no partial result.
		try {
			JSONArray array = response.getJsonArray();
			int count = array.length();
			List<ShopInfoMod> list = new ArrayList<ShopInfoMod>(count);

			for (int i = 0; i < count; ++i) {
				list.add(new ShopInfoMod(array.getJSONObject(i)));
			}

			return list;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * All six keys are required; a missing one throws JSONException, which parseList rethrows as
	 * DataException.
	 */
	private void readJson(JSONObject json) throws JSONException {
		starGrade = json.getInt("star_grade");
		scores = json.getInt("scores");
		sid = json.getInt("sid");
		title = json.getString("title");
		picId = json.getString("pic_id");
		pid = json.getInt("pid");
	}
}
