/*
 * Setup runs in lifecycle order. onAttach takes the host activity as the listener, and
 * onViewCreated builds the list, its adapter and the tap wiring. subscribeToModels then attaches
 * the LiveData observers before asking the view model for the menu. Taps go through onMenuAction,
 * which hands time entries to the view model and everything else to the listener; the time intents
 * the view model posts come back through the observers.
 */
package com.ralrovio.android.dashboards.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity
import com.ralrovio.android.view.base.BaseSupportVMFragment
import com.ralrovio.android.view.main.drawer.DrawerAdapter
import com.ralrovio.android.view.main.drawer.DrawerItem
import com.ralrovio.android.view.partners.PartnersActivity

/**
 * The menu tab: the modules the user has, each with its entries, then help. A tap on an entry
 * that can be tapped opens its screen through the host activity.
 */
class MenuFragment : BaseSupportVMFragment<MenuViewModel>() {

    /**
     * Set in onAttach, and only when the host is an Activity.
     */
    private lateinit var menuListener: MenuFragmentListener
    private lateinit var menuRv: RecyclerView
    private lateinit var partnersView: View
    private lateinit var adapter: DrawerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = DrawerAdapter(activity)
        menuRv = view.findViewById(R.id.menu_rv)
        menuRv.layoutManager = LinearLayoutManager(activity)
        menuRv.adapter = adapter
        // Rows get their click listener as they are attached; the row's position names its action.
        menuRv.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                child.setOnClickListener {
                    // The position is read at tap time, so it stays correct after setItems changes
                    // the list; NO_POSITION, for a row that is being removed, is ignored.
                    val position = menuRv.getChildAdapterPosition(it)
                    if (position != RecyclerView.NO_POSITION) {
                        onMenuAction(adapter.getAction(position))
                    }
                }
            }

            // A detached row drops its listener, and the next attach sets it again.
            override fun onChildViewDetachedFromWindow(child: View) {
                child.setOnClickListener(null)
            }
        })
        // Shown or hidden by partnerPageLiveData. A tap opens the partners screen directly, not
        // through the listener.
        partnersView = view.findViewById(R.id.partners_tv)
        partnersView.setOnClickListener {
            startActivity(Intent(activity, PartnersActivity::class.java))
        }
    }

    private fun onMenuAction(action: DrawerItem.DrawerItemAction) {
        // Group headers followed by their own entries are not tappable.
        if (!action.isClickable) {
            return
        }
        // Types not named here go to handleDrawerClick with the whole action. Unit and report open
        // with null params, and travel management passes its params as the link.
        when (action.type) {
            DrawerItem.DrawerItemType.TIME, DrawerItem.DrawerItemType.ADD_TIME -> viewModel.openAddTime(action.params)
            DrawerItem.DrawerItemType.PER_DIEM -> menuListener.openAddNewTrip()
            DrawerItem.DrawerItemType.EXPENSE_REPORT -> menuListener.openExpenseReportActivity()
            DrawerItem.DrawerItemType.UNIT -> menuListener.openUnitActivity(null)
            DrawerItem.DrawerItemType.REPORT -> menuListener.openReportActivity(null)
            DrawerItem.DrawerItemType.TRAVEL_MANAGEMENT -> menuListener.openLink(action.params)
            DrawerItem.DrawerItemType.HELP -> menuListener.openHelpLink()
            else -> menuListener.handleDrawerClick(action)
        }
    }

    override fun subscribeToModels() {
        viewModel.menuLiveData.observe(viewLifecycleOwner, Observer { items ->
            adapter.setItems(items)
        })
        viewModel.partnerPageLiveData.observe(viewLifecycleOwner, Observer { enabled ->
            partnersView.visibility = if (enabled) View.VISIBLE else View.GONE
        })
        // The intent must not be null, because the !! throws if the view model posts one.
        viewModel.openTimeLiveData.observe(viewLifecycleOwner, Observer { intent ->
            menuListener.openAddTimeAction(intent!!)
        })
        // The posted value is ignored; any emission opens time settings.
        viewModel.timeSettingsLiveData.observe(viewLifecycleOwner, Observer {
            menuListener.openTimeSettings(Intent(activity, TimeSettingsActivity::class.java))
        })
        // Requested only after all four observers are registered.
        viewModel.prepareMenu()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            try {
                // A host that is an Activity but not a MenuFragmentListener fails here, with a
                // message naming the host.
                menuListener = context as MenuFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement MenuFragmentListener")
            }
        }
    }

    /**
     * ViewModelProvider(this) keys the view model to this fragment's store, so it outlives a
     * configuration change.
     */
    override fun createViewModel() = ViewModelProvider(this).get(MenuViewModel::class.java)

    companion object {
        const val TAG = "MenuFragment"

        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }
}
