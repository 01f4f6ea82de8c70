/*
 * Holds one label and value pair shown as a child row under a summary category, and is Parcelable
 * so it can travel in a Bundle or Intent.
 */
package com.ralrovio.android.transactions.weeklyreport.summary.adapter

import android.os.Parcel
import android.os.Parcelable

class WTRSummaryCategoryItem() : Parcelable {

    var text: String? = null
    var value: String? = null

    constructor(text: String?, value: String?) : this() {
        this.text = text
        this.value = value
    }

    /**
     * Fields are read in the same order writeToParcel writes them, text then value; changing one
     * order without the other swaps them.
     */
    constructor(`in`: Parcel) : this() {
        this.text = `in`.readString()
        this.value = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.text)
        dest.writeString(this.value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WTRSummaryCategoryItem> = object : Parcelable.Creator<WTRSummaryCategoryItem> {
            override fun createFromParcel(source: Parcel): WTRSummaryCategoryItem? {
                return WTRSummaryCategoryItem(source)
            }

            override fun newArray(size: Int): Array<WTRSummaryCategoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
