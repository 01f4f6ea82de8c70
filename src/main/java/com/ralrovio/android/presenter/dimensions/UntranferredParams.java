/*
 * Parcelable pair of a nullable Long id and an int type code. The id is written behind a presence
 * byte so that null survives the round trip through the Parcel.
 */
package com.ralrovio.android.presenter.dimensions;

import android.os.Parcel;
import android.os.Parcelable;

public class UntranferredParams implements Parcelable {

    private Long id;
    private int type;

    public UntranferredParams(Long id, int type) {
        this.id = id;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // writeLong takes a primitive, so a null id is written as a 0 byte with no long after it.
        // A non-null id is written as a 1 byte followed by the value.
        if (id == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(id);
        }
        out.writeInt(type);
    }

    protected UntranferredParams(Parcel in) {
        // Mirrors writeToParcel: a 0 byte restores a null id, otherwise the long that follows is
        // read.
        id = in.readByte() == 0 ? null : in.readLong();
        type = in.readInt();
    }

    public static final Creator<UntranferredParams> CREATOR = new Creator<UntranferredParams>() {

        @Override
        public UntranferredParams createFromParcel(Parcel source) {
            return new UntranferredParams(source);
        }

        @Override
        public UntranferredParams[] newArray(int size) {
            return new UntranferredParams[size];
        }
    };
}
