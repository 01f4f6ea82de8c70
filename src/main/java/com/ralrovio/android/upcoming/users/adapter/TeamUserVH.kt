/*
 * Binds one TeamUser to a row inflated from layout_team_user, showing the initials and username
 * and reflecting the selected flag in a checkbox.
 */
package com.ralrovio.android.upcoming.users.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.upcoming.users.TeamUser

class TeamUserVH(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_team_user, parent, false)) {

    private val usernameInitialsTv = itemView.findViewById<TextView>(R.id.username_initials_tv)
    private val usernameTv = itemView.findViewById<TextView>(R.id.username_tv)
    private val teamUserCb = itemView.findViewById<CheckBox>(R.id.team_user_cb)

    /**
     * The listener is removed before isChecked is set, so restoring a recycled row's state does
     * not fire the listener left over from its previous item. The new listener is attached only
     * afterwards, and the username view's tag carries user.position.
     */
    fun setup(user: TeamUser, checkedListener: CompoundButton.OnCheckedChangeListener) {
        teamUserCb.setOnCheckedChangeListener(null)

        usernameInitialsTv.text = user.userInitials
        usernameTv.text = user.username
        usernameTv.tag = user.position
        teamUserCb.isChecked = user.selected

        teamUserCb.setOnCheckedChangeListener(checkedListener)
    }

}
