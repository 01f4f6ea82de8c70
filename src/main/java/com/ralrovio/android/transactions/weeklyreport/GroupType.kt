package com.ralrovio.android.transactions.weeklyreport

/**
 * Lists the grouping kinds: CATEGORY plus nine numbered DIM values.
 */
enum class GroupType {
    CATEGORY,
    DIM_1,
    DIM_2,
    DIM_3,
    DIM_4,
    DIM_5,
    DIM_6,
    DIM_7,
    DIM_8,
    DIM_9
}
