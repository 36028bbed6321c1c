/*
 * Models a shop built from a server shop list, from a location list given as a JSON string, or
 * from a Parcel. Each source fills a different subset of fields. The shop list fills ids, name,
 * grades, counts and picture. The location list fills only coordinates, name and address, and the
 * parcel only the eight fields that writeToParcel writes.
 */
package com.o2o.android.mod;

import android.os.Parcel;
import android.os.Parcelable;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMod extends BaseModel implements Parcelable, Serializable {
    public int shopId;
    public String shopName;
    public String address;
    public String traffic;
    public String lat;
    public String lng;
    public String phone;
    public String picId;
    public int allNums;
    public String starGrade;
    public String distanceNum;
    public String eventNum;
    public String productId;

    public ShopMod() {}

    public ShopMod(JSONObject json, int arg) throws JSONException {
        fillFromJson(json);
    }

    /**
     * Reads in writeToParcel's order; allNums, starGrade, distanceNum, eventNum and productId are
     * not parcelled and stay at their defaults.
     */
    ShopMod(Parcel parcel) {
        shopId = parcel.readInt();
        shopName = parcel.readString();
        address = parcel.readString();
        traffic = parcel.readString();
        lat = parcel.readString();
        lng = parcel.readString();
        phone = parcel.readString();
        picId = parcel.readString();
    }

    @SuppressWarnings("rawtypes")
    public static List listFromResponse(ApiResponse response, boolean arg) {
        List shopList = null;

        try {
            JSONArray jsonArray = response.getJsonArray();
            shopList = new ArrayList(jsonArray.length());

            for (int i=0; i<jsonArray.length(); i++) {
                shopList.add(new ShopMod(jsonArray.getJSONObject(i), 1));
            }
        } catch (JSONException e) {
            throw new DataException(e);
        }

        return shopList;
    }

    /**
     * Invalid JSON text or a missing key throws DataException. Only lat, lng, shopName and address
     * are set, so shopId stays 0.
     */
    public static List<ShopMod> listFromJsonString(String jsonString, boolean arg) throws DataException {
       List<ShopMod> shopList;

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            shopList = new ArrayList<ShopMod>(jsonArray.length());

            for (int i=0; i<jsonArray.length(); i++) {
                ShopMod shopMod = new ShopMod();
                JSONObject json = jsonArray.getJSONObject(i);
                shopMod.lat = json.getString("lat");
                shopMod.lng = json.getString("lng");
                shopMod.shopName = json.getString("sname");
                shopMod.address = json.getString("address");

                shopList.add(shopMod);
            }
        } catch (JSONException e) {
            throw new DataException(e);
        }

        return shopList;
    }

    private void fillFromJson(JSONObject json) throws JSONException {
        shopId = json.getInt("sid");
        shopName = json.getString("sname");
        // productId is kept as a string here, while EventMod stores it as an int.
        productId = json.getString("pid");
        starGrade = json.getString("star_grade");
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives "0"; every other key here is required.
        if(json.isNull("distancenum")){
            distanceNum = "0";
        }else{
            distanceNum = json.getString("distancenum");
        }
        eventNum = json.getString("event_num");
        picId = json.getString("pic_id");
        // getInt also accepts a numeric string, but throws JSONException for any other text.
        allNums  = json.getInt("allnums");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Equal to an event that belongs to this shop.
    @Override
    public boolean equals(Object object) {
        if (null == object) return false;
        if (this == object) return true;
        if (object instanceof EventMod && ((EventMod) object).shopId == shopId) return true;

        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the parcel constructor exactly.
        parcel.writeInt(shopId);
        parcel.writeString(shopName);
        parcel.writeString(address);
        parcel.writeString(traffic);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(phone);
        parcel.writeString(picId);
    }

    public static final Creator CREATOR = new ShopModCreator();

}
