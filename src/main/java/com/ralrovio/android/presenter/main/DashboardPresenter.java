/*
 * Runs the dashboard screen: it loads a paged transaction history, the unsettled-transaction
 * count, widgets, history filters and subscription state, and pushes them into a DashboardView and
 * a MainState view state. History arrives by two paths. Async restClient callbacks serve
 * refreshHistory and loadHistory, while refresh runs a blocking request on a single-thread
 * executor and posts the Response to a main-looper Handler as message codes 1 to 4. Both paths
 * drop cash and card entries still pending as local captures, hide expense reports unless that
 * filter is active, and fall back to the local database on failure. Paging state (historyEndIndex,
 * historyOffset, historyStatus, activeFilters) is shared and must be reset before each fresh load.
 * A local broadcast receiver is registered in the constructor and unregistered in onDestroy, and
 * it drives user reloads, settings loads and full refreshes.
 */
package com.ralrovio.android.presenter.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.responses.TransactionListResponse;
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.professional.SubscriptionResponse;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.ralrovio.android.model.utils.FingerprintUtils;
import com.ralrovio.android.presenter.BaseSetupPresenter;
import com.ralrovio.android.view.camera.CameraActivity;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem;
import com.ralrovio.android.view.dashboard.history.entries.HistoryTransaction;
import com.ralrovio.android.view.main.DashboardView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter bound to a DashboardView; its MainState survives view rebinds, so results are always
 * written to viewState and only pushed to view() when isViewBinded() is true.
 */
public class DashboardPresenter extends BaseSetupPresenter<DashboardView, MainState> {

    public static final String TAG = "DashboardPresenter";

    /**
     * Latest async history request; refreshHistory and refreshHistoryRunnable cancel it before
     * starting over, and refreshHistory's failure handler ignores the resulting
     * CancelledException.
     */
    private Call<TransactionListResponse> historyCall;
    /**
     * pendingActivityIntent holds an image-flow intent built while no view was bound;
     * applyViewState starts and clears it. pendingStartIntent and pendingModule are replayed
     * through checkAndStartActivity in viewChanged, then cleared.
     */
    private Intent pendingActivityIntent, pendingStartIntent;
    private com.ralrovio.android.model.objects.Module pendingModule;
    /**
     * Last purchase handed to setSubsPurchaseInfo; null means no active store subscription, and
     * the update callbacks read it to redraw the subscription widget.
     */
    private Purchase subscriptionPurchase;
    /**
     * Current user; it decides available filters, module gates and the employee id used for every
     * database read, and is replaced by userUpdated and loadUserInfo.
     */
    private User user;

    /**
     * Formats the subscription start and end dates sent with updateSubscription as day-month-year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    /**
     * showNewVersion is computed once in the constructor and cleared only by
     * newVersionLayoutClosed. updatedHistoryRequired is set by applyViewState and cleared by
     * refreshHistory; while it is set, historyBecomeVisible reloads history and refreshHistory
     * also refreshes the unsettled count.
     */
    private boolean showNewVersion, updatedHistoryRequired;

    /**
     * Server paging requests 10 items from historyEndIndex + 1, so a reset to 0 asks from 1, and a
     * page ending at 10 makes the next request start at 11. historyOffset is only the database
     * offset for the offline fallback.
     */
    private int historyEndIndex = 0, historyOffset = 0;
    /**
     * Empty for full history, "Unsettled" for unsettled items; sent to the server and used by
     * loadTransactionsFromDb to pick the database query.
     */
    private String historyStatus = "";

    /**
     * Filters chosen by the user; serialized by getFilterTypesParam (an empty set sends ""),
     * passed to database queries, and used to decide whether type 7 expense reports are shown.
     */
    private HashSet<FilterType> activeFilters = new HashSet<>();
    /**
     * Snapshot of the filter parameter taken on the main thread in refresh, so the executor thread
     * reads a string instead of iterating the HashSet while it may change; volatile makes the
     * write visible to that thread.
     */
    private volatile String refreshFilterTypes = "";
    /**
     * Widgets last laid out; applyViewState compares this with the stored visible list to decide
     * between a reset and a full rebuild.
     */
    private List<WidgetEntity> widgetEntities = new ArrayList<>();
    /**
     * One worker thread, so a history request and the count request it queues run in order; shut
     * down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * When true, the next applyViewState rebuilds all widgets even if the visible list is
     * unchanged; applyViewState then clears it.
     */
    private boolean viewCreated = false;
    /**
     * Starts true and is set again on the foreground broadcast, so only the first settings
     * broadcast after that reloads settings unless the broadcast asks for a refresh.
     */
    private boolean reloadSettings = true;
    /**
     * Filters this user may pick, derived from module flags; rebuilt in userUpdated and handed to
     * view().createFilters.
     */
    private final ArrayList<FilterType> filterTypes = new ArrayList<>();

    /**
     * Delivers executor results on the main thread. Code 1 carries a history response and code 2 a
     * failed history request; both then queue the unsettled-count request. Code 3 carries the
     * count response and code 4 a failed count request; both end the refresh spinner.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: ");
            switch (msg.what) {
                case 1:
                    // An unsuccessful response or empty body leaves transactions as an empty list,
                    // so the view receives an empty initial page rather than the database
                    // fallback.
                    Response<TransactionListResponse> response = (Response<TransactionListResponse>) msg.obj;

                    List<Transaction> transactions = new ArrayList<>();

                    if (response.isSuccessful()) {
                        TransactionListResponse body = response.body();
                        if (body != null) {
                            historyEndIndex = body.getEndIndex();
                            transactions = body.getTransactionList();

                            // The server page is cached locally only for the user's own account,
                            // which keeps the offline fallback from mixing in a selected user's
                            // data.
                            if (transactions != null && !isUserSelected()) {
                                dataManager.saveTransactionList(transactions, user.getEmployeeId());
                            }
                        }
                    }

                    final ArrayList<HistoryItem> historyItems = new ArrayList<>();

                    if (transactions != null) {
                        // Each untransferred capture removes at most one cash (0) or card (1)
                        // transaction with the same id. For example, captures A and B against [A
                        // cash, C, B card] leave [C].
                        List<RegistrationCapture> captures = dataManager.getUntransferredCaptures(user.getEmployeeId());
                        for (RegistrationCapture capture : captures) {
                            Iterator<Transaction> iterator = transactions.iterator();
                            while (iterator.hasNext()) {
                                Transaction transaction = iterator.next();
                                if ((transaction.getTransactionType() == 0 || transaction.getTransactionType() == 1) && transaction.getTransactionId().equals(capture.getTransactionId())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }

                        for (Transaction transaction : transactions) {
                            // Expense reports (type 7) appear only when the ExpenseReport filter
                            // is active, so with no filters selected they are dropped.
                            if (transaction.getTransactionType() == 7 && !activeFilters.contains(FilterType.ExpenseReport)) {
                                continue;
                            }
                            historyItems.add(toHistoryTransaction(transaction));
                        }
                    }
                    // refresh cleared the state entries beforehand, so this page becomes the whole
                    // list, and the view receives it as the initial load.
                    viewState.addHistoryEntries(historyItems);
                    showInitialHistory(historyItems);

                    // onDestroy may already have shut the executor down; execute on a shut-down
                    // executor would throw RejectedExecutionException.
                    if (!executor.isShutdown()) {
                        executor.execute(unsettledCountRunnable);
                    }

                    break;
                case 2:
                    // The blocking request threw, so the database page at historyOffset is shown
                    // instead, and the count request still follows.
                    ArrayList<HistoryItem> items = loadHistoryFromDb();
                    showInitialHistory(items);
                    if (!executor.isShutdown()) {
                        executor.execute(unsettledCountRunnable);
                    }
                    break;
                case 3:
                    Response<TransactionListResponse> resUnsettled = (Response<TransactionListResponse>) msg.obj;

                    // -1 marks "no count from the server"; an unsuccessful response or empty body
                    // falls through to the locally stored count.
                    long unsettledCount = -1;

                    if (resUnsettled.isSuccessful()) {
                        TransactionListResponse body = resUnsettled.body();
                        if (body != null) {
                            unsettledCount = body.getTotalRecords();
                        }
                    }

                    if (unsettledCount == -1) {
                        unsettledCount = dataManager.loadUnsettledCount(user.getEmployeeId());
                    }

                    // Count and loading flag go into state first so a view bound later still sees
                    // them; the spinner is only finished on a bound view.
                    viewState.setUnsettledCount(unsettledCount);
                    viewState.setHistoryLoading(false);
                    if (isViewBinded()) {
                        view().showUnsettledCount(unsettledCount);
                        view().finishRefreshing();
                    }
                    break;
                case 4:
                    long c = dataManager.loadUnsettledCount(user.getEmployeeId());
                    viewState.setUnsettledCount(c);
                    viewState.setHistoryLoading(false);
                    if (isViewBinded()) {
                        view().showUnsettledCount(c);
                        view().finishRefreshing();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Runs on the executor thread and makes a blocking request for 10 items from historyEndIndex +
     * 1, using the refreshFilterTypes snapshot. It posts code 1 with the response, or code 2 if
     * the call throws.
     */
    private Runnable refreshHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a session nothing is posted, so neither the history handler nor the
            // follow-up count request runs.
            if (!isSessionAvailable()) {
                return;
            }
            Message message;
            try {
                if (historyCall != null && historyCall.isExecuted()) {
                    historyCall.cancel();
                }

                Response<TransactionListResponse> response = restClient.getSynchronizedTransactionList(getSelectedUserFilePath(), getSelectedUser(),
                        historyStatus, 10, historyEndIndex + 1, refreshFilterTypes);
                message = handler.obtainMessage(1, response);
            } catch (Exception e) {
                Log.e(TAG, "refreshHistoryRunnable::run: " + e.toString(), e);
                message = handler.obtainMessage(2, e);
            }
            message.sendToTarget();
        }
    };

    /**
     * Requests the "Unsettled" status with size 0 from index 1 and no filter, so only the total
     * record count is used. It posts code 3 with the response, or code 4 on an exception.
     */
    private Runnable unsettledCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSessionAvailable()) {
                return;
            }
            Message message;
            try {
                Response<TransactionListResponse> response = restClient.getSynchronizedTransactionList(getSelectedUserFilePath(), getSelectedUser(),
                        "Unsettled", 0, 1, "");
                message = handler.obtainMessage(3, response);
            } catch (Exception e) {
                Log.e(TAG, "refreshHistoryRunnable::run: " + e.toString(), e);
                message = handler.obtainMessage(4, e);
            }
            message.sendToTarget();
        }
    };

    /**
     * Reacts to four local broadcasts: a user selection reloads the user, load-settings reloads
     * settings once per foreground period, moved-to-foreground re-arms that reload, and
     * update-my-action resets and reloads widgets, history and professional user info.
     */
    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("action_user_selected".equals(action)) {
                userUpdated();

            } else if ("action_load_settings".equals(action)) {

                // Settings load when re-armed or when the refresh extra is true. After a
                // foreground event the first broadcast loads; later broadcasts without the extra
                // are ignored until the next foreground event.
                boolean refreshOnly = intent.getBooleanExtra("extra_refresh", false);

                if (reloadSettings || refreshOnly) {
                    loadSettings();
                    reloadSettings = false;
                }
            } else if ("action_moved_to_foreground".equals(action)) {
                reloadSettings = true;
            } else if ("action_update_my_action".equals(action)) {
                // Same reset as refresh, but the history comes through the async refreshHistory
                // path instead of the executor.
                viewState.setHistoryLoading(true);
                viewState.clearHistoryEntries();
                historyEndIndex = 0;
                historyOffset = 0;
                refreshWidgets2();
                refreshHistory();
                refreshProfessionalUserInfo();
            }
        }
    };

    @Override
    protected MainState createViewState() {
        return new MainState();
    }

    /**
     * Pending handler messages are dropped so no queued result reaches a destroyed view, and
     * shutdownNow interrupts any running request; unregistering is wrapped because a failure there
     * must not break teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(settingsReceiver);
        } catch (Exception exc) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + exc.toString(), exc);
        }
    }


    /**
     * Each pie-chart widget is re-laid out, identified by its one-based position in
     * widgetEntities: a pie chart at index 2 is passed 3.
     */
    public void onConfigurationChanged() {
        for (int i = 0; i < widgetEntities.size(); i++) {
            if (widgetEntities.get(i).getWidgetType() == WidgetType.PIE_CHART) {
                if (isViewBinded()) {
                    view().changeConfiguration(i + 1);
                }
            }
        }
    }

    /**
     * The user must be loaded first because buildAvailableFilters and the new-version check both
     * read it; a failed receiver registration is only logged.
     */
    public DashboardPresenter(Context context, Bundle launchBundle) {
        super(context, launchBundle);
        user = dataManager.getUser();

        filterTypes.addAll(buildAvailableFilters());

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_load_settings");
            filter.addAction("action_moved_to_foreground");
            filter.addAction("action_user_selected");
            filter.addAction("action_update_my_action");
            LocalBroadcastManager.getInstance(context).registerReceiver(settingsReceiver, filter);
        } catch (Exception exc) {
            Log.e(TAG, "DashboardPresenter: " + exc.toString(), exc);
        }

        // The update banner is shown only when both the latest Android version text and the news
        // text are non-empty.
        showNewVersion = !TextUtils.isEmpty(user.getLatestAndroid()) && !TextUtils.isEmpty(user.getNews());
    }

    /**
     * Gates run in order: an unsupported app version, no free transactions left, missing required
     * details (opens account settings), and module availability. The intent starts only if all
     * pass and a view is bound.
     */
    public void checkAndStartActivity(Intent intent, com.ralrovio.android.model.objects.Module module) {
        if (checkUnsupportedVersion()) {
            return;
        }

        if (!checkAndNotifyFreeTrans()) {
            return;
        }

        if (!hasRequiredDetails()) {
            view().openAccountSettings();
            return;
        }

        if (isViewBinded()) {
            if (!isModuleAvailable(module)) {
                return;
            }
            view().startActivity(intent);
        }
    }

    /**
     * While RalrovioApplication.sendingTransaction is set, view state is not reapplied and
     * professional info is not refetched; the new-version banner is still shown, using the main
     * user's data.
     */
    @Override
    protected void updateView(MainState viewState) {
        super.updateView(viewState);

        if (showNewVersion) {
            User user = dataManager.getMainUser();

            view().showUpdateVersionView(user.getLatestAndroid(), user.getNews());
        }

        if (!RalrovioApplication.sendingTransaction) {
            applyViewState(viewState);
            if (view().canUpdate()) {
                view().checkWidgetsVisibility();
                view().updateMyActions();
            }
            refreshProfessionalUserInfo();
        }
    }

    /**
     * Every amount formatted on the dashboard goes through the three-argument base formatter with
     * the last argument set to true.
     */
    @Override
    protected String getFormattedNumber(double number, int digits) {
        return super.getFormattedNumber(number, digits, true);
    }

    /**
     * Shown only to demo accounts until demoMessageShowed is called. The days left are 30 minus
     * whole days since account creation: an account 12.5 days old shows 18. A missing or
     * unparseable date shows "30".
     */
    private void showDemoMessage() {
        if (user.getSolution() == Solution.demo && !dataManager.isDemoMessageShowed()) {
            String demoLeft = "30";
            if (!TextUtils.isEmpty(user.getAccountCreated())) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

                try {
                    Date date = format.parse(user.getAccountCreated());

                    long diff = System.currentTimeMillis() - date.getTime();

                    demoLeft = String.valueOf(30L - TimeUnit.MILLISECONDS.toDays(diff));

                } catch (ParseException exc) {
                    Log.e(TAG, "checkDemoLefDays: " + exc, exc);
                }
            }

            if (isViewBinded()) {
                view().showLogIntoDemoDialog(getString(R.string.welcome_to_demo_acc, demoLeft));
            }
        }
    }

    /**
     * Blocks a module while settings are being updated, or when the base presenter reports failed
     * requests for that module under the user's home path; each case shows its own bar.
     */
    private boolean isModuleAvailable(com.ralrovio.android.model.objects.Module module) {
        if (updatingSettingsInProgress) {
            if (isViewBinded()) {
                view().showInfoBar(getString(R.string.wait_loading_settings));
            }
            return false;
        }
        if (hasFailedRequestsForModule(module, user.getHomeEms())) {
            if (isViewBinded()) {
                view().showErrorBar(getErrorString(module));
            }
            return false;
        }
        return true;
    }

    /**
     * Only main users with ngo set to 1 are checked; they need a non-empty bank account and at
     * least one stored image link, and everyone else passes.
     */
    private boolean hasRequiredDetails() {
        User user = dataManager.getMainUser();
        if (user.getNgo() == 1) {
            List<ImageLink> imageLinks = dataManager.loadImageLinks(user.getEmployeeId());
            if (TextUtils.isEmpty(user.getBankAccount()) || imageLinks == null || imageLinks.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * User info is refetched only for the professional solution, where transaction counts and
     * subscription state shown on the widget come from the server.
     */
    private void refreshProfessionalUserInfo() {
        if (user.getSolution() == Solution.professional) {
            loadUserInfo();
        }
    }

    /**
     * Maps the numeric transaction type to a FilterType: 0 to 7 and 11 have fixed types and any
     * other value becomes Unknown. Mileage also records its trip type name. The remaining fields
     * are copied.
     */
    private HistoryTransaction toHistoryTransaction(Transaction transaction) {
        HistoryTransaction historyTransaction = new HistoryTransaction();

        final int transactionType = transaction.getTransactionType();
        switch (transactionType) {
            case 0:
                historyTransaction.setType(FilterType.Cash);
                break;
            case 1:
                historyTransaction.setType(FilterType.Card);
                break;
            case 2:
                historyTransaction.setType(FilterType.Mileage);
                TripType tripType = transaction.getType();
                if (tripType != null) {
                    historyTransaction.setTypeParams(tripType.name());
                }
                break;
            case 3:
                historyTransaction.setType(FilterType.Time);
                break;
            case 4:
                historyTransaction.setType(FilterType.PerDiem);
                break;
            case 5:
                historyTransaction.setType(FilterType.Unit);
                break;
            case 6:
                historyTransaction.setType(FilterType.Advance);
                break;
            case 7:
                historyTransaction.setType(FilterType.ExpenseReport);
                break;
            case 11:
                historyTransaction.setType(FilterType.Invoice);
                break;
            default:
                historyTransaction.setType(FilterType.Unknown);
                break;
        }

        String value;

        // Time entries (type 3) show the amount with its unit, and all others with the currency
        // ISO code; amounts are formatted to 2 digits.
        if (transactionType == 3)
            value = getString(R.string.expenses_amount, getFormattedNumber(transaction.getAmount().doubleValue(), 2), transaction.getUnit());
        else
            value = getString(R.string.expenses_amount, getFormattedNumber(transaction.getAmount().doubleValue(), 2), transaction.getCurrencyIso());

        historyTransaction.setValue(value);

        // Uses the first non-empty of description1 and description2, otherwise the transaction
        // name.
        String description = "";
        if (!TextUtils.isEmpty(transaction.getDescription1())) {
            description = transaction.getDescription1();
        } else if (!TextUtils.isEmpty(transaction.getDescription2())) {
            description = transaction.getDescription2();
        } else {
            description = transaction.getTransactionName();
        }
        historyTransaction.setDescription(description);
        historyTransaction.setName(transaction.getTransactionHeader());
        historyTransaction.setDate(transaction.getDate());

        historyTransaction.setTransactionId(transaction.getTransactionId());
        historyTransaction.setTransactionParentId(transaction.getTransactionParentId());

        historyTransaction.setTransactionStatus(transaction.getTransactionStatus());
        historyTransaction.setPath(transaction.getPath());

        return historyTransaction;
    }

    /**
     * Builds the filter list in a fixed order from the user's module flags; cash and card need the
     * expenses module plus their own disable flag at 0. No Time filter is ever added here.
     */
    private List<FilterType> buildAvailableFilters() {
        ArrayList<FilterType> tempTypes = new ArrayList<>();

        if (user.getEnableModuleExpenses() == 1) {
            if (user.getDisableCash() == 0) {
                tempTypes.add(FilterType.Cash);
            }
            if (user.getDisableCard() == 0) {
                tempTypes.add(FilterType.Card);
            }
        }
        if (user.getEnableModuleMileage() == 1) {
            tempTypes.add(FilterType.Mileage);
        }
        if (user.getEnableModulePerDiem() == 1) {
            tempTypes.add(FilterType.PerDiem);
        }
        if (user.getEnableModuleUnit() == 1) {
            tempTypes.add(FilterType.Unit);
        }
        if (user.getEnableModuleAdvance() == 1) {
            tempTypes.add(FilterType.Advance);
        }
        if (user.getEnableModuleTravelPay() == 1) {
            tempTypes.add(FilterType.ExpenseReport);
        }
        if (user.getEnableModuleInvoices() == 1) {
            tempTypes.add(FilterType.Invoice);
        }
        return tempTypes;
    }

    /**
     * Handles only request 1002 with RESULT_OK and non-null data, and returns true when the result
     * was consumed so the caller can skip its own handling.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if (data != null) {
                        handleImageIntent(data);
                        return true;
                    }

                    break;
            }
        }
        return false;
    }

    /**
     * A single URI in getData wins over clip data, and at most five clip items are taken. One
     * image is copied to a scaled file and opened in CameraActivity; several raw URIs go to
     * TransferActivity; none starts nothing. If no view is bound, the intent waits in
     * pendingActivityIntent.
     */
    private void handleImageIntent(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();

        if (data.getData() != null) {
            uris.add(data.getData());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (data.getClipData() != null) {
                    try {
                        ClipData clipData = data.getClipData();
                        // at most five shared images are taken
                        int clipCount = clipData.getItemCount() > 5 ? 5 : clipData.getItemCount();

                        for (int i = 0; i < clipCount; i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }

                    } catch (Exception exc) {
                        Log.e(TAG, "loadBase64Picture: " + exc.toString(), exc);
                    }
                }
            }
        }

        Intent intent = null;
        if (uris.size() == 1) {
            try {
                Uri uri = uris.get(0);

                // Rotation and optional capture date are read from the original URI, because only
                // the scaled copy's path is passed on. An IOException anywhere here leaves intent
                // null, so nothing starts.
                byte[] tempArray = BitmapUtils.getBytes(applicationContext.getContentResolver().openInputStream(uri));
                int exifAngle = BitmapUtils.getImageAngle(applicationContext, uri);
                String fullImagePath = BitmapUtils.saveScaledBitmapToFile(applicationContext, tempArray, "original_image");

                intent = new Intent(applicationContext, CameraActivity.class);
                intent.putExtra("image_path", fullImagePath);
                if (user.getEnableImageData() == 1) {
                    String imageDate = BitmapUtils.getBitmapDate(applicationContext, uri);

                    intent.putExtra("image_date", imageDate);
                }
                intent.putExtra("image_exif_angle", exifAngle);

            } catch (IOException exc) {
                Log.e(TAG, "loadBase64Picture: " + exc.toString(), exc);
            }
        } else if (uris.size() > 1) {
            intent = new Intent(applicationContext, TransferActivity.class);
            intent.putParcelableArrayListExtra("image_paths", uris);
        }

        if (intent != null) {
            if (isViewBinded()) {
                view().startActivity(intent);
            } else {
                pendingActivityIntent = intent;
            }
        }
    }

    /**
     * Returns the current user's employee id only while a user is selected, otherwise null; the
     * user field is reloaded by the selected-user broadcast.
     */
    protected String getSelectedUser() {
        String employeeId = null;
        if (dataManager.isUserSelected()) {
            employeeId = user.getEmployeeId();
        }
        return employeeId;
    }

    /**
     * Like getSelectedUser, returns the user's home path only while a user is selected, otherwise
     * null.
     */
    protected String getSelectedUserFilePath() {
        String path = null;
        if (dataManager.isUserSelected()) {
            path = user.getHomeEms();
        }
        return path;
    }

    /**
     * Same filtering as handler code 1, plus it clears the loading flag; callers decide whether
     * the page is an initial list or an appended one.
     */
    private ArrayList<HistoryItem> handleHistoryResponse(TransactionListResponse response) {
        historyEndIndex = response.getEndIndex();
        ArrayList<HistoryItem> historyItems = new ArrayList<>();
        List<Transaction> transactions = response.getTransactionList();

        if (transactions != null) {
            if (!isUserSelected()) {
                dataManager.saveTransactionList(transactions, user.getEmployeeId());
            }

            List<RegistrationCapture> captures = dataManager.getUntransferredCaptures(user.getEmployeeId());
            for (RegistrationCapture capture : captures) {
                Iterator<Transaction> iterator = transactions.iterator();
                while (iterator.hasNext()) {
                    Transaction transaction = iterator.next();
                    if ((transaction.getTransactionType() == 0 || transaction.getTransactionType() == 1) && transaction.getTransactionId().equals(capture.getTransactionId())) {
                        iterator.remove();
                        break;
                    }
                }
            }

            for (Transaction transaction : transactions) {
                if (transaction.getTransactionType() == 7 && !activeFilters.contains(FilterType.ExpenseReport)) {
                    continue;
                }
                historyItems.add(toHistoryTransaction(transaction));
            }
        }

        viewState.addHistoryEntries(historyItems);

        viewState.setShowHistoryLoading(false);

        return historyItems;
    }

    /**
     * State is updated even without a view, so a later bind still shows the loaded list.
     */
    private void showInitialHistory(ArrayList<HistoryItem> historyItems) {
        viewState.setShowHistoryLoading(false);
        if (isViewBinded()) {
            view().initialHistoryLoaded(historyItems);
        }
    }

    /**
     * Synchronized with isUpdatedHistoryRequired. It reloads from the first page only when
     * applyViewState has flagged a reload and no transaction is being sent.
     */
    public synchronized void historyBecomeVisible() {
        if (updatedHistoryRequired && !RalrovioApplication.sendingTransaction) {
            viewState.clearHistoryEntries();
            historyEndIndex = 0;
            historyOffset = 0;
            refreshHistory();
        }
    }

    /**
     * Loads the next page for endless scrolling: the server request starts at historyEndIndex + 1,
     * and offset is used only for the database fallback. It does nothing without a bound view or a
     * session.
     */
    public void loadHistory(int offset) {
        if (isViewBinded()) {
            if (!isSessionAvailable()) {
                return;
            }
            historyOffset = offset;
            viewState.setShowHistoryLoading(true);
            view().showHistoryProgress(true);

            historyCall = restClient.getTransactionList(new BaseCallback<TransactionListResponse>() {
                @Override
                protected void onRequestFailed(Throwable exc) {
                    handleRequestFailed(exc);

                    Log.e(TAG, "onRequestFailed: " + exc.toString(), exc);

                    if (!isUserSelected()) {
                        ArrayList<HistoryItem> items = loadHistoryFromDb();
                        appendHistory(items);
                    }
                }

                @Override
                protected void onRequestSuccess(TransactionListResponse body) {
                    ArrayList<HistoryItem> historyItems = handleHistoryResponse(body);
                    appendHistory(historyItems);
                }
            }, getSelectedUserFilePath(), getSelectedUser(),
                    historyStatus, 10, historyEndIndex + 1, getFilterTypesParam());
        }
    }

    /**
     * Appends to a bound view only; state entries were already added by the caller.
     */
    private void appendHistory(ArrayList<HistoryItem> historyItems) {
        viewState.setShowHistoryLoading(false);
        if (isViewBinded())
            view().addHistoryEntries(historyItems);
    }

    /**
     * Starts an async reload of the first page; callers reset the paging fields before calling.
     * When a reload was flagged, the unsettled count is refreshed too, and the flag is cleared
     * either way.
     */
    private void refreshHistory() {
        if (!isSessionAvailable()) {
            return;
        }

        if (updatedHistoryRequired) {
            refreshUnsettledCount();
        }
        updatedHistoryRequired = false;

        viewState.setShowHistoryLoading(true);

        if (isViewBinded()) {
            view().onInitialHistoryLoading();
        }

        if (historyCall != null && historyCall.isExecuted()) {
            historyCall.cancel();
        }

        historyCall = restClient.getTransactionList(new BaseCallback<TransactionListResponse>() {
            @Override
            protected void onRequestFailed(Throwable exc) {
                handleRequestFailed(exc);

                // A cancelled request was superseded by a newer refresh, so no fallback page is
                // shown for it.
                if (!(exc instanceof CancelledException)) {
                    Log.e(TAG, "onRequestFailed: " + exc.toString(), exc);

                    if (!isUserSelected()) {
                        ArrayList<HistoryItem> items = loadHistoryFromDb();
                        showInitialHistory(items);
                    }
                }
            }

            @Override
            protected void onRequestSuccess(TransactionListResponse body) {
                ArrayList<HistoryItem> historyItems = handleHistoryResponse(body);
                showInitialHistory(historyItems);
            }
        }, getSelectedUserFilePath(), getSelectedUser(), historyStatus, 10, historyEndIndex + 1, getFilterTypesParam());
    }

    /**
     * Blocks professional users with no subscription and a transaction count of 0 or less; with a
     * count of 3, or any other solution, it passes. An error message is shown when blocked.
     */
    private boolean checkAndNotifyFreeTrans() {
        boolean isFreeTransAvailable = true;
        if (user.getSolution() == Solution.professional && user.getSubscription() == 0 && user.getTransCount() <= 0) {
            isFreeTransAvailable = false;
        }

        if (!isFreeTransAvailable) {
            showErrorMsg(getString(R.string.month_tran_has_been_used));
        }
        return isFreeTransAvailable;
    }

    private boolean checkUnsupportedVersion() {
        if (user.getUnsupportedVersion() == 1) {
            if (isViewBinded()) {
                view().showInfoBar(getString(R.string.you_use_unsupported_version));
            }
            return true;
        }
        return false;
    }

    /**
     * Reads 10 items at the given offset with the active filters, from the full history or the
     * unsettled table depending on historyStatus.
     */
    private List<Transaction> loadTransactionsFromDb(int historyOffset) {
        if (historyStatus.equals("")) {
            return dataManager.loadHistoryFromDB(activeFilters, historyOffset, 10, user.getEmployeeId());
        } else {
            return dataManager.loadUnsettledFromDB(activeFilters, historyOffset, 10, user.getEmployeeId());
        }
    }

    /**
     * Async count request like unsettledCountRunnable; on failure only the user's own account
     * falls back to the stored count.
     */
    private void refreshUnsettledCount() {
        restClient.getTransactionList(new BaseCallback<TransactionListResponse>() {
            @Override
            protected void onRequestFailed(Throwable exc) {
                handleRequestFailed(exc);
                if (!isUserSelected()) {
                    long count = dataManager.loadUnsettledCount(user.getEmployeeId());
                    viewState.setUnsettledCount(count);
                    if (isViewBinded())
                        view().showUnsettledCount(count);
                }
            }

            @Override
            protected void onRequestSuccess(TransactionListResponse body) {
                viewState.setUnsettledCount(body.getTotalRecords());
                if (isViewBinded())
                    view().showUnsettledCount(body.getTotalRecords());
            }
        }, getSelectedUserFilePath(), getSelectedUser(), "Unsettled", 0, 1, "");
    }

    /**
     * Concatenates each filter's getType() value followed by ";", so two filters give "a;b;". The
     * order follows HashSet iteration, not the order the user picked them.
     */
    private String getFilterTypesParam() {
        StringBuilder builder = new StringBuilder();
        Iterator<FilterType> iterator = activeFilters.iterator();
        while (iterator.hasNext()) {
            FilterType filterType = iterator.next();
            builder.append(filterType.getType()).append(";");
        }
        return builder.toString();
    }

    /**
     * Offline page: applies the same capture removal and expense-report rule as the server paths
     * and adds the result to state.
     */
    private ArrayList<HistoryItem> loadHistoryFromDb() {
        List<Transaction> transactions = loadTransactionsFromDb(historyOffset);
        List<RegistrationCapture> captures = dataManager.getUntransferredCaptures(user.getEmployeeId());
        for (RegistrationCapture capture : captures) {
            Iterator<Transaction> iterator = transactions.iterator();
            while (iterator.hasNext()) {
                Transaction transaction = iterator.next();
                if ((transaction.getTransactionType() == 0 || transaction.getTransactionType() == 1) && transaction.getTransactionId().equals(capture.getTransactionId())) {
                    iterator.remove();
                    break;
                }
            }
        }

        ArrayList<HistoryItem> items = new ArrayList<>();
        for (Transaction transaction : transactions) {
            if (transaction.getTransactionType() == 7 && !activeFilters.contains(FilterType.ExpenseReport)) {
                continue;
            }
            items.add(toHistoryTransaction(transaction));
        }

        viewState.addHistoryEntries(items);

        viewState.setShowHistoryLoading(false);

        return items;
    }

    /**
     * Replaces every selected filter with this single one and reloads from the first page.
     */
    public void manualSetFilter(FilterType filterType) {
        viewState.clearHistoryEntries();
        historyEndIndex = 0;
        historyOffset = 0;

        activeFilters.clear();
        activeFilters.add(filterType);

        refreshHistory();
    }

    /**
     * Adds or removes one filter and reloads from the first page; with no filters left, an empty
     * filter string is sent.
     */
    public void onFilterChanged(FilterType filterType, boolean checked) {
        viewState.clearHistoryEntries();
        historyEndIndex = 0;
        historyOffset = 0;
        if (checked) {
            activeFilters.add(filterType);
        } else {
            activeFilters.remove(filterType);
        }
        refreshHistory();
    }

    /**
     * Clears all filters and reloads from the first page.
     */
    public void resetFilters() {
        viewState.clearHistoryEntries();
        historyEndIndex = 0;
        historyOffset = 0;

        activeFilters.clear();

        refreshHistory();
    }

    /**
     * With a session and an updatable view, it resets paging and runs the blocking reload on the
     * executor. Without a session it requests one instead and stops the spinner at once.
     */
    public void refresh() {
        if (isSessionAvailable()) {
            if (view().canUpdate()) {
                viewState.setHistoryLoading(true);
                viewState.clearHistoryEntries();
                historyEndIndex = 0;
                historyOffset = 0;

                refreshWidgets2();
                // The snapshot must be taken here, before execute, so the worker thread uses the
                // filters that were current when refresh was requested.
                refreshFilterTypes = getFilterTypesParam();
                executor.execute(refreshHistoryRunnable);
            } else {
                if (isViewBinded())
                    view().finishRefreshing();
            }
        } else {
            // updatingSettingsInProgress keeps repeated pulls from starting more than one session
            // request.
            if (!updatingSettingsInProgress) {
                updatingSettingsInProgress = true;
                getSessionId();
            }
            if (isViewBinded())
                view().finishRefreshing();
        }
    }

    /**
     * Switches to the full history and reloads from the first page.
     */
    public void showHistory() {
        historyStatus = "";

        viewState.clearHistoryEntries();
        historyEndIndex = 0;
        historyOffset = 0;

        refreshHistory();
    }

    /**
     * Switches to unsettled items and reloads from the first page.
     */
    public void showUnsettled() {
        historyStatus = "Unsettled";

        viewState.clearHistoryEntries();
        historyEndIndex = 0;
        historyOffset = 0;

        refreshHistory();
    }

    private void refreshWidgets2() {
        if (isViewBinded()) {
            view().refreshWidgets();
            view().updateMyActions();
        }
    }

    /**
     * Rereads the user and rebuilds the filters; setting viewCreated forces applyViewState to
     * rebuild every widget for the new user.
     */
    @Override
    protected void userUpdated() {
        user = dataManager.getUser();
        viewState.setApprovalShowed(false);
        viewCreated = true;

        filterTypes.clear();
        filterTypes.addAll(buildAvailableFilters());

        if (isViewBinded()) {
            view().createFilters(filterTypes);
            applyViewState(viewState);
            view().updateUser();
            view().forceReloadWidgets();
        }
    }

    /**
     * Assumes a bound view, since its view() calls are unchecked. It starts any pending image
     * intent, rebuilds widgets only if forced or the stored visible list differs, shows the saved
     * unsettled count, and flags history for reload.
     */
    private void applyViewState(MainState state) {
        updatedHistoryRequired = true;

        if (pendingActivityIntent != null) {
            view().startActivity(pendingActivityIntent);
            pendingActivityIntent = null;
        }

        List<WidgetEntity> visibleWidgets = dataManager.getAllVisibleWidgetEntities(user.getEmployeeId());
        // rebuild the widgets only when the view is new or the visible set changed
        if (!viewCreated && widgetEntities.equals(visibleWidgets)) {
            view().resetWidgetInfo();
        } else {
            widgetEntities = visibleWidgets;
            view().clearWidgets();
            for (int i = 0; i < widgetEntities.size(); i++) {
                WidgetEntity entity = widgetEntities.get(i);
                view().setupWidget(entity.getPosition(), entity);
            }
        }

        if (!state.isMyActionShowed()) {
            state.setMyActionShowed(true);
        }
        if (!state.isApprovalShowed()) {
            state.setApprovalShowed(true);
        }

        long unsettledCount = state.getUnsettledCount();
        view().showUnsettledCount(unsettledCount);

        if (viewCreated) {
            viewCreated = false;
        }
    }

    /**
     * The widget shows an active subscription only when the server flag is 1 and the local store
     * subscription is enabled.
     */
    private void setupSubscriptionWidget2() {
        if (isViewBinded()) {
            boolean activeSubscription = user.getSubscription() == 1 && dataManager.isSubscriptionEnabled();
            view().setupSubscriptionWidget(activeSubscription, String.valueOf(user.getTransCount()), String.valueOf(user.getTransCountFree()), user.getSolution());
        }
    }

    public void newVersionLayoutClosed() {
        showNewVersion = false;
    }

    /**
     * Runs on each view bind: filters and logo are set, billing is started for professional users,
     * any pending start intent is replayed once, and the passcode dialog appears when no passcode
     * is stored but the main user needs one (ngo or enablePasscode set to 1).
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();

        if (isViewBinded()) {
            view().createFilters(filterTypes);

            Solution solution = user.getSolution();

            if (solution == Solution.professional) {
                view().initBillingManger();
            }

            showDemoMessage();
            view().updateLogo(solution);

            if (pendingStartIntent != null) {
                checkAndStartActivity(pendingStartIntent, pendingModule);
                pendingStartIntent = null;
                pendingModule = null;
            }

            if (TextUtils.isEmpty(dataManager.getPscd()) && (dataManager.getMainUser().getNgo() == 1 || dataManager.getMainUser().getEnablePasscode() == 1)) {
                view().showSetPscdDialog();
            }
        }
    }

    /**
     * Synchronized with historyBecomeVisible so both see the same flag value.
     */
    public synchronized boolean isUpdatedHistoryRequired() {
        return updatedHistoryRequired;
    }

    /**
     * Fingerprint unlock is switched on only when the sensor reports READY; nothing here switches
     * it off.
     */
    public void setPscd(String pscd) {
        dataManager.setPscd(pscd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean isUnlockByFingerprint = FingerprintUtils.checkSensorState(applicationContext) == FingerprintUtils.SensorState.READY;
            if (isUnlockByFingerprint) {
                dataManager.setUnlockWithFingerprint(true);
            }
        }
    }

    public void demoMessageShowed() {
        dataManager.setDemoMessageShowed(true);
    }

    public void checkWidgetVisibility() {
        if (isViewBinded()) {
            view().checkWidgetsVisibility();
        }
    }

    public void setViewCreate(boolean create) {
        viewCreated = create;
    }

    public void setSubsSkuInfo(SkuDetails skuDetails) {

    }

    /**
     * Talks to the server only when the store state differs from the server's subscription flag.
     * The sent period runs from the purchase day to one calendar month later; Calendar clamps the
     * day, so a purchase on the 31st followed by a 30-day month ends on the 30th.
     */
    public void setSubsPurchaseInfo(Purchase purchase) {
        subscriptionPurchase = purchase;

        boolean isSubscription = purchase != null;
        dataManager.setSubscriptionEnabled(isSubscription);

        if (isSubscription != (user.getSubscription() == 1)) {
            String purchaseToken = null, dateFrom = null, dateTo = null;

            if (isSubscription) {
                purchaseToken = purchase.getPurchaseToken();

                long purchaseTime = purchase.getPurchaseTime();

                dateFrom = dateFormat.format(new Date(purchaseTime));

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(purchaseTime);
                calendar.add(Calendar.MONTH, 1);

                dateTo = dateFormat.format(calendar.getTime());
            }

            // On failure the widget is redrawn from the local purchase state with the old counts.
            // On success fresh user info is fetched and saved, the widget redrawn with the new
            // counts, and userUpdated rereads the user.
            restClient.updateSubscription(new BaseCallback<SubscriptionResponse>() {
                @Override
                protected void onRequestFailed(Throwable exc) {
                    handleRequestFailed(exc);
                    if (isViewBinded()) {
                        boolean hasActiveSubscription = subscriptionPurchase != null;

                        view().setupSubscriptionWidget(hasActiveSubscription, String.valueOf(user.getTransCount()), String.valueOf(user.getTransCountFree()), user.getSolution());
                    }
                }

                @Override
                protected void onRequestSuccess(SubscriptionResponse body) {
                    restClient.getUserInfo(new BaseCallback<UserInfoResponse>() {
                        @Override
                        protected void onRequestFailed(Throwable exc) {
                            handleRequestFailed(exc);
                        }

                        @Override
                        protected void onRequestSuccess(UserInfoResponse body) {
                            User newUser = body.getUser();
                            DashboardPresenter.this.dataManager.saveUser(newUser);

                            if (isViewBinded()) {
                                boolean hasActiveSubscription = subscriptionPurchase != null;

                                view().setupSubscriptionWidget(hasActiveSubscription, String.valueOf(newUser.getTransCount()), String.valueOf(newUser.getTransCountFree()), newUser.getSolution());
                            }
                            DashboardPresenter.this.userUpdated();

                        }
                    }, "", "", "", "1");
                }
            }, "", (isSubscription ? 1 : 0), purchaseToken, dateFrom, dateTo);
        }
    }

    /**
     * Replaces the user with the server copy and saves it, redraws the subscription widget, then
     * runs userUpdated, which rereads the saved user and rebuilds filters and widgets.
     */
    private void loadUserInfo() {
        restClient.getUserInfo(new BaseCallback<UserInfoResponse>() {
            @Override
            protected void onRequestFailed(Throwable exc) {
                handleRequestFailed(exc);
            }

            @Override
            protected void onRequestSuccess(UserInfoResponse body) {
                user = body.getUser();
                dataManager.saveUser(user);
                setupSubscriptionWidget2();
                userUpdated();
            }
        }, "", "", "", null);
    }
}
