/*
 * Shows the user's quick actions as a three-column grid inside a bottom sheet over a dimmed
 * backdrop, and reports choices and dismissals to the host activity. Each onResume asks the view
 * model to reload the actions. When the list arrives, the observer hands it to the adapter and
 * then expands the sheet, which starts hidden. Tapping the backdrop, opening the editor or swiping
 * the sheet to hidden each call closeQuickActions on the host, which leaves closing to the host.
 * The host must implement QuickActionsListener, and onAttach checks this before any of these
 * callbacks can run.
 */
package com.ralrovio.android.dashboards.quickactions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.quickactions.edit.EditQuickActionsActivity
import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.view.base.BaseSupportVMFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

class QuickActionsFragment : BaseSupportVMFragment<QuickActionsViewModel>(), QuickActionsAdapterListener {

    private lateinit var quickActionsBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var quickActionsRv: RecyclerView
    private lateinit var editTv: TextView
    /**
     * Built with this fragment as its listener, so taps on cells come back through
     * onActionClicked.
     */
    private val adapter: QuickActionsAdapter = QuickActionsAdapter(this)
    private lateinit var quickActionsListener: QuickActionsListener

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_quick_actions, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen posts a freshly loaded list, and the
        // observer then expands the sheet again.
        viewModel.setupQuickActions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { fragmentActivity ->
            view.setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(fragmentActivity, R.color.black), 102))
        }
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quickActionsListener.closeQuickActions()
            }
        })
        editTv = view.findViewById(R.id.edit_tv)
        editTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, EditQuickActionsActivity::class.java))
                quickActionsListener.closeQuickActions()
            }
        })
        view.background.mutate()
        quickActionsBehavior =
            BottomSheetBehavior.from(view.findViewById<LinearLayout>(R.id.quick_actions_bottom_sheet))
        // With collapsing skipped, the sheet moves only between hidden and expanded. Starting
        // hidden lets the observer's later expansion slide it into view.
        quickActionsBehavior.skipCollapsed = true
        quickActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        quickActionsBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A swipe down ends in STATE_HIDDEN, which is handled the same way as a tap on the
                // backdrop.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    quickActionsListener.closeQuickActions()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        quickActionsRv = view.findViewById(R.id.quick_actions_rv)
        quickActionsRv.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        quickActionsRv.adapter = adapter
    }

    override fun onActionClicked(actionType: TabBarActionType) {
        quickActionsListener.onActionClick(actionType)
    }

    override fun subscribeToModels() {
        viewModel.quickActionsLiveData.observe(viewLifecycleOwner, object : Observer<ArrayList<TabBarActionType>> {
            override fun onChanged(quickActions: ArrayList<TabBarActionType>) {
                adapter.setQuickAction(quickActions)
                // Posting moves the expansion to a later pass on the main thread, after the
                // adapter change has been queued, instead of expanding inside the observer call.
                quickActionsRv.post(object : Runnable {
                    override fun run() {
                        quickActionsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                })
            }
        })
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // Both onAttach overloads do the same cast. A host that does not implement
            // QuickActionsListener fails here with a message naming it, rather than later at first
            // use.
            quickActionsListener = activity as QuickActionsListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement QuickActionsListener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            try {
                quickActionsListener = context as QuickActionsListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement QuickActionsListener")
            }
        }
    }

    override fun createViewModel() = ViewModelProvider(this).get(QuickActionsViewModel::class.java)

    companion object {

        const val TAG = "QuickActionsFragment"

        fun newInstance(): QuickActionsFragment {
            return QuickActionsFragment()
        }
    }

}
