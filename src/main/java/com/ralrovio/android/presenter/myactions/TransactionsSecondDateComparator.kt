/*
 * Orders entries by descending date: comparing o2 against o1 puts later dates before earlier ones.
 */
package com.ralrovio.android.presenter.myactions

import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry

object TransactionsSecondDateComparator : Comparator<MyActionEntry> {

    override fun compare(o1: MyActionEntry, o2: MyActionEntry): Int {
        return o2.date.compareTo(o1.date)
    }
}
