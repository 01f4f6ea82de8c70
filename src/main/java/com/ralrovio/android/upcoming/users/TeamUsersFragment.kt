/*
 * Shows a team-member picker used to build a user filter, with the list and the selections held in
 * TeamUsersViewModel. newInstance stores the current filter's identifiers in the arguments, and
 * the view model reads them to decide which rows start selected. The toolbar's clear item and the
 * Apply button both call into the view model. subscribeToModels sends the member list to
 * TeamUsersAdapter and sends the applied selection to the host activity through
 * TeamUsersFragmentListener. The host must implement that listener, or attaching throws.
 */
package com.ralrovio.android.upcoming.users

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.upcoming.users.adapter.TeamUsersAdapter
import com.ralrovio.android.view.base.BaseSupportVMFragment
import com.ralrovio.android.views.LastItemSpaceDecoration
import com.ralrovio.android.views.transaction.TransactionButtonsLayout

class TeamUsersFragment : BaseSupportVMFragment<TeamUsersViewModel>() {
    /**
     * Assigned in onAttach and used only when an applied filter is published.
     */
    private lateinit var teamUsersFragmentListener: TeamUsersFragmentListener
    private lateinit var titleTv: TextView
    private lateinit var teamUsersRv: RecyclerView
    private lateinit var teamUsersAdapter: TeamUsersAdapter
    private lateinit var transactionButtonsLayout: TransactionButtonsLayout

    companion object {
        const val TAG = "TeamUsersFragment"
        const val EXTRA_SELECTED_USERS = "extra_selected_users"

        /**
         * Copies the set into an ArrayList because the Bundle is given a list, so order follows
         * the set's iteration. An empty set leaves every row unselected.
         */
        fun newInstance(userFilter: Set<String>): TeamUsersFragment {
            val fragment = TeamUsersFragment()
            val bundle = Bundle()
            val userFilterList = ArrayList<String>()
            userFilterList.addAll(userFilter)
            bundle.putStringArrayList(EXTRA_SELECTED_USERS, userFilterList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Rethrows with a message that names the host, so the failure says which interface is
        // missing.
        try {
            this.teamUsersFragmentListener = activity as TeamUsersFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement TeamUsersFragmentListener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the context is not an Activity, no cast is tried and the listener stays unassigned.
        if (context is Activity) {
            try {
                this.teamUsersFragmentListener = context as TeamUsersFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement TeamUsersFragmentListener")
            }
        }
    }

    override fun createViewModel(): TeamUsersViewModel {
        // Scoped to this fragment, so the member list and selections are not shared with other
        // fragments of the activity.
        return ViewModelProvider(this).get(TeamUsersViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_team_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_upcoming_users)
        // Returns false, reporting the click as unhandled; only menu_clear triggers an action.
        toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            if (menuItem.itemId == R.id.menu_clear) {
                viewModel.clearFilter()
            }
            false
        }
        toolbar.setNavigationIcon(R.drawable.ic_delete_25dp)
        // Closing goes through back navigation and never calls applyFilter, so unapplied
        // selections are not published.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        titleTv = view.findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.filter_by_users)
        teamUsersRv = view.findViewById(R.id.team_users_rv)
        teamUsersRv.layoutManager = LinearLayoutManager(activity)
        teamUsersAdapter = TeamUsersAdapter()
        teamUsersRv.adapter = teamUsersAdapter
        transactionButtonsLayout = view.findViewById(R.id.transaction_buttons_layout)
        val spaceDecoration = LastItemSpaceDecoration(128f)
        teamUsersRv.addItemDecoration(spaceDecoration)
        // Empties the layout first so the Apply button is its only button.
        transactionButtonsLayout.removeAllViews()
        val applyString = getString(R.string.apply)
        transactionButtonsLayout.addButton(applyString, R.color.white, R.color.buttonPrimary, { viewModel.applyFilter() })
    }

    override fun subscribeToModels() {
        // Tied to viewLifecycleOwner so updates stop reaching the adapter once the view is
        // destroyed, while the view model keeps its data.
        viewModel.teamUsersLiveData.observe(viewLifecycleOwner, Observer {
            teamUsersAdapter.setTeamUsers(it)
        })
        // Each call rebuilds the rows from the arguments, so any selection made earlier in the
        // view model is replaced by the initial filter.
        viewModel.prepareTeamUsers(arguments)
        // Delivers the selected rows each time Apply is pressed; an empty list means nothing was
        // selected.
        viewModel.usersFilterLiveData.observe(viewLifecycleOwner, Observer {
            teamUsersFragmentListener.applyFilter(it)
        })
    }

    interface TeamUsersFragmentListener {
        fun applyFilter(users: List<TeamUser>)
    }

}
