/*
 * Builds the selectable TeamUser list from the team members of the stored user and keeps selection
 * on those same objects. prepareTeamUsers fills teamUsers and posts it. clearFilter resets the
 * flags in place and reposts. applyFilter gathers the selected rows onto usersFilterLiveData.
 * Until prepareTeamUsers has run, the other two work on an empty list.
 */
package com.ralrovio.android.upcoming.users

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.viewmodel.BaseViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TeamUsersViewModel(application: Application) : BaseViewModel(application){
    /**
     * Read once at construction, so later changes to the stored user are not seen.
     */
    private var user: User = dataManager.getUser()
    val teamUsersLiveData: MutableLiveData<List<TeamUser>> = MutableLiveData()
    /**
     * teamUsersLiveData posts this same instance, not a copy, so observers hold the TeamUser
     * objects that applyFilter reads.
     */
    private val teamUsers: MutableList<TeamUser> = mutableListOf()
    val usersFilterLiveData: MutableLiveData<List<TeamUser>> = MutableLiveData()

    fun applyFilter() {
        viewModelScope.launch(Dispatchers.Main) {
            val selectedTeamUsers: MutableList<TeamUser> = mutableListOf()
            // Flags true, false, true give two rows, kept in their original order.
            teamUsers.forEach { item ->
                if (item.selected) {
                    selectedTeamUsers.add(item)
                }
            }
            usersFilterLiveData.postValue(selectedTeamUsers)
        }
    }

    fun clearFilter() {
        viewModelScope.launch (Dispatchers.Main) {
            // Resets flags in place, so positions and initials are left as they were prepared.
            teamUsers.forEach { item ->
                item.selected = false
            }
            teamUsersLiveData.postValue(teamUsers)
        }
    }

    fun prepareTeamUsers(arguments: Bundle?) {
        viewModelScope.launch {
            // Clearing first makes a repeated call rebuild the list instead of appending
            // duplicates.
            teamUsers.clear()
            val members = dataManager.loadMembers(user.getEmployeeId())
            var position = 0
            var userInitials: String
            // A missing bundle or key gives an empty list, so no member starts selected.
            val selectedUsers: MutableList<String> = arguments?.getStringArrayList(TeamUsersFragment.EXTRA_SELECTED_USERS) ?: mutableListOf()

            members.forEach { member ->
                val name = member.getUsername()
                // Dropping empty parts handles repeated spaces: "anna  maria lopez" gives "am",
                // "bob" gives "b", and a blank name gives "".
                val nameArray = name.split(" ").filter { it.isNotEmpty() }
                userInitials = if (nameArray.size > 1) {
                    val firstInitial = nameArray[0][0]
                    val lastInitial = nameArray[1][0]
                    firstInitial.toString() + lastInitial.toString()
                } else if (nameArray.isNotEmpty()) {
                    nameArray[0][0].toString()
                }
                else {
                    ""
                }
                // Uses the default locale, so a few letters can uppercase differently from device
                // to device.
                userInitials = userInitials.uppercase(Locale.getDefault())
                val teamUser = TeamUser(
                    member.getUserNotesName(),
                    position,
                    userInitials,
                    member.getUsername(),
                    selectedUsers.contains(member.getUserNotesName())
                )
                teamUsers.add(teamUser)
                // Counts from 0 in the order loadMembers returned the members.
                position++
            }
            teamUsersLiveData.postValue(teamUsers)
        }
    }
}
