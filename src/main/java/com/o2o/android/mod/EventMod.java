/*
 * Models an event parsed from server JSON in four shapes, each filling a different set of fields:
 * full detail from an ApiResponse, list items through the JSONObject constructor, summaries, and
 * brief entries. The list factories map each array element through one shape and turn any
 * JSONException into a DataException, so one bad element fails the whole list. Fields a shape does
 * not read keep their defaults, 0 or null. Parceling writes and restores every field in one fixed
 * order.
 */
package com.o2o.android.mod;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;
import com.o2o.android.api.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMod extends BaseModel implements Parcelable, Serializable {

    /**
     * Column names for event rows; each matches a JSON key that fillFromJson reads for the same
     * field.
     */
    public static final String[] COLUMNS = {
            "eid",
            "shop_name",
            "title",
            "start_date",
            "pic_id",
            "end_date" };

    public int shopType;
    public int eventId;
    public int shopId;
    public int eventType;
    public String title;
    public  int productId;
    public String introduction;

    /**
     * startDate, endDate and creationDate are stored as ints, just as the server sends them.
     */
    public int startDate;
    public String picId;
    public int periodValidity;
    public int creationDate;
    public int weight;
    public String rule;
    public String shopName;
    public int starNum;
    public String investigation;
    public String investigationTitle;
    public int endDate;
    public int starValue;

    public String shareScores;
    public String eventShareScores;
    public int allNums;

    /**
     * Only the full-detail shape creates shop; in the other shapes it stays null.
     */
    public ShopMod shop;
    public int exchangeNum;
    public int nowNum;
    public int overStarNum;
    public String isFans;
    public String distanceNum;
    public String overDay;
    public String shareFlag;
    public String shareImage;

    public EventMod() {}

    /**
     * Uses the list-item shape; a missing key throws JSONException to the caller, and no object is
     * returned.
     */
    public EventMod(JSONObject jsonObject, boolean arg) throws JSONException {
        fillFromJson(jsonObject);
    }

    /**
     * Loads the full-detail shape. A JSONException from a required key is logged, and the event
     * keeps only the fields set before that key, since fillFromJsonFull assigns them in order.
     */
    public EventMod(ApiResponse response) {
        super(response);
        JSONObject jsonObject = response.getJson();
        try {
            fillFromJsonFull(jsonObject);
        } catch (JSONException e) {
            Log.e("EventMod", "EventMod" + e.getMessage());
        }
    }

    /**
     * Builds brief entries; an empty array gives an empty list, and the list is sized to the array
     * length up front.
     */
    public static List listFromResponse(ApiResponse response) throws DataException {
        List eventList = null;
        try {
            JSONArray array = response.getJsonArray();
            eventList = new ArrayList<EventMod>(array.length());

            for (int i=0; i<array.length(); i++) {
                eventList.add(EventMod.fromJsonBrief(array.getJSONObject(i)));
            }

        } catch (JSONException e) {
            // The cause is wrapped, so callers see one exception type for any malformed array or
            // element.
            throw new DataException(e);
        }

        return eventList;
    }

    /**
     * Builds list-item events through the JSONObject constructor; a bad element still ends in a
     * DataException, thrown here without a throws clause.
     */
    public static List listFromNestedResponse(ApiResponse response, boolean arg) {
        List eventList = null;
        try {
            JSONArray array = response.getJsonArray();
            eventList = new ArrayList<EventMod>(array.length());

            for (int i=0; i<array.length(); i++) {
                eventList.add(new EventMod(array.getJSONObject(i), true));
            }

        } catch (JSONException e) {
            throw new DataException(e);
        }

        return eventList;
    }

    /**
     * Builds summary entries, whose shopName is an empty string and whose distanceNum is "0"
     * rather than null.
     */
    public static List listFromJson(JSONArray jsonArray) throws DataException {
        List eventList = null;
        try {
            eventList = new ArrayList<EventMod>(jsonArray.length());

            for (int i=0; i<jsonArray.length(); i++) {
                eventList.add(EventMod.fromJsonSummary(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new DataException(e);
        }

        return eventList;
    }

    /**
     * nowNum and starNum both come from star_num, so in this shape they hold the same count; every
     * key read here is required.
     */
    private void fillFromJson(JSONObject json) throws JSONException {
        eventId = json.getInt("eid");
        shopId = json.getInt("sid");

        productId = json.getInt("pid");
        shopName = json.getString("shop_name");
        title = json.getString("title");
        startDate = json.getInt("start_date");
        picId = json.getString("pic_id");
        endDate = json.getInt("end_date");
        allNums = json.getInt("allnums");
        nowNum = json.getInt("star_num");
        starNum = json.getInt("star_num");
        distanceNum = json.getString("distancenum");
        overDay = json.getString("over_day");
        overStarNum = json.getInt("over_star_num");
    }

    /**
     * Every key read here is required, and a missing one throws JSONException out through
     * listFromJson.
     */
    private static EventMod fromJsonSummary(JSONObject jsonObject) throws JSONException {
        EventMod event = new EventMod();

        event.eventId = jsonObject.getInt("eid");
        event.shopId = jsonObject.getInt("sid");
        event.title = jsonObject.getString("title");
        event.picId = jsonObject.getString("pic_id");
        event.endDate = jsonObject.getInt("end_date");
        event.startDate = jsonObject.getInt("end_date");
        event.productId = jsonObject.getInt("pid");
        // no shop name or distance in a summary: EventListAdapter then hides both
        event.shopName = "";
        event.distanceNum = "0";

        return event;
    }

    /**
     * The brief shape takes overDay from end_day and exchangeNum from prize_num, keys the other
     * shapes do not use.
     */
    private static EventMod fromJsonBrief(JSONObject jsonObject) throws JSONException {
        EventMod event = new EventMod();

        event.eventId = jsonObject.getInt("eid");
        event.title = jsonObject.getString("title");
        event.picId = jsonObject.getString("pic_id");
        event.exchangeNum = jsonObject.getInt("prize_num");
        event.nowNum = jsonObject.getInt("star_num");
        event.overDay = jsonObject.getString("end_day");

        return event;
    }

    /**
     * Keys up to event_share_scores are required. share_flag and share_image fall back to empty
     * strings through optString. allnums has its own catch, so a missing value leaves allNums at 0
     * without stopping the shop block.
     */
    private void fillFromJsonFull(JSONObject json) throws JSONException {
        shopType = json.getInt("shop_type");
        eventId = json.getInt("eid");
        shopId = json.getInt("sid");
        eventType = json.getInt("type");
        title = json.getString("title");
        introduction = json.getString("introduce");
        startDate = json.getInt("start_date");
        picId = json.getString("pic_id");
        periodValidity = json.getInt("period_validity");
        creationDate = json.getInt("creation_date");
        weight = json.getInt("weight");
        rule = json.getString("rule");
        shopName = json.getString("shop_name");
        starNum = json.getInt("star_num");
        investigation = json.getString("investigation");
        investigationTitle = json.getString("investigation_title");
        endDate = json.getInt("end_date");
        starValue = json.getInt("star_value");
        shareScores = json.getString("share_scores");
        eventShareScores = json.getString("event_share_scores");
        shareFlag = json.optString("share_flag");
        shareImage = json.optString("share_image");
        try{
            allNums = json.getInt("allnums");
        }catch (Exception e){
            Log.e("EventMod", e.getMessage());
        }

        // shop is created before any read, so even when exchangeNum is missing, the event ends
        // with a non-null shop whose fields stay at their defaults. A later failure leaves unset
        // the fields after the failing key.
        try {
            shop = new ShopMod();
            exchangeNum = json.getInt("exchangeNum");
            nowNum = json.getInt("nowNum");
            isFans = json.getString("is_fans");
            // The shop's id repeats sid, and its name comes from name rather than shop_name.
            shop.shopId = json.getInt("sid");
            shop.shopName = json.getString("name");
            shop.address = json.getString("address");
            shop.traffic = json.getString("traffic");
            shop.lat = json.getString("lat");
            shop.lng = json.getString("lng");
            shop.phone = json.getString("phone");
            shop.picId = json.getString("imageUrl");
        } catch (Exception e) {
            Log.e("EventMod", e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Every instance field is written, and createFromParcel must read them in exactly this
        // order and with the same types, so a new field must go at the same position in both.
        parcel.writeInt(shopType);
        parcel.writeInt(eventId);
        parcel.writeInt(shopId);
        parcel.writeInt(eventType);
        parcel.writeString(title);
        parcel.writeString(introduction);

        parcel.writeInt(startDate);
        parcel.writeString(picId);
        parcel.writeInt(periodValidity);
        parcel.writeInt(creationDate);
        parcel.writeInt(weight);
        parcel.writeString(rule);
        parcel.writeString(shopName);
        parcel.writeInt(starNum);
        parcel.writeString(investigation);
        parcel.writeString(investigationTitle);
        parcel.writeInt(endDate);
        parcel.writeInt(exchangeNum);
        parcel.writeInt(nowNum);
        parcel.writeInt(starValue);
        parcel.writeString(isFans);
        parcel.writeInt(allNums);
        parcel.writeString(eventShareScores);
        parcel.writeInt(productId);
        parcel.writeString(shareScores);
        // writeParcelable records the class and accepts a null shop, which readParcelable then
        // returns as null.
        parcel.writeParcelable(shop, flags);
        parcel.writeInt(overStarNum);
        parcel.writeString(distanceNum);
        parcel.writeString(overDay);
        parcel.writeString(shareFlag);
        parcel.writeString(shareImage);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; shop keeps only what ShopMod
     * parcels.
     */
    public static final Creator<EventMod> CREATOR = new Creator<EventMod>() {
        @Override
        public EventMod createFromParcel(Parcel parcel) {
            EventMod event = new EventMod();
            event.shopType = parcel.readInt();
            event.eventId = parcel.readInt();
            event.shopId = parcel.readInt();
            event.eventType = parcel.readInt();
            event.title = parcel.readString();
            event.introduction = parcel.readString();
            event.startDate = parcel.readInt();
            event.picId = parcel.readString();
            event.periodValidity = parcel.readInt();
            event.creationDate = parcel.readInt();
            event.weight = parcel.readInt();
            event.rule = parcel.readString();
            event.shopName = parcel.readString();
            event.starNum = parcel.readInt();
            event.investigation = parcel.readString();
            event.investigationTitle = parcel.readString();
            event.endDate = parcel.readInt();
            event.exchangeNum = parcel.readInt();
            event.nowNum = parcel.readInt();
            event.starValue = parcel.readInt();
            event.isFans = parcel.readString();
            event.allNums = parcel.readInt();
            event.eventShareScores = parcel.readString();
            event.productId = parcel.readInt();
            event.shareScores = parcel.readString();
            // The ShopMod class loader lets readParcelable find the class named in the parcel.
            event.shop = parcel.readParcelable(ShopMod.class.getClassLoader());
            event.overStarNum = parcel.readInt();
            event.distanceNum = parcel.readString();
            event.overDay = parcel.readString();
            event.shareFlag = parcel.readString();
            event.shareImage = parcel.readString();
            return event;
        }

        @Override
        public EventMod[] newArray(int size) {
            return new EventMod[size];
        }
    };
}
