/*
 * Visual states of a day cell as rendered by DateVH.
 */
package com.ralrovio.android.transactions.weeklyreport.days

enum class DateState {
    ACTIVE,
    SELECTED,
    DEFAULT
}
