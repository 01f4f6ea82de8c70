/*
 * Holds one team member's display data plus a mutable selection flag.
 */
package com.ralrovio.android.upcoming.users

class TeamUser(
    val employee: String,
    val position: Int,
    val userInitials: String?,
    val username: String?,
    var selected: Boolean
)
