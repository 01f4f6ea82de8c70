/*
 * Compares elements as Numbers truncated to Int, so 3.9 sorts equal to 3; other types throw
 * ClassCastException.
 */
package com.ralrovio.android.transactions.weeklyreport.add

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
class OnDaySelectedComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Number).toInt(), (o2 as Number).toInt())
    }
}
