/*
 * Sorts action entries newest first; swapping the arguments makes a later date compare as smaller.
 */
package com.ralrovio.android.presenter.myactions

import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry

object DateDescendingComparator : Comparator<MyActionEntry> {

    override fun compare(o1: MyActionEntry, o2: MyActionEntry): Int {
        return o2.date.compareTo(o1.date)
    }
}
