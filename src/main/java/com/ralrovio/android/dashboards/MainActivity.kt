/*
 * MainActivity is the home screen: it shows one content fragment at a time in main_container,
 * swaps it from a bottom navigation bar, and lays a quick actions overlay on top of that fragment.
 * On launch it reads widget actions and deep link extras and starts the requested screen. Most
 * actions build an Intent and pass it, with a Module, to MainPresenter. Two pieces of state tie
 * the flows together: selectedNavItemId remembers the last content tab so the bar can return to it
 * when the overlay closes, and externalActivityStarted tracks whether a started activity is still
 * out. bottomNavigation and swipeToRefresh are assigned in onCreate, so every method that uses
 * them has to run after onCreate.
 */
package com.ralrovio.android.dashboards

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.main.MainDashboardFragment
import com.ralrovio.android.dashboards.menu.MenuFragment
import com.ralrovio.android.dashboards.menu.MenuFragmentListener
import com.ralrovio.android.dashboards.quickactions.QuickActionsFragment
import com.ralrovio.android.dashboards.quickactions.QuickActionsListener
import com.ralrovio.android.dashboards.settings.SettingsFragment
import com.ralrovio.android.dashboards.settings.account.AccountSettingsActivity
import com.ralrovio.android.dashboards.tasks.MyTasksFragment
import com.ralrovio.android.dashboards.time.TabletTimeDashboardFragment
import com.ralrovio.android.dashboards.time.TimeDashboardFragment
import com.ralrovio.android.dashboards.time.TimeDashboardListener
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.Module
import com.ralrovio.android.model.objects.dashboard.TabBarActionType
import com.ralrovio.android.model.utils.AnimationUtils
import com.ralrovio.android.model.utils.PermissionUtils
import com.ralrovio.android.notification.NotificationType
import com.ralrovio.android.transactions.time.favorite.TimeFavoriteActivity
import com.ralrovio.android.view.approval.ApprovalListActivity
import com.ralrovio.android.view.appwidgets.WidgetListItem
import com.ralrovio.android.view.base.BaseActivity
import com.ralrovio.android.view.camera.CameraActivity
import com.ralrovio.android.view.camera.details.TransferActivity
import com.ralrovio.android.view.dashboard.time.OnTimeChartClickListener
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity
import com.ralrovio.android.view.export.ExportActivity
import com.ralrovio.android.view.main.TabletDashboardFragment
import com.ralrovio.android.view.main.drawer.DrawerItem
import com.ralrovio.android.view.main.map.MapsActivity
import com.ralrovio.android.view.myactions.MyActionListActivity
import com.ralrovio.android.view.perdiem.CreateNewTripActivity
import com.ralrovio.android.view.report.CreateReportActivity
import com.ralrovio.android.view.unit.CreateUnitActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Acts as the presenter's view and as the listener for the dashboards, menu, quick actions, time
 * chart and settings. Most overrides only add extras and call presenter.checkAndStartActivity with
 * the Module the target screen belongs to.
 */
class MainActivity :
    BaseActivity<MainPresenter>(),
    IMainView,
    DashboardListener,
    TimeDashboardListener,
    MenuFragmentListener,
    QuickActionsListener,
    OnTimeChartClickListener,
    SettingsFragment.SettingsFragmentListener {

    /**
     * Assigned in onCreate. A pull asks presenter.refresh(). Whether pulling is allowed depends on
     * which tab is shown and on enableSwipeToRefresh.
     */
    private lateinit var swipeToRefresh: SwipeRefreshLayout

    /**
     * Set to true by openActivityForResult and openSsoLogoutScreen, and set back to false at the
     * start of onActivityResult. Outside code reads it only through isExternalActivityStarted.
     */
    private var externalActivityStarted = false

    fun isExternalActivityStarted() = externalActivityStarted

    /**
     * lateinit, so calling configureBottomNavigation, closeQuickActions or onActionClick before
     * onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigation: BottomNavigationView

    /**
     * Keeps the latest passcode dialog so that showSetPscdDialog can dismiss an open one before it
     * builds another, and so that the button and show listeners can reach it.
     */
    private var enterPscdDialog: AlertDialog? = null
    /**
     * The last content tab chosen; the quick actions item is never stored here. It starts at the
     * main dashboard to match the fragment onCreate puts in place. It is used to skip rebuilding a
     * tab that is already shown and to restore the highlight after the overlay closes.
     */
    private var selectedNavItemId: Int = NAV_MAIN_DASHBOARD

    /**
     * Every item gets order Menu.NONE, so items appear in the order they are added. The id passed
     * in is one of the NAV_ constants, which the navigation listeners read back through itemId.
     */
    private fun addBottomNavigationItem(id: Int, title: String, @DrawableRes iconId: Int): MenuItem {
        val item = bottomNavigation.menu.add(Menu.NONE, id, Menu.NONE, title)
        item.icon = ContextCompat.getDrawable(this, iconId)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        return item
    }

    /**
     * Rebuilds the bar as main dashboard, then time dashboard or tasks, then quick actions,
     * settings and menu. The selected id is read before clear(), because clearing the menu drops
     * it. Afterwards the item with the same id is checked again. If that id is not in the new set,
     * for example 2 after timeAvailable turns false and tasks (3) takes its place, none of these
     * checks marks an item. selectedNavItemId is not changed here.
     */
    override fun configureBottomNavigation(timeAvailable: Boolean) {
        val currSelectedId = bottomNavigation.selectedItemId

        bottomNavigation.menu.clear()

        val mainItem = addBottomNavigationItem(NAV_MAIN_DASHBOARD, "main_dashboard", R.drawable.ic_bottom_view_main_40dp)
        if (currSelectedId == NAV_MAIN_DASHBOARD) {
            mainItem.isChecked = true
        }

        if (timeAvailable) {
            val timeItem = addBottomNavigationItem(NAV_TIME_DASHBOARD, "time_dashboard", R.drawable.ic_bottom_view_time_40dp)
            if (currSelectedId == NAV_TIME_DASHBOARD) {
                timeItem.isChecked = true
            }
        } else {
            val tasksItem = addBottomNavigationItem(NAV_TASKS, "tasks", R.drawable.ic_bottom_view_tasks_40)
            if (currSelectedId == NAV_TASKS) {
                tasksItem.isChecked = true
            }
        }

        val actionItem = addBottomNavigationItem(NAV_QUICK_ACTIONS, "quick_actions", R.drawable.selector_nav_view_actions)
        if (currSelectedId == NAV_QUICK_ACTIONS) {
            actionItem.isChecked = true
        }

        val settingsTitle = getString(R.string.settings)
        val settingsItem = addBottomNavigationItem(NAV_SETTINGS, settingsTitle, R.drawable.ic_bottom_view_settings_40dp)
        if (currSelectedId == NAV_SETTINGS) {
            settingsItem.isChecked = true
        }

        val menuItem = addBottomNavigationItem(NAV_MENU, "menu", R.drawable.ic_bottom_view_menu_40dp)
        if (currSelectedId == NAV_MENU) {
            menuItem.isChecked = true
        }
    }

    /**
     * Turns the launch action into at most one activity, started on top of this one while
     * MainActivity still sets itself up. A large widget click opens the actions list or the
     * approvals list, depending on the category extra. The two open actions open those lists
     * without extras. Any other action starts nothing.
     */
    private fun handleLaunchIntent() {
        val intent = intent
        var activityIntentToOpen: Intent? = null
        if (ACTION_ON_LARGE_WIDGET_CLICK == intent.action) {
            val category = intent.getStringExtra(EXTRA_NAME_ITEM_CATEGORY)
            if (TextUtils.equals(WidgetListItem.ItemCategory.MY_ACTION.name, category)) {
                activityIntentToOpen = Intent(this, MyActionListActivity::class.java)
                activityIntentToOpen.putExtra(EXTRA_FROM_WIDGET, true)
                // Passes the widget's module type through, or -1 when the launching intent has
                // none.
                activityIntentToOpen.putExtra(EXTRA_NAME_MODULE_TYPE, intent.getIntExtra(EXTRA_NAME_MODULE_TYPE, -1))
            } else if (TextUtils.equals(WidgetListItem.ItemCategory.APPROVAL.name, category)) {
                // An approval click without a title extra opens nothing.
                if (intent.hasExtra(EXTRA_NAME_TITLE)) {
                    activityIntentToOpen = Intent(this, ApprovalListActivity::class.java)
                    activityIntentToOpen.putExtra(EXTRA_NAME_TITLE, intent.getStringExtra(EXTRA_NAME_TITLE))
                }
            }
        } else if (ACTION_OPEN_MY_ACTIONS == intent.action) {
            activityIntentToOpen = Intent(this, MyActionListActivity::class.java)
        } else if (ACTION_OPEN_APPROVALS == intent.action) {
            activityIntentToOpen = Intent(this, ApprovalListActivity::class.java)
        }
        if (activityIntentToOpen != null) {
            startActivity(activityIntentToOpen)
        }
    }

    /**
     * The order matters: the layout comes first, then the launch intent starts its target screen,
     * then the host deep link goes to the presenter, and only then are the views wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        handleLaunchIntent()
        val startIntent = intent
        // For the camera host, TransferActivity gets the six receipt strings copied as they
        // arrive, and any missing one is copied as null. The map host gets MapsActivity. Both
        // count as EXPENSES. Any other host value gives the presenter a null intent and GENERAL.
        if (startIntent.hasExtra(EXTRA_HOST)) {
            val host = startIntent.getStringExtra(EXTRA_HOST)
            var intentToExecute: Intent? = null
            var module = Module.GENERAL
            if (CAMERA == host) {
                intentToExecute = Intent(this, TransferActivity::class.java)
                intentToExecute.putExtra(DATA_TOTAL, startIntent.getStringExtra(DATA_TOTAL))
                intentToExecute.putExtra(DATA_AMOUNT, startIntent.getStringExtra(DATA_AMOUNT))
                intentToExecute.putExtra(DATA_DISCOUNT, startIntent.getStringExtra(DATA_DISCOUNT))
                intentToExecute.putExtra(DATA_DATE, startIntent.getStringExtra(DATA_DATE))
                intentToExecute.putExtra(DATA_CURRENCY, startIntent.getStringExtra(DATA_CURRENCY))
                intentToExecute.putExtra(DATA_IMAGE, startIntent.getStringExtra(DATA_IMAGE))
                module = Module.EXPENSES
            } else if (MAP == host) {
                intentToExecute = Intent(this, MapsActivity::class.java)
                module = Module.EXPENSES
            }
            // The deep link flag is added only when a target screen was built.
            if (intentToExecute != null) intentToExecute.putExtra(EXTRA_DEEP_LINK, true)
            presenter.setHostParams(intentToExecute, module)
        }

        swipeToRefresh = findViewById(R.id.swipe_to_refresh)
        swipeToRefresh.setOnRefreshListener {
            presenter.refresh()
        }

        bottomNavigation = findViewById(R.id.bottom_navigation)

        // Tapping quick actions again while its overlay is open closes the overlay. Reselecting
        // any other item does nothing here.
        bottomNavigation.setOnNavigationItemReselectedListener { item ->
            if (item.itemId == NAV_QUICK_ACTIONS) {
                closeQuickActions()
            }
        }

        // Content tabs replace the container only when they differ from selectedNavItemId. Quick
        // actions instead adds its fragment on top and leaves selectedNavItemId alone. Example: on
        // the time tab (2), tapping quick actions (4) adds the overlay and keeps 2; tapping time
        // again then finds 2 == 2, so nothing is rebuilt and only the overlay is removed.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            var enableRefresh = true
            var closeActions = true
            when (item.itemId) {
                NAV_MAIN_DASHBOARD -> {
                    if (item.itemId != selectedNavItemId) {
                        // The isTablet resource picks the tablet layout of each dashboard.
                        if (resources.getBoolean(R.bool.isTablet)) {
                            supportFragmentManager.beginTransaction().replace(R.id.main_container, TabletDashboardFragment()).commitNow()
                        } else {
                            supportFragmentManager.beginTransaction().replace(R.id.main_container, MainDashboardFragment.newInstance()).commitNow()
                        }
                    }
                }
                NAV_TIME_DASHBOARD -> {
                    if (item.itemId != selectedNavItemId) {
                        if (resources.getBoolean(R.bool.isTablet)) {
                            supportFragmentManager.beginTransaction().replace(R.id.main_container, TabletTimeDashboardFragment.newInstance()).commitNow()
                        } else {
                            supportFragmentManager.beginTransaction().replace(R.id.main_container, TimeDashboardFragment.newInstance()).commitNow()
                        }
                    }
                }
                NAV_TASKS -> {
                    if (item.itemId != selectedNavItemId) {
                        supportFragmentManager.beginTransaction().replace(R.id.main_container, MyTasksFragment.newInstance()).commitNow()
                    }
                    enableRefresh = false
                }
                NAV_SETTINGS -> {
                    if (item.itemId != selectedNavItemId) {
                        supportFragmentManager.beginTransaction().replace(R.id.main_container, SettingsFragment.newInstance()).commitNow()
                    }
                    enableRefresh = false
                }
                NAV_QUICK_ACTIONS -> {
                    // commitNow adds the fragment at once, so a later findFragmentByTag with
                    // TAG_QUICK_ACTIONS finds it right away.
                    supportFragmentManager.beginTransaction().add(R.id.main_container, QuickActionsFragment.newInstance(), TAG_QUICK_ACTIONS).commitNow()
                    closeActions = false
                    enableRefresh = false
                }
                NAV_MENU -> {
                    if (item.itemId != selectedNavItemId) {
                        supportFragmentManager.beginTransaction().replace(R.id.main_container, MenuFragment.newInstance()).commitNow()
                    }
                    enableRefresh = false
                }
            }
            // For every item except quick actions, any overlay still present is removed and the
            // tapped tab becomes the remembered one.
            if (closeActions) {
                val openedFragment = supportFragmentManager.findFragmentByTag(TAG_QUICK_ACTIONS)
                if (openedFragment != null) {
                    supportFragmentManager.beginTransaction().remove(openedFragment).commitNow()
                }
                selectedNavItemId = item.itemId
            }
            // Pulling to refresh stays enabled only on the main and time dashboards; every other
            // item turns it off.
            swipeToRefresh.isEnabled = enableRefresh
            true
        }
        // Only on a fresh start. After recreation the FragmentManager puts back whatever fragment
        // the container held.
        if (savedInstanceState == null) {
            if (resources.getBoolean(R.bool.isTablet)) {
                supportFragmentManager.beginTransaction().replace(R.id.main_container, TabletDashboardFragment()).commitNow()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.main_container, MainDashboardFragment.newInstance()).commitNow()
            }
        }
    }

    /**
     * A null id opens the favorites screen without a category extra.
     */
    override fun openTimeFavorite(id: Long?) {
        val intent = Intent(this, TimeFavoriteActivity::class.java)
        if (id != null) {
            intent.putExtra(EXTRA_FAVORITE_CATEGORY_ID, id)
        }
        presenter.checkAndStartActivity(intent, Module.TIME)
    }

    override fun openHelpLink() {
        // HELP_LINK is opened with ACTION_VIEW, leaving it to whichever app handles that link.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(HELP_LINK))
        startActivity(browserIntent)
    }

    override fun openLink(link: String?) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(browserIntent)
    }

    override fun loadDetailTransaction(transactionId: String, type: FilterType, transactionPath: String?) {
        presenter.loadDetailTransaction(transactionId, type, transactionPath)
    }

    override fun loadUntransferredTransaction(notTransferredId: Long, type: FilterType) {
        presenter.loadUntransferredTransaction(notTransferredId, type)
    }

    override fun openSsoLogoutScreen() {
        externalActivityStarted = true
    }

    override fun openWeeklyTimeReport(intent: Intent) {
        val timeIntent = intent
        presenter.checkAndStartActivity(timeIntent, Module.TIME)
    }

    /**
     * Not cancelable, so the user has to answer. No stops the GPS service; Yes starts it and then
     * opens the automatic mileage action through the presenter.
     */
    override fun showContinueTrackingDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog
                .setMessage("Do you want to continue tracking?")
                .setCancelable(false)
                .setNegativeButton(R.string.no) { dialog, _ ->
                    presenter.stopGPSService()
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    presenter.startGPSService()
                    openMileageAuto()
                    dialog.dismiss()
                }
        val logoutDialog = alertDialog.create()
        logoutDialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The presenter receives every permission result, including the storage request made under
        // RC_PERMISSION_CAMERA.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun showMissingPermissionError(toastMessage: String) {
        PermissionUtils.PermissionErrorDialog
                .newInstance(toastMessage)
                .show(fragmentManager, "PermissionErrorDialog")
    }

    /**
     * OK first dismisses the dialog, then calls presenter.logout(), then calls the base logout
     * with null, in that order.
     */
    override fun showPasscodeNotConfiguredDialog() {
        val dialog = android.app.AlertDialog.Builder(this)
                .setMessage(R.string.fingerprint_not_configured)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    presenter.logout()
                    logout(null)
                }
                .create()
        dialog.show()
    }

    /**
     * From Android M on, storage needs a runtime grant; when it is missing, the permission is
     * requested and the gallery is not opened here. Below M the permission is granted at install,
     * so the gallery opens directly.
     */
    private fun startPhotoUpload() {
        // Check for the external storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
            } else {
                openGallery()
            }
        } else {
            openGallery()
        }
    }

    /**
     * Picks the picker by API level: 19 and up use ACTION_OPEN_DOCUMENT, 18 uses
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE, and below 18 uses ACTION_PICK without the
     * multi-select and local-only extras. The chooser is gated by the presenter under EXPENSES,
     * and its result comes back to onActivityResult with RC_OPEN_GALLERY.
     */
    override fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent.action = Intent.ACTION_OPEN_DOCUMENT
            } else {
                intent.action = Intent.ACTION_GET_CONTENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            }
        } else {
            intent.action = Intent.ACTION_PICK
        }

        presenter.checkAndStartActivityForResult(Intent.createChooser(intent, "Select Picture"), RC_OPEN_GALLERY, Module.EXPENSES)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun requestStoragePermission() {
        PermissionUtils.requestStoragePermission(this, RC_PERMISSION_CAMERA, false)
    }

    override fun openAddNewTrip() {
        val newTripIntent = Intent(this, CreateNewTripActivity::class.java)
        newTripIntent.putExtra(EXTRA_EDITABLE, true)
        presenter.checkAndStartActivity(newTripIntent, Module.PER_DIEM)
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the category key is added only when
     * params carries text.
     */
    override fun openUnitActivity(params: String?) {
        val createUnitIntent = Intent(this, CreateUnitActivity::class.java)
        createUnitIntent.putExtra(EXTRA_EDITABLE, true)
        if (!TextUtils.isEmpty(params)) {
            createUnitIntent.putExtra(EXTRA_CATEGORY_KEY, params)
        }
        presenter.checkAndStartActivity(createUnitIntent, Module.UNIT)
    }

    override fun openReportActivity(params: String?) {
        val createReportIntent = Intent(this, CreateReportActivity::class.java)
        // Same rule: a report id is attached only when it is not null or empty.
        if (!TextUtils.isEmpty(params)) {
            createReportIntent.putExtra(EXTRA_REPORT_ID, params)
        }
        presenter.checkAndStartActivity(createReportIntent, Module.REPORT)
    }

    override fun openExpenseReportActivity() {
        val createExpenseReportIntent = Intent(this, CreateExpenseReportActivity::class.java)
        createExpenseReportIntent.putExtra(EXTRA_EDITABLE, true)
        presenter.checkAndStartActivity(createExpenseReportIntent, Module.EXPENSE_REPORT)
    }

    private fun openMileageAuto() {
        presenter.openMileageAutoAction()
    }

    private fun openMileageManual() {
        presenter.openMileageManualAction()
    }

    private fun openCamera() {
        val cameraIntent = Intent(this, CameraActivity::class.java)
        presenter.checkAndStartActivity(cameraIntent, Module.EXPENSES)
    }

    override fun openAddTimeAction(intent: Intent) {
        presenter.checkAndStartActivity(intent, Module.TIME)
    }

    override fun openTimeSettings(intent: Intent) {
        presenter.checkAndStartActivity(intent, Module.GENERAL)
    }

    override fun openUpcomingList(intent: Intent) {
        val upcomingIntent = intent
        presenter.checkAndStartActivity(upcomingIntent, Module.GENERAL)
    }

    /**
     * Export goes through checkAndStartExport rather than checkAndStartActivity, and no Module is
     * passed.
     */
    override fun openExportActivity() {
        val exportIntent = Intent(this, ExportActivity::class.java)
        presenter.checkAndStartExport(exportIntent)
    }

    /**
     * Maps drawer items to the same openers used by quick actions. ADD_TIME hands its params
     * straight to the presenter. Types not listed are ignored.
     */
    override fun handleDrawerClick(action: DrawerItem.DrawerItemAction) {
        when (action.type) {
            DrawerItem.DrawerItemType.TAKE_PHOTO -> openCamera()
            DrawerItem.DrawerItemType.UPLOAD_PHOTO -> startPhotoUpload()
            DrawerItem.DrawerItemType.MILEAGE_AUTO -> openMileageAuto()
            DrawerItem.DrawerItemType.MILEAGE_MANUAL -> openMileageManual()
            DrawerItem.DrawerItemType.ADD_TIME -> presenter.openAddTime(action.params)
            DrawerItem.DrawerItemType.ADD_UNIT -> openUnitActivity(action.params)
            DrawerItem.DrawerItemType.ADD_NEW_TRIP -> openAddNewTrip()
            DrawerItem.DrawerItemType.GET_REPORT -> openReportActivity(action.params)
            DrawerItem.DrawerItemType.ADD_EXPENSE_REPORT -> openExpenseReportActivity()
            DrawerItem.DrawerItemType.EXPORT -> openExportActivity()
            else -> {}
        }
    }

    /**
     * Setting selectedItemId runs the selection listener for the remembered tab. That tab equals
     * selectedNavItemId, so the fragment is not rebuilt, but the overlay is removed before the
     * action starts. closeQuickActions at the end runs the same restore once more.
     */
    override fun onActionClick(actionType: TabBarActionType) {
        bottomNavigation.selectedItemId = selectedNavItemId
        when (actionType) {
            TabBarActionType.TAKE_PHOTO -> openCamera()
            TabBarActionType.UPLOAD_PHOTO -> startPhotoUpload()
            TabBarActionType.MILEAGE_AUTO -> openMileageAuto()
            TabBarActionType.MILEAGE_MANUAL -> openMileageManual()
            TabBarActionType.ADD_TIME -> presenter.openAddTime(null)
            TabBarActionType.ADD_NEW_TRIP -> openAddNewTrip()
            TabBarActionType.GET_REPORT -> openReportActivity(null)
            TabBarActionType.EXPENSE_REPORT -> openExpenseReportActivity()
            TabBarActionType.EXPORT -> openExportActivity()
            TabBarActionType.UNIT -> openUnitActivity(null)
            else -> {}
        }
        closeQuickActions()
    }

    /**
     * The flag is set after the start call and stays set until onActivityResult.
     */
    override fun openActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
        externalActivityStarted = true
    }

    /**
     * The presenter gets the result first; super handles it only when the presenter returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        externalActivityStarted = false
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Asks for a passcode twice. The positive button gets a null listener and is given a real one
     * in the show listener, so a click that fails validation leaves the dialog open.
     */
    override fun showSetPscdDialog() {
        if (enterPscdDialog != null) {
            enterPscdDialog!!.dismiss()
        }

        val builder = AlertDialog.Builder(this)
        // No negative button is set and the dialog is not cancelable, so it closes only after a
        // matching passcode is entered.
        builder.setView(layoutInflater.inflate(R.layout.dialog_initial_enter_pscd, null)).setCancelable(false).setPositiveButton(R.string.ok, null).setCancelable(false)
        enterPscdDialog = builder.create()
        enterPscdDialog?.setOnShowListener {
            if (enterPscdDialog != null) {
                enterPscdDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                    val pscdEt = enterPscdDialog?.findViewById<EditText>(R.id.pscd_et)
                    val pscd = pscdEt?.text?.toString() ?: ""

                    // Entries shorter than four characters are rejected before either step, for
                    // example "12".
                    if (pscd.length < 4) {
                        AnimationUtils.shakeView(this@MainActivity, pscdEt, true, null)
                        showErrorBar(getString(R.string.short_password))
                        return@setOnClickListener
                    }

                    // The first entry is kept in the tag; the second entry has to match it
                    if (TextUtils.isEmpty(pscdEt?.tag as? String)) {
                        // The first valid entry, say "1234", is held in the field's tag. The field
                        // is then cleared and its hint asks for the second entry.
                        pscdEt?.tag = pscd
                        pscdEt?.setHint(R.string.re_enter_pscd)
                        pscdEt?.setText("")
                    } else {
                        // "1235" shakes the field and shows an error while keeping the tag, so the
                        // user retries only the second entry. "1234" saves the passcode and closes
                        // the dialog.
                        if (pscd == pscdEt?.tag) {
                            presenter.setPscd(pscd)
                            enterPscdDialog?.dismiss()
                        } else {
                            AnimationUtils.shakeView(this@MainActivity, pscdEt, true, null)
                            showErrorBar(getString(R.string.passcodes_not_match))
                        }
                    }
                }
                val pscdEt = enterPscdDialog?.findViewById<EditText>(R.id.pscd_et)
                // Posted so that focus and the soft keyboard are requested after the dialog's view
                // is attached.
                pscdEt?.post {
                    pscdEt.requestFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(pscdEt, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
        enterPscdDialog?.show()
    }

    /**
     * Removes the overlay at once, then restores the highlight. Restoring it runs the selection
     * listener for the remembered tab, which finds it unchanged and does not rebuild it.
     */
    override fun closeQuickActions() {
        val openedFragment = supportFragmentManager.findFragmentByTag(TAG_QUICK_ACTIONS)
        if (openedFragment != null) {
            supportFragmentManager.beginTransaction().remove(openedFragment).commitNow()
        }
        bottomNavigation.selectedItemId = selectedNavItemId
    }

    override fun enableSwipeToRefresh(enableSwipeToRefresh: Boolean) {
        // Ignored while a refresh is running, so a fragment cannot disable the layout in the
        // middle of a refresh.
        if (!swipeToRefresh.isRefreshing) {
            swipeToRefresh.isEnabled = enableSwipeToRefresh
        }
    }

    override fun onRefreshed() {
        presenter.onRefreshed()
    }

    /**
     * Only the four dashboard fragments refresh. Tasks, settings, menu or any other fragment in
     * the container is left as it is.
     */
    override fun refreshContent() {
        val fragmentInContainer = supportFragmentManager.findFragmentById(R.id.main_container)
        when (fragmentInContainer) {
            is TimeDashboardFragment -> fragmentInContainer.refresh()
            is TabletTimeDashboardFragment -> fragmentInContainer.refresh()
            is MainDashboardFragment -> fragmentInContainer.refresh()
            is TabletDashboardFragment -> fragmentInContainer.refresh()
        }
    }

    /**
     * Same lookup as refreshContent, limited to the phone and tablet time dashboards.
     */
    override fun refreshTimeContent() {
        val fragmentInContainer = supportFragmentManager.findFragmentById(R.id.main_container)
        if (fragmentInContainer is TimeDashboardFragment) {
            fragmentInContainer.refresh()
        } else if (fragmentInContainer is TabletTimeDashboardFragment) {
            fragmentInContainer.refresh()
        }
    }

    override fun finishRefreshing() {
        swipeToRefresh.isRefreshing = false
    }

    /**
     * After the base handling, a PROFILE notification opens account settings.
     */
    override fun onNotificationOkClick(type: NotificationType?) {
        super.onNotificationOkClick(type)
        if (type == NotificationType.PROFILE) {
            val intent = Intent(this, AccountSettingsActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onTimeChartClick() {
        // Goes through the selection listener, so it builds the time dashboard and enables
        // pull-to-refresh like a tap on the time tab.
        bottomNavigation.selectedItemId = NAV_TIME_DASHBOARD
    }

    override fun openAccountSettings() {
        // Shows the PROFILE notification. When its OK click reaches onNotificationOkClick,
        // AccountSettingsActivity is started.
        showNotificationFragment(NotificationType.PROFILE)
    }

    override fun canUpdate() = presenter.canUpdate()

    /**
     * The presenter gets the application context and the launch extras, which are null when the
     * intent has no extras.
     */
    override fun createPresenter() = MainPresenter(applicationContext, intent.extras)

    override fun getViewTag(): String {
        return "MainActivity"
    }

    /**
     * The public action and extra names are for callers that build intents for this activity. The
     * NAV_ values double as menu item ids.
     */
    companion object {
        const val ACTION_ON_LARGE_WIDGET_CLICK = "action_on_large_widget_click"
        const val EXTRA_NAME_ITEM_CATEGORY = "category"
        const val EXTRA_NAME_TITLE = "name"
        const val EXTRA_NAME_MODULE_TYPE = "module_type"
        const val ACTION_OPEN_MY_ACTIONS = "action_open_my_actions"
        const val ACTION_OPEN_APPROVALS = "action_open_approvals"

        /**
         * The request codes differ, so presenter.onActivityResult and onRequestPermissionsResult
         * can tell the gallery pick apart from the storage permission request.
         */
        private const val RC_OPEN_GALLERY = 1002
        private const val RC_PERMISSION_CAMERA = 1003

        private const val HELP_LINK = "https://help.example/OneHelp"

        private const val EXTRA_HOST = "host"
        private const val CAMERA = "camera"
        private const val MAP = "map"

        // Parameters passed along with the camera host
        private const val DATA_TOTAL = "total"
        private const val DATA_AMOUNT = "amount"
        private const val DATA_DISCOUNT = "discount"
        private const val DATA_DATE = "date"
        private const val DATA_CURRENCY = "currency"
        private const val DATA_IMAGE = "image"

        private const val EXTRA_DEEP_LINK = "deepLink"
        private const val EXTRA_FROM_WIDGET = "extra_from_widget"
        private const val EXTRA_EDITABLE = "editable"
        private const val EXTRA_CATEGORY_KEY = "extra_category_key"
        private const val EXTRA_REPORT_ID = "extra_report_id"
        private const val EXTRA_FAVORITE_CATEGORY_ID = "extra_favorite_category_id"

        /**
         * Used to add the overlay and to find it again so it can be removed.
         */
        private const val TAG_QUICK_ACTIONS = "QuickActionsFragment"

        // Bottom navigation item ids
        private const val NAV_MAIN_DASHBOARD = 1
        private const val NAV_TIME_DASHBOARD = 2
        private const val NAV_TASKS = 3
        private const val NAV_QUICK_ACTIONS = 4
        private const val NAV_SETTINGS = 5
        private const val NAV_MENU = 6
    }
}
