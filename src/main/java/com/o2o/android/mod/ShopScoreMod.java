/*
 * Holds one shop score entry from the API and parses a response array into a list of them through
 * the JSON constructor.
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

public class ShopScoreMod extends BaseModel implements Serializable
{
	public int sid;//sid
	public int eid;
	public int scores;
	public int type;
	public String note;
	public int creationDate;//creation_date
	public ShopScoreMod() {}

	public ShopScoreMod(JSONObject json) throws JSONException {
		this.readJson(json);
	}

	/**
	 * Parse a JSON array into a list of shopscores.
	 */
	public static List<ShopScoreMod> parseList(ApiResponse response) throws DataException {
		// One missing key or one element that is not an object fails the whole parse with
		// DataException.
		try {
			JSONArray array = response.getJsonArray();
			int count = array.length();
			List<ShopScoreMod> list = new ArrayList<ShopScoreMod>(count);

			for (int i = 0; i < count; ++i) {
				list.add(new ShopScoreMod(array.getJSONObject(i)));
			}

			return list;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * The keys are read in a different order from the field declarations, which has no effect. All
	 * six keys are required, and the JSON key creation_date fills creationDate.
	 */
	private void readJson(JSONObject json) throws JSONException {
		sid = json.getInt("sid");
		eid = json.getInt("eid");
		scores = json.getInt("scores");
		note = json.getString("note");
		type = json.getInt("type");
		creationDate = json.getInt("creation_date");
	}
}
