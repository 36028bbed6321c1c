/*
 * Parses stamps from server JSON, passing each creation date through StringUtils.formatDate during
 * parsing.
 */
package com.o2o.android.mod;

import com.o2o.android.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stamp {

    public String name;
    public String content;
    public String picUrl;
    public String stampId;
    public String creationDate;
    /**
     * Stays 0 until fromJson reads the type key.
     */
    public int type = 0;

    /**
     * All six keys are required; a missing one throws JSONException.
     */
    public static Stamp fromJson(JSONObject jsonObject) throws JSONException {
        Stamp stamp = new Stamp();

        stamp.stampId = jsonObject.getString("stamp");
        stamp.creationDate = StringUtils.formatDate(
                jsonObject.getString("creation_date"));
        stamp.name = jsonObject.getString("name");
        stamp.content = jsonObject.getString("content");
        stamp.type = jsonObject.getInt("type");
        stamp.picUrl = jsonObject.getString("pic");

        return stamp;
    }

    public static List listFromJson(JSONArray jsonArray) {
        List stamps = new ArrayList();

        // The try sits inside the loop, so a bad element is skipped and parsing goes on: [good,
        // bad, good] yields two stamps.
        for (int i=0; i<jsonArray.length(); i++) {
            try {
                stamps.add(Stamp.fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stamps;
    }
}
