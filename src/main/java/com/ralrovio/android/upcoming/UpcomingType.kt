package com.ralrovio.android.upcoming

/**
 * Whose upcoming absences are shown: the user's own or the user's team's.
 */
enum class UpcomingType {
    MY,
    MY_TEAM
}
