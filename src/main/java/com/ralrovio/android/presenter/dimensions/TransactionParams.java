/*
 * Parcelable holder for a transaction's id, its type code, a dimension settings key and a
 * use-system-account int, so the four values can travel through a Bundle or Intent. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. CREATOR is what Android
 * uses to rebuild instances and arrays from a Parcel.
 */
package com.ralrovio.android.presenter.dimensions;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionParams implements Parcelable {

    private String id;
    private int type;
    private String dimensionSettingsKey;
    private int useSystemAccount;

    public TransactionParams(final String id, final int type, final String dimensionSettingsKey, final int useSystemAccount) {
        this.id = id;
        this.type = type;
        this.dimensionSettingsKey = dimensionSettingsKey;
        this.useSystemAccount = useSystemAccount;
    }

    /**
     * Leaves dimensionSettingsKey null and useSystemAccount 0. These values are still written and
     * read back unchanged.
     */
    public TransactionParams(final String id, final int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads id, type, key and flag in exactly the order writeToParcel writes them. Changing the
     * order on either side would assign values to the wrong fields.
     */
    protected TransactionParams(Parcel in) {
        id = in.readString();
        type = in.readInt();
        dimensionSettingsKey = in.readString();
        useSystemAccount = in.readInt();
    }

    public String getDimensionSettingsKey() {
        return dimensionSettingsKey;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getUseSystemAccount() {
        return useSystemAccount;
    }

    public void setDimensionSettingsKey(String dimensionSettingsKey) {
        this.dimensionSettingsKey = dimensionSettingsKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseSystemAccount(int useSystemAccount) {
        this.useSystemAccount = useSystemAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(dimensionSettingsKey);
        dest.writeInt(useSystemAccount);
    }

    public static final Creator<TransactionParams> CREATOR = new Creator<TransactionParams>() {
        @Override
        public TransactionParams createFromParcel(Parcel in) {
            return new TransactionParams(in);
        }

        @Override
        public TransactionParams[] newArray(int size) {
            return new TransactionParams[size];
        }
    };
}
