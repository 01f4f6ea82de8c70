/*
 * Orders elements by Number.toInt(), so 2.7 and 2.1 tie; non-Number elements throw
 * ClassCastException.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
class ConfirmUnselectDayComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Number).toInt(), (o2 as Number).toInt())
    }
}
