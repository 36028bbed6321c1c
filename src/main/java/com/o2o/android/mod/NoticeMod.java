/*
 * Models a notice read from a database cursor, a server JSON object or a Parcel, with equality
 * defined only by noticeId. The cursor and JSON paths read different keys: the JSON constructor
 * also fills imgUrl and productId and takes creationDate from pub_date, whereas fromCursor uses
 * creation_date. The list factory parses a response array from back to front and wraps any
 * JSONException in a DataException.
 */
package com.o2o.android.mod;

import android.database.Cursor;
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

public class NoticeMod extends BaseModel implements
        Parcelable, Serializable {

    /**
     * These are the columns fromCursor reads by name; imgUrl and productId have no column here.
     */
    public static final String[] COLUMNS = {
        "id",
        "eid",
        "sid",
        "type",
        "creation_date",
        "range",
        "content"
    };

    public int noticeId;
    public int eventId;
    public int shopId;
    public int type;
    public int creationDate;
    public String content;
    public int range;
    public String imgUrl;
    public int productId;

    public NoticeMod() {}

    /**
     * Returns null for a null or empty cursor. A cursor before its first row is moved to the first
     * row; otherwise the current row is read. imgUrl and productId stay null and 0.
     */
    public static NoticeMod fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            if (-1 == cursor.getPosition()) {
                cursor.moveToFirst();
            }

            NoticeMod notice = new NoticeMod();
            notice.noticeId = cursor.getInt(cursor.getColumnIndex("id"));
            notice.eventId = cursor.getInt(cursor.getColumnIndex("eid"));
            notice.shopId = cursor.getInt(cursor.getColumnIndex("sid"));
            notice.type = cursor.getInt(cursor.getColumnIndex("type"));
            notice.creationDate = cursor.getInt(cursor.getColumnIndex("creation_date"));
            notice.content = cursor.getString(cursor.getColumnIndex("content"));
            notice.range = cursor.getInt(cursor.getColumnIndex("range"));

            return notice;
        }

        return null;
    }

    // Builds the list in reverse order of the response array.
    @SuppressWarnings("rawtypes")
    public static List listFromResponse(ApiResponse response) {
        List notices = null;

        try {
            JSONArray array = response.getJsonArray();
            notices = new ArrayList(array.length());

            // For an array [A, B, C] the loop adds C, then B, then A; a single element with a
            // missing key aborts the whole list.
            for (int i=array.length() - 1; i>=0; i--) {
                JSONObject json = array.getJSONObject(i);
                NoticeMod notice = new NoticeMod(json);
                notices.add(notice);
            }
        } catch (JSONException e) {
           throw new DataException(e);
        }

        return notices;
    }

    /**
     * All nine keys are required, and any missing one throws JSONException out of the constructor.
     */
    public NoticeMod(JSONObject json) throws JSONException {
        noticeId = json.getInt("id");
        eventId = json.getInt("eid");
        shopId = json.getInt("sid");
        type = json.getInt("type");
        creationDate = json.getInt("pub_date");
        content = json.getString("content");
        range = json.getInt("range");
        imgUrl = json.getString("img_url");
        productId = json.getInt("pid");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two notices with the same noticeId are equal whatever their other fields hold. hashCode
     * returns that same id so it agrees with equals, which lets a HashSet hold one notice per id.
     */
    @Override
    public boolean equals(Object object) {
        if (null == object) return false;
        if (this == object) return true;
        if (object instanceof NoticeMod && ((NoticeMod) object).noticeId == noticeId) return true;

        return false;
    }

    @Override
    public int hashCode() {
        return noticeId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must mirror createFromParcel, field for field.
        parcel.writeInt(noticeId);
        parcel.writeInt(eventId);
        parcel.writeInt(shopId);
        parcel.writeInt(type);
        parcel.writeInt(creationDate);
        parcel.writeString(content);
        parcel.writeInt(range);
        parcel.writeString(imgUrl);
        parcel.writeInt(productId);
    }

    public static final Creator<NoticeMod> CREATOR = new Creator<NoticeMod>() {
        @Override
        public NoticeMod createFromParcel(Parcel parcel) {
            NoticeMod notice = new NoticeMod();
            notice.noticeId = parcel.readInt();
            notice.eventId = parcel.readInt();
            notice.shopId = parcel.readInt();
            notice.type = parcel.readInt();
            notice.creationDate = parcel.readInt();
            notice.content = parcel.readString();
            notice.range = parcel.readInt();
            notice.imgUrl = parcel.readString();
            notice.productId = parcel.readInt();
            return notice;
        }

        @Override
        public NoticeMod[] newArray(int size) {
            return new NoticeMod[size];
        }
    };
}
