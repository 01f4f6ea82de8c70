/*
 * Shows the attachment list and lets the user add, rename, delete and save attachments, leaving
 * the list itself to AttachmentsSettingsPresenter. Swiping a row shows SwipeController's buttons,
 * and a right-button click passes that item to presenter.deleteAttachment. The upload button
 * checks write-storage permission, then opens an image picker with request code 1002, or requests
 * permission with code 1003. Picker and permission results, renames from the adapter, saving and
 * back navigation all go to the presenter, which calls back through updatedAttachments,
 * finishActivity and the dialog methods. externalActivityStarted marks the time between launching
 * the picker and receiving its result.
 */
package com.ralrovio.android.dashboards.settings.attachments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.attachments.adapter.Attachment
import com.ralrovio.android.dashboards.settings.attachments.adapter.AttachmentsSettingsAdapter
import com.ralrovio.android.dashboards.settings.attachments.adapter.SwipeController
import com.ralrovio.android.model.utils.PermissionUtils
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.utils.TextViewHelper
import com.ralrovio.android.view.widgets.swipe.SwipeControllerActions
import com.ralrovio.android.views.transaction.TransactionButtonsLayout

class AttachmentsSettingsActivity : BaseActivity<AttachmentsSettingsPresenter>(), IAttachmentsSettingsView, AttachmentsSettingsAdapter.AttachmentAdapterListener {

    companion object {
        const val TAG = "AttachmentsSettingsActivity"
    }

    /**
     * Set to true once the picker is launched and set back to false in onActivityResult, whatever
     * the result; isExternalActivityStarted exposes it.
     */
    private var externalActivityStarted = false

    private lateinit var titleTv: TextView

    private lateinit var attachmentsRv: RecyclerView
    private lateinit var attachmentsAdapter: AttachmentsSettingsAdapter
    /**
     * Kept as a field because the item decoration below forwards every draw pass to it.
     */
    private lateinit var swipeController: SwipeController<Attachment>

    private lateinit var transactionButtonsLayout: TransactionButtonsLayout

    private lateinit var privacyPolicyTv: TextView

    override fun createPresenter(): AttachmentsSettingsPresenter = AttachmentsSettingsPresenter(applicationContext)

    override fun getViewTag(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attachments_settings)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The up button shows the delete icon, but pressing it leads to presenter.checkAndExit
            // through onSupportNavigateUp rather than closing the screen directly.
            setHomeAsUpIndicator(R.drawable.ic_delete_25dp)
        }

        titleTv = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.attachment_area)

        attachmentsRv = findViewById(R.id.attachments_rv)
        attachmentsRv.layoutManager = LinearLayoutManager(this)
        attachmentsAdapter = AttachmentsSettingsAdapter(this)
        attachmentsRv.adapter = attachmentsAdapter

        swipeController = SwipeController(object : SwipeControllerActions<Attachment>() {

            override fun onRightClicked(item: Attachment) {
                presenter.deleteAttachment(item)
            }
        }, applicationContext)
        // The touch helper uses swipeController as its callback, so swipe gestures on rows reach
        // it.
        val itemTouchHelper = ItemTouchHelper(swipeController)
        itemTouchHelper.attachToRecyclerView(attachmentsRv)

        // The decoration's onDraw runs on each draw of the list, which lets swipeController paint
        // its buttons on the list's canvas.
        attachmentsRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController.onDraw(c)
            }
        })

        val transferBtnRoot = findViewById<LinearLayout>(R.id.transfer_btn_root)
        transactionButtonsLayout = findViewById(R.id.transaction_buttons_layout)
        transactionButtonsLayout.apply {
            // Clears any buttons already in the layout, so upload is the only button.
            removeAllViews()
            addButton(getString(R.string.upload_new), R.color.white, R.color.buttonPrimary, View.OnClickListener {
                // Runtime permission checks exist only from API 23; on older versions the picker
                // opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Without the permission, this tap only asks for it and does not open the
                    // picker; the grant arrives in onRequestPermissionsResult and goes to the
                    // presenter.
                    if (ContextCompat.checkSelfPermission(this@AttachmentsSettingsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // request permission firstly
                        requestStoragePermission()
                    } else {
                        openGallery()
                    }
                } else {
                    openGallery()
                }
            })
        }

        privacyPolicyTv = findViewById(R.id.privacy_policy_tv)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_save, menu)
        val save = menu.findItem(R.id.menu_save)
        // If the item has no icon, tinting is skipped and the item keeps no icon.
        var drawable = save.icon
        drawable?.apply {
            val color = ContextCompat.getColor(this@AttachmentsSettingsActivity, R.color.mainTextSubtitle)
            DrawableCompat.setTint(this, color)
            save.icon = this
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_save -> {
                presenter.saveAttachments()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every permission result, including code 1003, goes to the presenter, and super is not
     * called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun requestStoragePermission() {
        PermissionUtils.requestStoragePermission(this, 1003, false)
    }

    /**
     * Sets RESULT_OK before finishing so the launching screen receives it.
     */
    override fun finishActivity() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun isExternalActivityStarted() = externalActivityStarted

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        externalActivityStarted = false
        // The presenter returns true when it handled the result; otherwise the base class gets it.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * super is not called, so whether the screen closes depends on the presenter calling
     * finishActivity or showing the exit dialog.
     */
    override fun onBackPressed() {
        presenter.checkAndExit()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        // The picker asks for any image type, and its result returns with code 1002; the flag is
        // set only after the launch call returns.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                1002)
        externalActivityStarted = true
    }

    override fun setPrivacyPolicyLink(url: String) {
        TextViewHelper.setTextViewHTML(privacyPolicyTv, getString(R.string.privacy_policy),
                url)
    }

    /**
     * The dialog's single OK button only dismisses it.
     */
    override fun showError(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, ErrorDismissListener)
                .create()
                .show()
    }

    override fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        // Not cancelable, so back or an outside touch does not close it; the user must choose yes
        // or no.
        builder.setMessage(R.string.leave_transferScreen)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, object: DialogInterface.OnClickListener {
                    // Yes finishes the screen without setting RESULT_OK, unlike finishActivity; no
                    // only dismisses the dialog.
                    override fun onClick(dialog: DialogInterface?, id: Int) {
                        AttachmentsSettingsActivity@finish()
                        dialog?.dismiss()
                    }
                })
                .setNegativeButton(R.string.no, CancelDismissListener)
        // Create the AlertDialog object and show it
        val dialog = builder.create()
        dialog.show()
    }

    override fun showMissingPermissionError(toastMessage: String) {
        // Uses the framework fragmentManager to show the dialog, tagged PermissionErrorDialog.
        PermissionUtils.PermissionErrorDialog.newInstance(toastMessage)
                .show(fragmentManager, "PermissionErrorDialog")
    }

    override fun updateAttachmentName(position: Int, name: String) {
        // A rename from the adapter is passed to the presenter by position, and the adapter's list
        // is not changed here.
        presenter.updateAttachmentName(position, name)
    }

    override fun updatedAttachments(attachments: MutableList<Attachment>) {
        // The adapter takes the list the presenter sends; the activity keeps no copy.
        attachmentsAdapter.setAttachments(attachments)
    }

    /**
     * Stateless singletons, so every dialog can share them.
     */
    private object ErrorDismissListener: DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, id: Int) {
            dialog?.dismiss()
        }
    }

    private object CancelDismissListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, id: Int) {
            dialog?.dismiss()
        }
    }
}
