/*
 * Reads the about page from JSON; title, content, version and url are each required, and getString
 * throws JSONException otherwise.
 */
package com.o2o.android.mod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "about" page (MoreApp).
 */
public class AboutMod {
	public String title;
	public String content;
	public String version;
	public String url;

	public AboutMod(JSONObject json) throws JSONException {
		title = json.getString("title");
		content = json.getString("content");
		version = json.getString("version");
		url = json.getString("url");
	}
}
