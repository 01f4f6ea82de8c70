/*
 * Checks whether this date falls within an inclusive start..end range.
 */
package com.ralrovio.android.extensions

import java.util.Date

fun Date.inRange(start: Date, end: Date): Boolean {
    return (start .. end).contains(this)
}
