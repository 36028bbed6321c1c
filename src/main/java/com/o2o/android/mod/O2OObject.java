/*
 * Holds a generic server object, with equality defined by objectId, and writes its fields to a
 * Parcel.
 */
package com.o2o.android.mod;

import android.os.Parcel;
import android.os.Parcelable;

import com.o2o.android.api.BaseModel;

import java.io.Serializable;
import java.util.Date;

public class O2OObject extends BaseModel implements Parcelable, Serializable {
    public String objectId;
    public String title;
    public Date createdAt;
    public String url;
    public String description;
    public String status;
    public String owner;
    public String avatar;
    public String note;
    public String tag;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * objectId must be non-null, because both this method and hashCode call methods on it. Two
     * objects with the same id are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null) {
            if (this == object) {
                return true;
            }

            if (object instanceof O2OObject &&
                    this.objectId.equals(((O2OObject) object).objectId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(objectId);
        parcel.writeString(title);
        // writeValue tags the value with its type, so a null createdAt can be written; the other
        // fields follow as strings in a fixed order.
        parcel.writeValue(createdAt);
        parcel.writeString(url);
        parcel.writeString(description);
        parcel.writeString(this.status);
        parcel.writeString(owner);
        parcel.writeString(avatar);
        parcel.writeString(note);
        parcel.writeString(tag);
    }
}
