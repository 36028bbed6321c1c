/*
 * Parses star counts, each with its product grade, from a JSON array into a list of StarInfo.
 */
package com.o2o.android.mod;

import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarInfo extends BaseModel implements Serializable {

    public int starNum;
    public String starGrade;

    public StarInfo() {}

    public StarInfo(JSONObject json) throws JSONException {
        fillFromJson(json);
    }

    /**
     * Any malformed element, or a missing star_num or star_grade_product, discards the partial
     * list and throws DataException.
     */
    public static List listFromJson(JSONArray jsonArray) {
        List starList = null;

        try {
            starList = new ArrayList(jsonArray.length());

            for (int i=0; i<jsonArray.length(); i++) {
                starList.add(new StarInfo(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new DataException(e);
        }

        return starList;
    }

    /**
     * starGrade comes from star_grade_product, not from star_grade as in ShopMod.
     */
    private void fillFromJson(JSONObject json) throws JSONException {
        starNum = json.getInt("star_num");
        starGrade = json.getString("star_grade_product");
    }
}
