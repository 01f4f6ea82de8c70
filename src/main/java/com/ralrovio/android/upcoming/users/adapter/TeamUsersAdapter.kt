/*
 * Shows TeamUser rows in a RecyclerView and writes checkbox toggles back into its own list.
 * setTeamUsers replaces the contents and redraws every row. Each bind hands the holder a listener
 * that sets selected on that item and requests a rebind.
 */
package com.ralrovio.android.upcoming.users.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.upcoming.users.TeamUser

class TeamUsersAdapter() : RecyclerView.Adapter<TeamUserVH>() {

    private val teamUsers = ArrayList<TeamUser>()

    override fun getItemCount(): Int = teamUsers.size

    fun setTeamUsers(workingsDays: List<TeamUser>) {
        teamUsers.clear()
        teamUsers.addAll(workingsDays)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TeamUserVH, position: Int) {
        holder.setup(teamUsers[position], CbCheckChangeLister(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamUserVH {
        return TeamUserVH(LayoutInflater.from(parent.context), parent)
    }

    /**
     * The position is fixed at bind time, so a later toggle indexes teamUsers by that captured
     * value.
     */
    inner class CbCheckChangeLister(val position: Int) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            teamUsers[position].selected = isChecked
            notifyItemChanged(position)
        }
    }

}
