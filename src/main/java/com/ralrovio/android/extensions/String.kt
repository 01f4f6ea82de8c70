/*
 * Percent-encodes this string with Android's Uri.encode default character set.
 */
package com.ralrovio.android.extensions

import android.net.Uri

fun String.encode(): String {
    return Uri.encode(this)
}
