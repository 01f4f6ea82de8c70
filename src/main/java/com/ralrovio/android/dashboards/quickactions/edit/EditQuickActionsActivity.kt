/*
 * Hosts a screen for reordering and saving quick actions. It sets up a toolbar and a vertical
 * RecyclerView backed by EditQuickActionsAdapter, and attaches an ItemTouchHelper built from
 * QuickActionItemTouch so rows can be dragged. Back, up and save actions go to the presenter,
 * which pushes items in through updateQuickActions and reports failures through showError. The
 * adapter takes this activity as its OnStartDragListener, so its drag requests reach
 * itemTouchHelper, which is only set in onCreate.
 */
package com.ralrovio.android.dashboards.quickactions.edit

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionItem
import com.ralrovio.android.dashboards.quickactions.edit.adapter.EditQuickActionsAdapter
import com.ralrovio.android.dashboards.quickactions.edit.drag.QuickActionItemTouch
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.settings.helper.OnStartDragListener

class EditQuickActionsActivity : BaseActivity<EditQuickActionsPresenter>(), IEditQuickActionsView,
        OnStartDragListener {

    companion object {

        const val TAG : String = "EditQuickActionsActivity"
    }

    /**
     * A single stateless listener shared by every error dialog; the null check is needed because
     * the dialog parameter is nullable.
     */
    private object DismissOnClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private lateinit var titleTextView: TextView
    private lateinit var quickActionsRecyclerView: RecyclerView
    /**
     * Created during construction, before onCreate runs, with this activity as its drag listener;
     * it is attached to the RecyclerView later, in onCreate.
     */
    private val adapter: EditQuickActionsAdapter = EditQuickActionsAdapter(this)
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Does not call super, so the activity is not finished here; what happens on leaving is left
     * to presenter.exit().
     */
    override fun onBackPressed() {

        presenter.exit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_quick_actions)

        val toolbar : Toolbar? = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {

            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Replaces the up arrow with a delete icon; tapping it goes through
            // onSupportNavigateUp to presenter.exit(), while the save menu item calls saveAndExit.
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTextView = findViewById(R.id.title_tv)
        titleTextView.setText(R.string.edit_quick_actions_title)

        quickActionsRecyclerView = findViewById(R.id.quick_actions_rv)
        quickActionsRecyclerView.layoutManager = LinearLayoutManager(this)
        quickActionsRecyclerView.adapter = adapter

        // The callback receives the adapter so that drag gestures act on the adapter's items.
        val itemTouchCallback = QuickActionItemTouch(adapter)
        itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(quickActionsRecyclerView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.menu_quick_actions_edit, menu)

        val menuSave = menu.findItem(R.id.menu_save)
        // The menu icon may be null; when it exists, it is tinted with the subtitle colour and set
        // back on the item.
        menuSave.icon?.run {

            DrawableCompat.setTint(this, ContextCompat.getColor(this@EditQuickActionsActivity, R.color.mainTextSubtitle))
            menuSave.icon = this
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when (item.itemId) {

            R.id.menu_save -> {

                presenter.saveAndExit()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called by the adapter to start dragging the touched row; it throws if called before onCreate
     * assigns itemTouchHelper.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {

        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onSupportNavigateUp(): Boolean {

        onBackPressed()
        return true
    }

    override fun showError(message: String?) {

        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DismissOnClickListener)
                .create()
                .show()
    }

    override fun updateQuickActions(quickActions: List<EditQuickActionItem>) {

        // The cast passes on the same list object, not a copy.
        adapter.updateQuickActions(quickActions as MutableList<EditQuickActionItem>)
    }

    override fun createPresenter() = EditQuickActionsPresenter(applicationContext)

    override fun getViewTag(): String = TAG
}
