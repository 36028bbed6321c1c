/*
 * Maps a city between a database row, a server JSON object and a Parcel, and also produces
 * ContentValues for writing rows. Rows and ContentValues use the columns city_id, city_name and
 * state, while JSON supplies cid and cname and state is set to 0. JSON errors are printed rather
 * than thrown, so callers get partly filled objects or shorter lists instead of exceptions.
 */
package com.o2o.android.mod;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.o2o.android.api.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityMod extends BaseModel implements
        Parcelable, BaseColumns, Serializable {

    public static final String[] PROJECTION = {
        _ID,
        "city_id",
        "city_name",
        "state"
    };

    public int cityId;
    public String cityName;
    public int state;


    /**
     * Returns null for a null or empty cursor. A cursor still before its first row is moved to the
     * first row; otherwise the current row is read.
     */
    public static CityMod fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            if (-1 == cursor.getPosition()) {
                cursor.moveToFirst();
            }

            CityMod city = new CityMod();

            city.cityId = cursor.getInt(cursor.getColumnIndex("city_id"));
            city.cityName = cursor.getString(cursor.getColumnIndex("city_name"));
            city.state = cursor.getInt(cursor.getColumnIndex("state"));

            return city;
        }

        return null;
    }

    public static CityMod fromJson (JSONObject json) {
        CityMod city = new CityMod();

        // A missing key stops filling at that point: without cid, cityId stays 0 and cityName
        // stays null.
        try {
            city.cityId = json.getInt("cid");
            city.cityName = json.getString("cname");
            city.state = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return city;
    }

    public static List listFromJson(JSONArray jsonArray) {
        List cities = new ArrayList();

        // A non-object element ends the loop, so the list keeps only the cities parsed before it.
        try {
            for (int i=0; i<jsonArray.length(); i++) {
                cities.add(CityMod.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cities;
    }

    public ContentValues toContentValues() {
        ContentValues vals = new ContentValues();

        // Only the three data columns are put; the _ID column listed in PROJECTION is left out.
        vals.put("city_id", cityId);
        vals.put("city_name", cityName);
        vals.put("state", state);

        return vals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match createFromParcel: cityId, cityName, then state.
        parcel.writeInt(cityId);
        parcel.writeString(cityName);
        parcel.writeInt(state);
    }

    public static final Creator<CityMod> CREATOR = new Creator<CityMod>() {
        @Override
        public CityMod createFromParcel(Parcel parcel) {
            CityMod city = new CityMod();
            city.cityId = parcel.readInt();
            city.cityName = parcel.readString();
            city.state = parcel.readInt();
            return city;
        }

        @Override
        public CityMod[] newArray(int size) {
            return new CityMod[size];
        }
    };
}
