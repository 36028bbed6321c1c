/*
 * Holds one system message, made of an int date and its text. It also unpacks a response envelope
 * whose "err" field decides whether a "data" array of messages is read at all.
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

public class SystemMessageMod extends BaseModel implements Serializable {
	public int date;
	public String message;

	public SystemMessageMod() {
	}

	public SystemMessageMod(JSONObject json) throws JSONException {
		readJson(json);
	}

	/**
	 * Parse the response's "data" array into a list of messages;
	 * null when "err" is not 8.
	 */
	public static List<SystemMessageMod> parseList(ApiResponse response) throws DataException {
		JSONArray array = null; 
		try {
			JSONObject json = response.getJson();
			int status = json.getInt("err");
			// Only err equal to 8 yields a list. For example, {"err":8,"data":[]} gives an empty
			// list, while {"err":0} skips this block and the method returns null, so callers must
			// handle null apart from empty.
			if (status == 8) { // read data
				array = json.getJSONArray("data");
				int count = array.length();
				List<SystemMessageMod> list = new ArrayList<SystemMessageMod>(
						count);
				for (int i = 0; i < count; ++i) {
					list.add(new SystemMessageMod(array.getJSONObject(i)));
				}
				return list;
			} 
		} catch (JSONException e) {
			throw new DataException(e);
		} 
		return null;
	}

	private void readJson(JSONObject json) throws JSONException {
		date = json.getInt("date");
		message = json.getString("message");
	}
}
