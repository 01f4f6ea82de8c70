/*
 * Hosts the weekly report summary. onCreate builds the toolbar and two lists, and after that the
 * screen only fills them when its presenter calls the IWTRSummaryView methods. The totals list
 * keeps one adapter whose items are replaced. The summary list gets a new SummaryAdapter on each
 * call. The Submit button is rebuilt inside the transaction buttons layout whenever its visibility
 * is set, and a click on it goes back to the presenter's submit.
 */
package com.ralrovio.android.transactions.weeklyreport.summary

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrovio.android.R
import com.ralrovio.android.model.objects.approve.ApprovalHistory
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.SummaryAdapter
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.total.WTRSummaryAdapter
import com.ralrovio.android.transactions.weeklyreport.summary.adapter.total.WTRSummaryTotalItem
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.expandableadapter.models.ExpandableGroup
import com.ralrovio.android.views.transaction.TransactionButtonsLayout

/**
 * The week's summary: totals, the registrations by day and category with the approval history,
 * and the Submit button while the week is not submitted yet.
 */
class WTRSummaryActivity : BaseActivity<WTRSummaryPresenter>(), IWTRSummaryView {

    companion object {
        const val TAG = "WTRSummaryActivity"
    }

    private lateinit var totalsRv: RecyclerView
    private lateinit var summaryRv: RecyclerView
    private lateinit var transfersBtnRoot: FrameLayout
    private lateinit var transactionButtonsLayout: TransactionButtonsLayout
    private val totalsAdapter = WTRSummaryAdapter()

    /**
     * The presenter reads its inputs from the launching intent's extras, so an intent without
     * extras hands it a null Bundle.
     */
    override fun createPresenter(): WTRSummaryPresenter = WTRSummaryPresenter(applicationContext, intent.extras)

    override fun getViewTag(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wtr_summary)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Up shows a delete icon and, through onSupportNavigateUp, simply closes the screen
            // without setting a result.
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        // The lateinit lists are assigned only here, so any presenter call that reaches them
        // before onCreate would throw.
        totalsRv = findViewById<RecyclerView>(R.id.summary_total_rv).apply {
            layoutManager = LinearLayoutManager(this@WTRSummaryActivity)
            adapter = totalsAdapter
        }
        summaryRv = findViewById<RecyclerView>(R.id.summary_rv).apply {
            layoutManager = LinearLayoutManager(this@WTRSummaryActivity)
        }
        transfersBtnRoot = findViewById(R.id.transfer_btn_root)
        transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun setupTitle(title: String?) {
        // The title view is looked up on every call instead of being kept in a field.
        findViewById<TextView>(R.id.title_tv).text = title
    }

    override fun setupTotals(totalItems: List<WTRSummaryTotalItem>) {
        totalsAdapter.setItems(totalItems)
    }

    override fun setupSummary(groups: List<ExpandableGroup<*>>, approvalHistory: ApprovalHistory?) {
        summaryRv.adapter = SummaryAdapter(groups, approvalHistory)
    }

    override fun setSubmitVisibility(visible: Boolean) {
        // Clearing first stops repeated calls from stacking up several Submit buttons.
        transactionButtonsLayout.removeAllViews()
        if (visible) {
            transfersBtnRoot.visibility = View.VISIBLE
            transactionButtonsLayout.addButton(getString(R.string.submit), R.color.widgetBlue, R.color.buttonSecondary,
                View.OnClickListener { presenter.submit() })
        } else {
            // GONE rather than INVISIBLE, so the button area takes no space.
            transfersBtnRoot.visibility = View.GONE
        }
    }
}
