/*
 * Shows the user's dashboard widgets in a list whose rows can be dragged, and saves the list when
 * the screen is left. onCreate builds the views, an empty DashboardSettingsAdapter and an
 * ItemTouchHelper whose callback wraps that adapter. The presenter later fills in the title and
 * widgets through setupTitle and setupWidgets. Both the system back button and the toolbar arrow
 * hand the adapter's widget list to the presenter, which saves it and finishes the activity.
 */
package com.ralrovio.android.dashboards.settings.widgets

import android.os.Bundle
import android.text.SpannableString
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.widgets.adapter.DashboardSettingsAdapter
import com.ralrovio.android.model.objects.dashboard.WidgetEntity
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.settings.helper.ItemTouchHelperCallback
import com.ralrovio.android.view.settings.helper.OnStartDragListener

class WidgetsSettingsActivity : BaseActivity<WidgetsSettingsPresenter>(), IWidgetsSettingsView, OnStartDragListener {

    companion object {
        const val TAG = "WidgetsSettingsActivity"
    }

    private lateinit var titleTv: TextView
    private lateinit var widgetsRV: RecyclerView
    private lateinit var dashboardSettingsAdapter: DashboardSettingsAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Does not call super. The activity closes only when the presenter's save calls finish on the
     * view.
     */
    override fun onBackPressed() {
        presenter.save(dashboardSettingsAdapter.widgetEntities)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widgets_settings)

        // The toolbar's own title is hidden, so the title appears only in titleTv, which can show
        // the presenter's styled SpannableString.
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The up arrow is drawn with ic_delete_25dp, but pressing it still runs onBackPressed
            // and therefore saves.
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)

        widgetsRV = findViewById(R.id.widgets_settings_rv)
        // Without an item animator, change and move updates redraw at once with no animation.
        widgetsRV.itemAnimator = null

        // Starts with an empty list that setupWidgets fills once the presenter supplies data.
        dashboardSettingsAdapter = DashboardSettingsAdapter(this, mutableListOf(), this)

        widgetsRV.setHasFixedSize(true)
        widgetsRV.layoutManager = LinearLayoutManager(this)
        widgetsRV.adapter = dashboardSettingsAdapter

        // The helper attached here is the one onStartDrag uses, so a drag can only start after
        // onCreate has run.
        val callback: ItemTouchHelper.Callback = ItemTouchHelperCallback(dashboardSettingsAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(widgetsRV)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onSupportNavigateUp(): Boolean {
        // NOTE: back on actionbar back navigation arrow
        onBackPressed()

        // Returns true to report the navigation as handled.
        return true
    }

    override fun setupTitle(title: SpannableString) {
        titleTv.text = title
    }

    override fun setupWidgets(allWidgetEntities: List<WidgetEntity>) {
        dashboardSettingsAdapter.setWidgets(allWidgetEntities)
    }

    override fun createPresenter() = WidgetsSettingsPresenter(applicationContext)

    override fun getViewTag() = TAG
}
