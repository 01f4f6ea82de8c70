package com.ralrovio.android.transactions.weeklyreport

/**
 * Pairs a GroupType with a groupName, compared by value as a data class.
 */
data class GroupOption(val groupType: GroupType, val groupName: String)
