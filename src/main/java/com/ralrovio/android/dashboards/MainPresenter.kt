/*
 * Runs the main dashboard screen: it checks whether a transaction screen may be opened, loads a
 * transaction's details and opens the matching screen, handles images shared into the app, and
 * starts or stops the GPS tracking service. A local broadcast receiver, registered in init and
 * unregistered in onDestroy, swaps the cached user, reloads settings and asks for a time-dashboard
 * refresh. Work that arrives while no view is bound is held in fields and carried out later:
 * hostIntent runs in viewChanged, while pendingIntent and needRefreshTimeDashboard run in
 * updateView. checkAndStartActivity and its for-result variant apply the same checks in the same
 * order: supported version, free-transaction quota, account setup, then module availability.
 * lastUpdateTime is set only by updateFinished, and it controls both canUpdate and the refresh
 * throttle.
 */
package com.ralrovio.android.dashboards

import android.app.Activity.RESULT_OK
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralrovio.android.RalrovioApplication
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.time.TimeSettingsActivity
import com.ralrovio.android.model.gps.services.GPSService
import com.ralrovio.android.model.network.SettingsManager
import com.ralrovio.android.model.network.responses.data.Solution
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.DetailTransaction
import com.ralrovio.android.model.objects.FilterType
import com.ralrovio.android.model.objects.Module
import com.ralrovio.android.model.utils.BitmapUtils
import com.ralrovio.android.model.utils.FileUtils
import com.ralrovio.android.model.utils.FingerprintUtils
import com.ralrovio.android.model.utils.TransactionsUtils
import com.ralrovio.android.presenter.SettingsPresenter
import com.ralrovio.android.repositories.dashboard.TimeDashBoardRepository
import com.ralrovio.android.transactions.time.TransactionTimeActivity
import com.ralrovio.android.transactions.weeklyreport.add.CreateWeeklyReportEntryActivity
import com.ralrovio.android.view.advance.CreateAdvanceActivity
import com.ralrovio.android.view.camera.CameraActivity
import com.ralrovio.android.view.camera.details.TransferActivity
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity
import com.ralrovio.android.view.invoice.CreateInvoiceActivity
import com.ralrovio.android.view.main.map.MapsActivity
import com.ralrovio.android.view.main.map.MileageManuallyActivity
import com.ralrovio.android.view.main.map.PoolCarActivity
import com.ralrovio.android.view.perdiem.CreateNewTripActivity
import com.ralrovio.android.view.unit.CreateUnitActivity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainPresenter(applicationContext: Context, extras: Bundle?) : SettingsPresenter<IMainView, MainState>(applicationContext, extras) {

    /**
     * Copy of the user taken when the presenter is built. The user-selected and user-loaded
     * broadcasts replace it, and most checks below read this copy rather than dataManager.
     */
    private var user: User = dataManager.user
    /**
     * Set only in init, when a trip is active but GPSService is not running. viewChanged shows the
     * continue-tracking dialog whenever this is true.
     */
    private var showContinueTracking = false
    /**
     * hostIntent and hostModule are set together by setHostParams. The next viewChanged sends them
     * through checkAndStartActivity and then clears both, so the !! there relies on them being set
     * as a pair.
     */
    private var hostIntent: Intent? = null
    private var hostModule: Module? = null
    /**
     * True at start and after the moved-to-foreground broadcast, so the next load-settings
     * broadcast reloads settings; cleared once refreshSettings returns.
     */
    private var shouldLoadSettings = true
    /**
     * Picture intent built by handleIncomingImages while no view was bound. updateView starts it
     * and clears it, unless a transaction is being sent.
     */
    private var pendingIntent: Intent? = null

    /**
     * Set when the update-my-action broadcast arrives with no bound view, so updateView can
     * refresh the time content later.
     */
    private var needRefreshTimeDashboard = false

    private var transactionRepository: TimeDashBoardRepository = TimeDashBoardRepository()

    /**
     * Matches the action string against the five actions registered in init. Any other action is
     * ignored.
     */
    private val eventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals("action_user_selected", action)) {
                user = dataManager.user
                view()?.configureBottomNavigation(user.enableModuleTime == 1)
            } else if ("action_load_settings" == action) {
                // extra_refresh forces a reload even after settings were already loaded in this
                // foreground session.
                val refresh = intent.getBooleanExtra("extra_refresh", false)
                if (shouldLoadSettings || refresh) {
                    launch(Dispatchers.IO) {
                        refreshSettings()
                        // Cleared only after refreshSettings finishes, so a second broadcast that
                        // arrives during the reload can launch another one.
                        shouldLoadSettings = false
                    }
                }
            } else if ("action_moved_to_foreground" == action) {
                shouldLoadSettings = true
            } else if (TextUtils.equals("action_user_loaded", action)) {
                user = dataManager.user
                view()?.configureBottomNavigation(user.enableModuleTime == 1)
            } else if (TextUtils.equals("action_update_my_action", action)) {
                // With a view bound the refresh happens at once and the pending flag is dropped;
                // otherwise it waits for updateView.
                if (isViewBinded()) {
                    needRefreshTimeDashboard = false
                    view()?.refreshTimeContent()
                } else {
                    needRefreshTimeDashboard = true
                }
            }
        }
    }

    init {
        if (dataManager.activeTrip != null && !isServiceRunning(GPSService::class.java)) {
            showContinueTracking = true
        }
        // If registration fails, the error is only logged and the presenter keeps working without
        // broadcast updates.
        try {
            val filter = IntentFilter()
            filter.addAction("action_user_selected")
            filter.addAction("action_load_settings")
            filter.addAction("action_moved_to_foreground")
            filter.addAction("action_user_loaded")
            filter.addAction("action_update_my_action")
            LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(eventReceiver, filter)
        } catch (e: Exception) {
            Log.e("DashboardPresenter", "DashboardPresenter: $e", e)
        }
    }

    /**
     * Zero means no update has finished yet. canUpdate stays false until updateFinished stores a
     * time.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Set inside the coroutine and reset on every exit path, so a second tap is ignored while one
     * detail load is running.
     */
    private var loadingTransaction = false

    /**
     * True only after a first update and when more than 300000 ms have passed. Example: last
     * update at 1,000,000 and now 1,300,001 gives true; now 1,300,000 gives false.
     */
    fun canUpdate(): Boolean {
        return lastUpdateTime > 0 && System.currentTimeMillis() - lastUpdateTime > 300000
    }

    @Suppress("DEPRECATION")
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Each check that fails ends the call without opening anything. An unconfigured account is
     * sent to account settings instead of the requested screen.
     */
    fun checkAndStartActivity(intent: Intent, module: Module) {
        if (checkUnsupportedVersion(user)) {
            return
        }
        if (!checkAndNotifyFreeTrans()) {
            return
        }
        if (!isUserConfigured) {
            view()?.openAccountSettings()
            return
        }
        if (isModuleAvailable(module)) {
            view()?.startActivity(intent)
        }
    }

    fun checkAndStartActivityForResult(intent: Intent, requestCode: Int, module: Module) {
        if (checkUnsupportedVersion(user)) {
            return
        }
        if (!checkAndNotifyFreeTrans()) {
            return
        }
        if (!isUserConfigured) {
            view()?.openAccountSettings()
            return
        }
        if (isModuleAvailable(module)) {
            view()?.openActivityForResult(intent, requestCode)
        }
    }

    /**
     * Export checks only the app version; it skips the quota, account and module checks.
     */
    fun checkAndStartExport(intent: Intent) {
        if (checkUnsupportedVersion(user)) {
            return
        }

        view()?.startActivity(intent)
    }

    /**
     * While the session is refreshing, every module is blocked with an info bar. Otherwise a
     * module with failed requests for user.homeEms is blocked with that module's error text.
     */
    private fun isModuleAvailable(module: Module): Boolean {
        if (SettingsManager.sessionRefreshing) {
            view()?.showInfoBar(getString(R.string.wait_loading_settings))
            return false
        } else if (hasFailedRequestsForModule(module, user.homeEms)) {
            view()?.showErrorBar(getErrorString(module))
            return false
        }
        return true
    }

    /**
     * Only users with ngo == 1 need a bank account and at least one stored image link. This reads
     * mainUser, not the cached user.
     */
    private val isUserConfigured: Boolean
        get() {
            val user = dataManager.mainUser
            if (user.ngo == 1) {
                val images = dataManager.loadImageLinks(user.employeeId)
                if (TextUtils.isEmpty(user.bankAccount) || images == null || images.isEmpty()) {
                    return false
                }
            }
            return true
        }

    /**
     * Needs internet, a session, a supported version and no load already running. Module
     * availability is checked again inside the coroutine because settings may start refreshing
     * before it runs.
     */
    fun loadDetailTransaction(transactionId: String, type: FilterType, currencyCode: String?) {
        if (checkInternetAvailable()) {
            if (isSessionAvailable()) {
                if (!checkUnsupportedVersion(user) && !loadingTransaction) {
                    val module = getModuleForTransaction(type.type)
                    if (isModuleAvailable(module)) {
                        launch {
                            loadingTransaction = true
                            val module = getModuleForTransaction(type.type)
                            if (!isModuleAvailable(module)) {
                                loadingTransaction = false
                                return@launch
                            }
                            showProgressFragment()
                            try {
                                val response = transactionRepository
                                        .loadDetailTransaction(transactionId, type, currencyCode)
                                val transaction = response.transaction
                                val entry = transaction.entry()
                                // Receipt type 11 loads requester settings from the transaction's
                                // filePath on the IO dispatcher before the intent is built.
                                if (entry.recieptType == 11) {
                                    withContext(Dispatchers.IO) { settingsManager.loadRequesterSettings(transaction.filePath) }
                                }
                                // The detail is written to a file before its screen is started.
                                FileUtils.saveDetailedTransaction(applicationContext, transaction)
                                val intent = createTransactionIntent(transaction, entry.status)
                                if (intent != null) {
                                    view()?.startActivity(intent)
                                }
                            } catch (e: Exception) {
                                // The catch covers every exception from the load, so the progress
                                // fragment is hidden and the loading flag reset after a failure
                                // too.
                                handleRequestFailed(e)
                            }
                            hideProgressFragment()
                            loadingTransaction = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the internet, session and version checks and only checks module availability. Filter
     * types not listed open nothing, but the progress fragment is still shown and hidden.
     */
    fun loadUntransferredTransaction(untransferredId: Long, type: FilterType) {
        launch {
            val module = getModuleForTransaction(type.type)
            if (isModuleAvailable(module)) {
                showProgressFragment()
                val intent = when (type) {
                    FilterType.Card, FilterType.Cash -> Intent(applicationContext, TransferActivity::class.java)
                    FilterType.Mileage -> Intent(applicationContext, MileageManuallyActivity::class.java)
                    FilterType.Time -> Intent(applicationContext, TransactionTimeActivity::class.java)
                    FilterType.PerDiem -> Intent(applicationContext, CreateNewTripActivity::class.java)
                    FilterType.Unit -> Intent(applicationContext, CreateUnitActivity::class.java)
                    FilterType.Advance -> Intent(applicationContext, CreateAdvanceActivity::class.java)
                    FilterType.ExpenseReport -> Intent(applicationContext, CreateExpenseReportActivity::class.java)
                    FilterType.Invoice -> Intent(applicationContext, CreateInvoiceActivity::class.java)
                    else -> null
                }
                if (intent != null) {
                    intent.putExtra("extra_untransferred_id", untransferredId)
                    view()?.startActivity(intent)
                }
                hideProgressFragment()
            }
        }
    }

    /**
     * A transaction is editable when enableEdit == 1 or its receipt type is an expense. The
     * editable extra is true only for status 2, 0 or 99. Example: an expense with status 1 gives
     * false; an expense with status 0 gives true.
     */
    private fun createTransactionIntent(transaction: DetailTransaction, status: Int): Intent? {
        val entry = transaction.entry()
        var editable = user.enableEdit == 1
        if (TransactionsUtils.isExpenseTransaction(entry.recieptType)) {
            editable = true
        }
        // The intent may be null. Every putExtra below is a safe call, so null is returned and the
        // caller opens nothing.
        val intent = TransactionsUtils.getTransactionIntent(applicationContext, user, entry)
        val type = entry.recieptType
        if (TransactionsUtils.isExpenseTransaction(type)) {
            editable = true
        }

        intent?.putExtra("editable", (status == 2 || status == 0 || status == 99) && editable)
        intent?.putExtra("extra_transaction_type", type)
        intent?.putExtra("extra_transaction_status", status)
        intent?.putExtra("extra_transaction_id", transaction.transactionId)
        return intent
    }

    /**
     * Blocks only professional users without a subscription whose transCount is zero or below;
     * they get the monthly-limit error.
     */
    private fun checkAndNotifyFreeTrans(): Boolean {
        if (user.solution == Solution.professional) {
            if (user.subscription == 0) {
                if (user.transCount <= 0) {
                    showErrorMsg(getString(R.string.month_tran_has_been_used))
                    return false
                }
            }
        }
        return true
    }

    /**
     * Users with enableTripmeter == 1 go to PoolCarActivity with the auto mode; everyone else goes
     * to the map screen.
     */
    fun openMileageAutoAction() {
        var intent = if (user.enableTripmeter == 1) {
            Intent(applicationContext, PoolCarActivity::class.java).apply {
                putExtra("mileage_type", "mileage_type_auto")
            }
        } else {
            Intent(applicationContext, MapsActivity::class.java)
        }
        checkAndStartActivity(intent, Module.MILEAGE)
    }

    /**
     * Same choice as the auto action, but non-tripmeter users get the manual screen already marked
     * editable.
     */
    fun openMileageManualAction() {
        var intent = if (user.enableTripmeter == 1) {
            Intent(applicationContext, PoolCarActivity::class.java).apply {
                putExtra("mileage_type", "mileage_type_manual")
            }
        } else {
            Intent(applicationContext, MileageManuallyActivity::class.java).apply {
                putExtra("editable", true)
            }
        }
        checkAndStartActivity(intent, Module.MILEAGE)
    }

    /**
     * If checkTimeSettings returns true, time settings open instead of an entry screen. The
     * weekly-report choice reads a fresh user from dataManager. A non-numeric params throws
     * NumberFormatException in toLong.
     */
    fun openAddTime(params: String?) {
        if (user.checkTimeSettings()) {
            val intent = Intent(applicationContext, TimeSettingsActivity::class.java)
            view()?.openTimeSettings(intent)
        } else {
            val user = dataManager.getUser()
            val intent = if (user.enableWeeklyTimeReport == 1) {
                Intent(applicationContext, CreateWeeklyReportEntryActivity::class.java)
            } else {
                Intent(applicationContext, TransactionTimeActivity::class.java)
            }

            params?.let {
                intent.putExtra("extra_favorite_category_id", it.toLong())
            }
            view()?.openAddTimeAction(intent)
        }
    }

    /**
     * Only request 1002 with RESULT_OK and non-null data is handled. True tells the caller the
     * result was consumed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    data?.let {
                        handleIncomingImages(it)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * With no session, settings are reloaded and then the spinner stops. With a session, content
     * reloads only if more than 10000 ms have passed since the last update; an update 5 s ago just
     * stops the spinner. While lastUpdateTime is 0 the difference is always large enough.
     */
    fun refresh() {
        if (!isSessionAvailable()) {
            launch {
                withContext(Dispatchers.IO) {
                    refreshSettings()
                }
                view()?.finishRefreshing()
            }
        } else {
            if (System.currentTimeMillis() - lastUpdateTime > 10000) {
                viewState.isRefresing = true
                view()?.refreshContent()
            } else {
                view()?.finishRefreshing()
            }
        }
    }

    fun onRefreshed() {
        viewState.isRefresing = false
        view()?.finishRefreshing()
    }

    /**
     * A single URI in data wins over clipData. One image is saved as a scaled file and opened in
     * CameraActivity. Two or more images go to TransferActivity as raw URIs.
     */
    private fun handleIncomingImages(fromIntent: Intent) {
        val sharedImagesUris = ArrayList<Uri>()
        if (fromIntent.data != null) {
            sharedImagesUris.add(fromIntent.data!!)
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            if (fromIntent.clipData != null) {
                try {
                    val clipData = fromIntent.clipData
                    // at most five shared images are taken
                    var maxImagesCount = 5
                    // Caps the count at five: 8 clip items give 5, 3 give 3.
                    if (clipData!!.itemCount <= 5) {
                        maxImagesCount = clipData.itemCount
                    }
                    for (i in 0 until maxImagesCount) {
                        val item = clipData.getItemAt(i)
                        sharedImagesUris.add(item.uri)
                    }
                } catch (e: Exception) {
                    Log.e("BasePresenter", "loadBase64Picture: $e", e)
                }
            }
        }
        var picturesIntent: Intent? = null
        if (sharedImagesUris.size == 1) {
            try {
                val uri = sharedImagesUris[0]
                // The bytes are saved as "original_image". The EXIF angle is sent as a separate
                // extra, and the image date only when enableImageData == 1.
                val bytes = BitmapUtils.getBytes(applicationContext.contentResolver.openInputStream(uri!!)!!)
                val angle = BitmapUtils.getImageAngle(applicationContext, uri)
                val imagePath = BitmapUtils.saveScaledRotatedBitmapToFile(applicationContext, bytes, "original_image", 0, null)
                picturesIntent = Intent(applicationContext, CameraActivity::class.java)
                picturesIntent.putExtra("image_path", imagePath)
                if (user.enableImageData == 1) {
                    val imageDate = BitmapUtils.getBitmapDate(applicationContext, uri)
                    picturesIntent.putExtra("image_date", imageDate)
                }
                picturesIntent.putExtra("image_exif_angle", angle)
            } catch (e: IOException) {
                Log.e("BasePresenter", "loadBase64Picture: $e", e)
            }
        } else if (sharedImagesUris.size > 1) {
            picturesIntent = Intent(applicationContext, TransferActivity::class.java)
            picturesIntent.putParcelableArrayListExtra("image_paths", sharedImagesUris)
        }
        if (picturesIntent != null) {
            // Without a bound view, the intent waits in pendingIntent for updateView.
            if (view() != null) {
                view().startActivity(picturesIntent)
            } else {
                pendingIntent = picturesIntent
            }
        }
    }

    /**
     * Removes the receiver added in init so broadcasts no longer reach this presenter after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(eventReceiver)
        } catch (e: Exception) {
            Log.e("DashboardPresenter", "startGPSServiceIfNecessary: $e", e)
        }
    }

    /**
     * Starts the service as a foreground service through ContextCompat, and only when it is not
     * already running.
     */
    fun startGPSService() {
        if (!isServiceRunning(GPSService::class.java)) {
            val startIntent = Intent(applicationContext, GPSService::class.java)
            ContextCompat.startForegroundService(applicationContext, startIntent)
        }
    }

    /**
     * After stopping the service, removes the active trip's request id if it is non-empty.
     * Coordinates and the trip itself are deleted only when the trip has an id.
     */
    fun stopGPSService() {
        val stopIntent = Intent(applicationContext, GPSService::class.java)
        applicationContext.stopService(stopIntent)
        val trip = dataManager.activeTrip
        if (trip != null) {
            val requestId = trip.requestId
            if (!TextUtils.isEmpty(requestId)) {
                dataManager.deleteRequestId(requestId)
            }
            if (trip.getId() != null) {
                val tripId = trip.getId()
                dataManager.deleteTripCoordinates(tripId!!)
                dataManager.deleteTrip(trip)
            }
        }
    }

    /**
     * For request 1003, exactly one granted result opens the gallery if the Expenses module is
     * available. Anything else shows the storage-permission error.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1003) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isModuleAvailable(Module.EXPENSES)) {
                    view()?.openGallery()
                }
            } else {
                view()?.showMissingPermissionError(getString(R.string.request_permission_storage))
            }
        }
    }

    fun setHostParams(hostIntent: Intent?, module: Module) {
        this.hostIntent = hostIntent
        hostModule = module
    }

    /**
     * Stores the finish time that canUpdate and refresh use, then clears the refreshing state.
     */
    override fun updateFinished() {
        super.updateFinished()
        lastUpdateTime = System.currentTimeMillis()
        viewState.isRefresing = false
        view()?.finishRefreshing()
    }

    /**
     * The passcode check runs for mainUser with ngo == 1 or enablePasscode == 1. If face/touch
     * unlock is required but the sensor is not READY, the not-configured dialog is shown;
     * otherwise, with no passcode stored, the user is asked to set one.
     */
    override fun viewChanged() {
        super.viewChanged()
        if (showContinueTracking) {
            view()?.showContinueTrackingDialog()
        }
        if (hostIntent != null) {
            checkAndStartActivity(hostIntent!!, hostModule!!)
            hostIntent = null
            hostModule = null
        }
        val mainUser = dataManager.mainUser
        if (mainUser.ngo == 1 || mainUser.enablePasscode == 1) {
            if (user.enablePasscodeFaceTouchId == 1 && FingerprintUtils.checkSensorState(applicationContext) !== FingerprintUtils.SensorState.READY) {
                view().showPasscodeNotConfiguredDialog()
            } else {
                if (TextUtils.isEmpty(dataManager.pscd)) {
                    view()?.showSetPscdDialog()
                }
            }
        }
    }

    /**
     * Stores the passcode and turns on fingerprint unlock only when the sensor reports READY.
     */
    fun setPscd(entered: String) {
        dataManager.setPscd(entered)
        if ((Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN && FingerprintUtils.checkSensorState(applicationContext) === FingerprintUtils.SensorState.READY)
        ) {
            dataManager.setUnlockWithFingerprint(true)
        }
    }

    override fun createViewState(): MainState {
        return MainState()
    }

    /**
     * The bottom navigation is always reconfigured. The pending intent, spinner stop and time
     * refresh are skipped while RalrovioApplication.sendingTransaction is set, and their flags are
     * kept for a later call.
     */
    override fun updateView(state: MainState) {
        super.updateView(state)
        view()?.configureBottomNavigation(user.enableModuleTime == 1)

        if (!RalrovioApplication.sendingTransaction) {
            if (pendingIntent != null) {
                view()?.startActivity(pendingIntent!!)
                pendingIntent = null
            }

            if (!state.isRefresing) {
                view()?.finishRefreshing()
            }

            if (needRefreshTimeDashboard) {
                needRefreshTimeDashboard = false
                view()?.refreshTimeContent()
            }
        }
    }

    companion object
}
