/*
 * Application subclass that builds the app-wide Dagger component, sets up process-level behaviour
 * and sends registrations in the background. attachBaseContext creates the component. onCreate
 * then creates the location notification channel and adds a foreground/background listener that
 * switches GPS tracking between service modes and may raise the lock screen. It also injects
 * fields and registers a local broadcast receiver. The receiver turns four actions into network
 * calls or, for registration updates, loads the stored registration by type and queues a
 * SendRegistrationTask on a single-thread executor; that task sends it, broadcasts the result,
 * adjusts stored live-search dimension values and clears the static sendingTransaction flag.
 */
package com.ralrovio.android;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.gps.services.GPSService;
import com.ralrovio.android.model.network.NetworkManager;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.network.TransferTransactionHelper;
import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.BaseRegistration;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.Registration;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService;
import com.ralrovio.android.presenter.PresenterManager;
import com.ralrovio.android.view.initial.InitialActivity;
import com.ralrovio.android.view.security.SecurityActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import retrofit2.HttpException;

public class RalrovioApplication extends MultiDexApplication {

    /**
     * Null until attachBaseContext builds the component, so any call to getAppComponent before that
     * returns null. It is built there, not in onCreate, because the app widget providers declared in
     * the manifest inject in their constructors, and a host may create them before onCreate.
     */
    private static AppComponent appComponent;

    @Inject
    DataApi dataApi;
    @Inject
    PresenterManager presenterManager;
    @Inject
    SettingsManager settingsManager;

    /**
     * Set true when a registration update arrives, and set false when the load finds nothing or
     * when the send task finishes; static, so it is shared by the whole process.
     */
    public static boolean sendingTransaction;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Starts true; stopActivityTransitionTimer sets it false, and the task scheduled by
     * startActivityTransitionTimer sets it true again after 2000 ms unless it is cancelled first.
     */
    public boolean wasInBackground = true;
    /**
     * Single worker thread, so queued SendRegistrationTasks run one at a time in the order the
     * broadcasts arrived.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private TransferTransactionHelper transferTransactionHelper;
    private NetworkManager networkManager;
    /**
     * Created in onCreate on the main thread, so runnables the send task posts to it run on the
     * main thread.
     */
    private Handler handler;


    /**
     * Registered in onCreate through LocalBroadcastManager, which delivers on the main thread;
     * each action reads its own string or number extras, and any other action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_registration_update".equals(intent.getAction())) {
                handleRegistrationUpdate(intent);
            } else if ("action_load_company_settings".equals(intent.getAction())) {
                loadCompanySettings(intent.getStringExtra("company_filepath"));
            } else if ("action_load_user".equals(intent.getAction())) {
                loadUser(intent.getStringExtra("user_id"), intent.getStringExtra("company_filepath"));
            } else if ("action_refresh_session".equals(intent.getAction())) {
                Log.d("RalrovioApplication", "onReceive: 2045 received -> refresh session");
                refreshSession();
            }
        }

    };

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Adjusts the locally stored values of live-search dimensions after a send. It collects the
     * LIVE_SEARCH dimensions of the employee's home EMS and, for each one, looks up the
     * registration's key for it. After a success, a stored value whose type priority is below
     * FAVORITE is deleted unless checkDimRequired reports the dimension as required. After a
     * failure, a value below SAVED priority is raised to SAVED and saved. A key with no stored
     * value is skipped in both cases.
     */
    private void updateDimensionValues(Registration registration, boolean sendSuccess) {
        String userId = registration.getEmployee();
        User user = dataApi.getUser(userId);
        List<Dimension> dimensions = dataApi.loadDimensions(user.getHomeEms());
        List<Long> liveSearchDims = new ArrayList<>();
        for (Dimension dim : dimensions) {
            if (dim.getDimensionType() == DimensionType.LIVE_SEARCH) {
                liveSearchDims.add(dim.getDimensionId());
            }
        }
        if (!liveSearchDims.isEmpty()) {
            for (long dimId : liveSearchDims) {
                String dimKey = registration.getDimensionKeyById(dimId);
                if (sendSuccess) {
                    boolean dimRequired = dataApi.checkDimRequired(dimId, dimKey, userId);
                    if (!dimRequired) {
                        String dimPath = user.getDimValuePath();
                        DimensionValue dimVal = dataApi.getDimensionValueWithKey(dimKey, dimPath);
                        if (dimVal != null && dimVal.getDimensionValueType().getPriority() < DimensionValueType.FAVORITE.getPriority()) {
                            dataApi.deleteDimensionValue(dimVal);
                        }
                    }
                } else {
                    String dimPath = user.getDimValuePath();
                    DimensionValue dimVal = dataApi.getDimensionValueWithKey(dimKey, dimPath);
                    if (dimVal != null && dimVal.getDimensionValueType().getPriority() < DimensionValueType.SAVED.getPriority()) {
                        dimVal.setDimensionValueType(DimensionValueType.SAVED);
                        dataApi.saveDimensionValue(dimVal);
                    }
                }
            }
        }
    }

    /**
     * Creates the channel GPSService.LOCATION_SERVICE_CHANNEL with low importance; channels exist
     * only from API 26 (O), so older versions skip it. Creating a channel whose id already exists
     * does not add a second one, so running this on every start is harmless.
     */
    private void createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.automatic_mileage_active);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(GPSService.LOCATION_SERVICE_CHANNEL, name, importance);
            channel.setVibrationPattern(new long[]{0L});
            channel.enableVibration(true);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setupNotifications() {
        createNotificationChannel2();
    }

    /**
     * Creates the NetworkManager on first use and returns the same instance afterwards.
     */
    private NetworkManager getNetworkManager() {
        if (networkManager == null) {
            networkManager = new NetworkManager(this);
        }
        return networkManager;
    }

    /**
     * This method, loadUser and refreshSession are synchronized on the application instance, so
     * none of them overlap.
     */
    synchronized private void loadCompanySettings(String filepath) {
        getNetworkManager().loadSettings(filepath);
    }

    synchronized private void loadUser(String userId, String companyFilepath) {
        getNetworkManager().loadUserInfo(userId, companyFilepath);
    }

    synchronized private void refreshSession() {
        settingsManager.refreshSessionAsync();
    }

    /**
     * Maps the registration_type extra to a loader: 0, 1 and 9 load a capture, 2 a trip, 3 a time
     * registration, 4 a per diem, 5 a unit and 7 an expense report; any other type leaves the
     * registration null. A missing type extra defaults to 0 and is loaded as a capture, and a
     * missing id defaults to 0L. Example: type 3 with id 42 calls loadRegistrationTime(42).
     */
    private void handleRegistrationUpdate(Intent intent) {
        sendingTransaction = true;
        BaseRegistration baseRegistration = null;
        int type = intent.getIntExtra("registration_type", 0);
        long id = intent.getLongExtra("registration_id", 0L);
        switch (type) {
            case 0:
            case 1:
                baseRegistration = dataApi.loadRegistrationCapture(id);
                break;
            case 2:
                baseRegistration = dataApi.getTripById(id);
                break;
            case 3:
                baseRegistration = dataApi.loadRegistrationTime(id);
                break;
            case 4:
                baseRegistration = dataApi.loadRegistrationPerDiem(id);
                break;
            case 5:
                baseRegistration = dataApi.loadRegistrationUnit(id);
                break;
            case 7:
                baseRegistration = dataApi.loadExpenseReport(id);
                break;
            case 9:
                baseRegistration = dataApi.loadRegistrationCapture(id);
                break;
        }

        // When something was loaded, the flag is left set and the queued task clears it after
        // sending; otherwise it is cleared here.
        if (baseRegistration != null) {
            executor.execute(new SendRegistrationTask(baseRegistration));
        } else {
            sendingTransaction = false;
        }
    }

    /**
     * Only logs the exception; an HTTP error triggers no broadcast and no logout.
     */
    protected void handleHttpException(Throwable e) {
        String str = "handleHttpException: " + e.toString();
        Log.d("handleHttpException", str);
    }

    protected void handleNetworkException(Throwable e) {
        // CancelledException is skipped, so a cancelled request raises no network_error_occurred
        // broadcast.
        if (!(e instanceof CancelledException)) {
            Intent intent = new Intent("network_error_occurred");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Routes a failed request by exception type: HttpException is checked first and only logged,
     * ServerException goes to handleServerError, and anything else is treated as a network
     * failure. Every failure is first logged with its stack trace.
     */
    protected void handleRequestFailed(Throwable e) {
        Log.e("RalrovioApplication", "handleRequestFailed: " + e.toString(), e);
        if (e instanceof HttpException) {
            handleHttpException(e);
        } else if (e instanceof ServerException) {
            handleServerError((ServerException) e);
        } else {
            handleNetworkException(e);
        }
    }

    /**
     * Acts only while a user is logged in and only on error code 2048: it logs out and starts
     * InitialActivity, passing the server message as extra_error_msg when that message is not
     * empty. Any other code is ignored.
     */
    protected void handleServerError(ServerException e) {
        int errCode = e.getCode();
        String errMsg = e.getErrorMsg();

        if (dataApi.isUserLoggedIn()) {
            if (errCode == 2048) {
                logout();
                Intent intentLogout = new Intent(this, InitialActivity.class);
                if (!TextUtils.isEmpty(errMsg)) {
                    intentLogout.putExtra("extra_error_msg", errMsg);
                }
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK removes the existing activities so the back stack holds none from the
                // ended session.
                intentLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLogout);
            }
        }
    }

    /**
     * Cancels outstanding requests and clears authentication through the NetworkManager, stops the
     * GPS service, then clears the stored session through dataApi; dataApi must already be
     * injected.
     */
    public void logout() {
        getNetworkManager().cancelAllRequests();
        getNetworkManager().clearAuthManager();
        GPSService.stopService(getApplicationContext());
        dataApi.logout();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the GPS location channel exists before the listener below can start
        // GPSService as a foreground service.
        setupNotifications();
        handler = new Handler();
        new ForegroundDetector(this).addListener(new ForegroundDetector.Listener() {

            // True only when a user is logged in, that user's enableModuleMileage equals 1 and an
            // active trip exists; a null user gives false.
            private boolean isMileageTrackingActive() {
                if (dataApi.isUserLoggedIn()) {
                    User user = dataApi.getUser();
                    if (user != null && user.getEnableModuleMileage() == 1) {
                        if (dataApi.getActiveTrip() != null) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onBecameForeground() {
                // While a trip is tracked, returning to the foreground switches GPS to the
                // background service.
                if (isMileageTrackingActive()) {
                    GPSService.startBackgroundService(getApplicationContext());
                }
                // With app locking on, SecurityActivity is shown each time the app returns to the
                // foreground; REORDER_TO_FRONT brings an existing instance forward instead of
                // stacking a new one.
                if (dataApi.isLockApplication()) {
                    Intent intent = new Intent(RalrovioApplication.this, SecurityActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                Intent intent = new Intent("action_moved_to_foreground");
                LocalBroadcastManager.getInstance(RalrovioApplication.this).sendBroadcast(intent);
            }

            @Override
            public void onBecameBackground(Activity activity) {
                // Leaving the foreground switches tracking to the foreground service, which with
                // its notification lets the system keep it running while no activity is visible.
                if (isMileageTrackingActive()) {
                    GPSService.startForegroundService(getApplicationContext());
                }
                // MainActivity is finished and all presenters are dropped on going to the
                // background, unless MainActivity reports that it started an external activity.
                if ((activity instanceof MainActivity) && !((MainActivity) activity).isExternalActivityStarted()) {
                    activity.finish();
                    presenterManager.clearPresenters();
                }
            }
        });
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MetricsUtils.init(getApplicationContext());
        // Must run before the receiver is registered, because every handler uses the injected fields.
        appComponent.inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_registration_update");
        filter.addAction("action_load_company_settings");
        filter.addAction("action_load_user");
        filter.addAction("action_refresh_session");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

        transferTransactionHelper = new TransferTransactionHelper(this);

        // Queues a refresh of the app widgets on every process start through
        // UpdateWidgetsIntentService.enqueueWork.
        Intent widgetIntent = new Intent(this, UpdateWidgetsIntentService.class);
        widgetIntent.setAction("action_update_widgets");
        UpdateWidgetsIntentService.enqueueWork(this, widgetIntent);
    }

    /**
     * Schedules wasInBackground to become true after 2000 ms; the task runs on the Timer's own
     * thread, not the main thread.
     */
    public void startActivityTransitionTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                RalrovioApplication.this.wasInBackground = true;
            }
        };
        timer.schedule(timerTask, 2000);
    }

    /**
     * Cancels the pending task and its Timer if they exist and clears wasInBackground at once, so
     * a stop within 2000 ms of a start keeps the flag false.
     */
    public void stopActivityTransitionTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        wasInBackground = false;
    }

    /**
     * Runs on the executor thread, so the synchronous send and the database work that follows stay
     * off the main thread.
     */
    private class SendRegistrationTask implements Runnable {

        private Registration registration;

        SendRegistrationTask(Registration registration) {
            this.registration = registration;
        }

        @Override
        public void run() {
            if (registration == null) {
                return;
            }
            // Both destination values stay null when the registration has no employee or belongs
            // to the logged-in user, and are passed as null in that case.
            String destinationUser = null;
            String destinationEmsId = null;
            String employee = registration.getEmployee();
            // Sending for another employee: the destination becomes that employee's home EMS and
            // employee id.
            if (!TextUtils.isEmpty(employee) && !TextUtils.equals(employee, dataApi.getLoggedInUser())) {
                User user = dataApi.getUser(employee);
                destinationEmsId = user.getHomeEms();
                destinationUser = user.getEmployeeId();
            }
            // Unit registrations always take the destination from their employee, even when that
            // is the logged-in user.
            if (registration instanceof RegistrationUnit) {
                User user = dataApi.getUser(employee);
                destinationEmsId = user.getHomeEms();
                destinationUser = user.getEmployeeId();
            }
            // A non-empty enclosure id marks a created transaction; an empty or null result skips
            // the rate dialog and the created_enclosure_id extra below.
            String enclosureId = transferTransactionHelper.sendRegistration(registration, destinationEmsId, destinationUser);
            if (!TextUtils.isEmpty(enclosureId) && dataApi.needShowRateDialog()) {
                // The handler was created on the main thread, so this broadcast goes out there
                // 1000 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("action_show_rate_app");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                }, 1000);
            }
            // The update broadcast is sent after every attempt; only the extra depends on the
            // result.
            Intent intentSendMyAction = new Intent("action_update_my_action");
            // status 3: sending failed
            if (registration.getTransactionStatus() != 3 && !TextUtils.isEmpty(enclosureId)) {
                intentSendMyAction.putExtra("created_enclosure_id", enclosureId);
            }
            LocalBroadcastManager.getInstance(RalrovioApplication.this).sendBroadcast(intentSendMyAction);
            // Success here means any non-null id, so an empty id counts as success for the
            // dimension update even though it adds no extra above.
            updateDimensionValues(registration, enclosureId != null);
            // Cleared last, after the broadcasts and the dimension update.
            RalrovioApplication.sendingTransaction = false;
        }
    }

}
