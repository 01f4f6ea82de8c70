/*
 * Keeps the local store in step with the server for users and their per-company setup lists.
 * Public entry points queue Runnable tasks on one single-thread executor, so the tasks run one
 * after another off the caller's thread. UserSettingsTask asks the server what changed since the
 * stored timestamp, refreshes the user record when needed, then fetches each setup list that
 * shouldFetch allows, recording every outcome in the user's settings; FailedSettingsRetryTask
 * later retries only the entries recorded as failed for a company path. Each private loader makes
 * one synchronous Retrofit call and stores the list on a successful, non-null body, otherwise
 * returning false. Two synchronized sets mark paths and employee ids whose task is running so that
 * repeated calls are skipped.
 */
package com.ralrovio.android.model.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.network.responses.DimensionValuesResponse;
import com.ralrovio.android.model.network.responses.DoUpdateSettingsResponse;
import com.ralrovio.android.model.network.responses.GetSetupSystemAccountsResponse;
import com.ralrovio.android.model.network.responses.GetSetupUnitTypesResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.ralrovio.android.model.network.responses.SetupDimensionResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCostTypesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCountriesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCurrenciesResponse;
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse;
import com.ralrovio.android.model.network.responses.data.DoUpdated;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.invoice.InvoiceAccount;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.transactions.weeklyreport.GroupType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import retrofit2.Response;

import static com.ralrovio.android.model.network.SettingRequestType.CATEGORIES;
import static com.ralrovio.android.model.network.SettingRequestType.COST_TYPES;
import static com.ralrovio.android.model.network.SettingRequestType.COUNTRIES;
import static com.ralrovio.android.model.network.SettingRequestType.CURRENCIES;
import static com.ralrovio.android.model.network.SettingRequestType.DIMENSION_VALUES;
import static com.ralrovio.android.model.network.SettingRequestType.IMS_ACCOUNT;
import static com.ralrovio.android.model.network.SettingRequestType.SETUP_DIMENSIONS;
import static com.ralrovio.android.model.network.SettingRequestType.SYS_ACC;
import static com.ralrovio.android.model.network.SettingRequestType.UNIT_TYPES;

/**
 * Built with a Context; the constructor fills dataApi and restClient from the application
 * component, so those fields stay null until that injection has run.
 */
public class NetworkManager {

    /**
     * Log tag shared by every loader's error log.
     */
    public static final String TAG = "NetworkManager";

    /**
     * Local store: it supplies stored users, settings and failure sets, and it receives every
     * downloaded list.
     */
    @Inject
    DataApi dataApi;

    /**
     * Remote side: every loader calls it synchronously, and it also receives the session id passed
     * to setSessionId.
     */
    @Inject
    RestClient restClient;

    /**
     * A single background thread serves all three task types, so tasks queued by loadUserInfo,
     * loadSettings and loadUserSettings run strictly in submission order and never overlap. The
     * blocking Retrofit calls therefore need no threading of their own, and dateFormat is only
     * reached from tasks on this thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * File paths whose FailedSettingsRetryTask is running: the task adds its path when run starts
     * and removes it at the end, and loadSettings skips any path found here. The set is
     * synchronized because loadSettings reads it on the caller's thread while the executor thread
     * writes it.
     */
    private Set<String> loadingSettings = Collections.synchronizedSet(new HashSet<>());

    /**
     * Employee ids whose UserInfoLoadTask is running; loadUserInfo checks this set, and the task
     * adds and removes its id around its work.
     */
    private Set<String> loadingUsers = Collections.synchronizedSet(new HashSet<>());

    /**
     * Used only to obtain the LocalBroadcastManager in broadcastUserSettingsLoaded.
     */
    private Context context;

    /**
     * Turns stored millisecond timestamps into the lastUpdated strings sent to the server.
     */
    private SimpleDateFormat dateFormat;

    public NetworkManager(Context context) {
        this.context = context;
        // Injection must happen here, before any method touches dataApi or restClient.
        RalrovioApplication.getAppComponent().inject(this);
        // Hyphen-separated day-month-year and hour-minute-second with no milliseconds, so two
        // timestamps within the same second produce the same text.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
        // UTC makes the text independent of the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Delegates to RestClient; tasks already queued on the executor stay queued.
     */
    public void cancelAllRequests() {
        restClient.cancelAllRequests();
    }

    public void clearAuthManager() {
        restClient.clearAuthManager();
    }

    /**
     * Every later loader call goes through the same RestClient that receives this id.
     */
    public void setSessionId(String sessionId) {
        restClient.setSessionId(sessionId);
    }

    /**
     * Queues a background profile fetch only when no fetch for this id is running and the user is
     * not stored locally; a user who is already stored is not refreshed here, because that happens
     * in UserSettingsTask through fetchUser.
     */
    public void loadUserInfo(String employeeId, String filePath) {
        if (!loadingUsers.contains(employeeId)) {
            // This local lookup runs on the caller's thread.
            User user = dataApi.getUser(employeeId);
            if (user == null) {
                UserInfoLoadTask task = new UserInfoLoadTask(employeeId, filePath);
                executor.execute(task);
            }
        }
    }

    /**
     * Queues a retry of the setup requests recorded as failed for this company path. Nothing is
     * queued while a retry for the path is running or when the stored failure set is empty.
     */
    public void loadSettings(String filePath) {
        if (!loadingSettings.contains(filePath)) {
            Set<SettingRequestType> failedSettingsRequests = dataApi.getFailedSettingsRequests(filePath);
            if (!failedSettingsRequests.isEmpty()) {
                // The company provides the path and the expenses and time flags that the retry
                // checks.
                Company com = dataApi.loadCompanyByPath(filePath);
                FailedSettingsRetryTask task = new FailedSettingsRetryTask(com);
                executor.execute(task);
            }
        }
    }

    /**
     * Queues without any check, so two calls for the same user give two full sync passes, one
     * after the other.
     */
    public void loadUserSettings(SecretaryUser user) {
        UserSettingsTask task = new UserSettingsTask(user);
        executor.execute(task);
    }

    //Load setup unit types from server
    private boolean loadUnitTypes(String filePath) {
        // This is the flow that all setup loaders share: an empty first argument to RestClient, a
        // synchronous call, and on a successful status with a body, the stored list for this path
        // is replaced. The method returns true only in that case; an unsuccessful status, a null
        // body or an IOException gives false, which the callers record as a failed request.
        try {
            Response<GetSetupUnitTypesResponse> response = restClient.getSetupUnitTypes("", filePath);
            if (response.isSuccessful()) {
                GetSetupUnitTypesResponse body = response.body();
                if (body != null) {
                    List<UnitType> unitTypes = body.getUnitTypes();
                    dataApi.deleteAndSaveUnitTypes(unitTypes, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadCurrencies: " + filePath, ex);

        }
        return false;
    }

    //Load setup Countries from server
    private boolean loadCountries(String filePath) {
        try {
            // Same flow as loadUnitTypes, replacing the stored countries for this path.
            Response<SetupCountriesResponse> response = restClient.getCountries("", filePath);
            if (response.isSuccessful()) {
                SetupCountriesResponse body = response.body();
                if (body != null) {
                    List<Country> countries = body.getCountries();
                    dataApi.deleteAndSaveCountries(countries, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadCountries: " + filePath, ex);

        }
        return false;
    }

    //Load setup dimensions from server
    private boolean loadDimensions(String filePath) {
        try {
            // Same flow, replacing the stored setup dimensions for this path.
            Response<SetupDimensionResponse> response = restClient.getSetupDimensions("", filePath);
            if (response.isSuccessful()) {
                SetupDimensionResponse body = response.body();
                if (body != null) {
                    List<Dimension> dimensions = body.getDimensions();
                    dataApi.deleteAndSaveDimensions(dimensions, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadDimensions: " + filePath, ex);

        }
        return false;
    }

    //Load setup currencies from server
    private boolean loadCurrencies(String filePath) {
        try {
            // Same flow, replacing the stored currencies for this path.
            Response<SetupCurrenciesResponse> response = restClient.getSetupCurrencies("", filePath);
            if (response.isSuccessful()) {
                SetupCurrenciesResponse body = response.body();
                if (body != null) {
                    List<Currency> currencies = body.getCurrencies();
                    dataApi.deleteAndSaveCurrencies(currencies, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadCurrencies: " + filePath, ex);

        }
        return false;
    }

    //Load setup cost types dimension from server
    private boolean loadCostTypes(String filePath, String employeeId) {
        // The cost-types response also carries dimension values, and these are stored only when
        // employeeId is non-empty. The retry task passes null, so a retry refreshes the cost types
        // alone.
        try {
            Response<SetupCostTypesResponse> response = restClient.getSetupCostTypes("", filePath);
            if (response.isSuccessful()) {
                SetupCostTypesResponse body = response.body();
                if (body != null) {
                    List<CostType> costTypes = body.getCostTypes();
                    dataApi.deleteAndSaveCostTypes(costTypes, filePath);
                    if (!TextUtils.isEmpty(employeeId)) {
                        List<DimensionValue> dimensionValues = body.getDimensions();
                        User user = dataApi.getUser(employeeId);
                        // The target path comes from the stored User, which must already be saved;
                        // UserSettingsTask calls this only after it holds a non-null user that
                        // getUser or fetchUser has supplied.
                        String dimValuesPath = user.getDimValuePath();
                        dataApi.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, dimValuesPath);
                    }
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadCostTypes: " + filePath, ex);

        }
        return false;
    }

    //Load setup IMS accounts from server
    private boolean loadInvoiceAccounts(String filePath, String employeeId) {
        // Mirrors loadCostTypes for IMS accounts: the accounts are replaced per path, and the
        // extra dimension values are saved only for a non-empty employeeId, which the retry task
        // never passes.
        try {
            Response<SetupImsAccountsResponse> response = restClient.getSetupImsAccounts("", filePath);
            if (response.isSuccessful()) {
                SetupImsAccountsResponse body = response.body();
                if (body != null) {
                    List<InvoiceAccount> accounts = body.getAccounts();
                    dataApi.deleteAndSaveInvoiceAccount(accounts, filePath);
                    if (!TextUtils.isEmpty(employeeId)) {
                        List<DimensionValue> dimensionValues = body.getDimensions();
                        User user = dataApi.getUser(employeeId);
                        String dimValuesPath = user.getDimValuePath();
                        dataApi.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, dimValuesPath);
                    }
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadCostTypes: " + filePath, ex);

        }
        return false;
    }

    //Load setup system accounts from server
    private boolean loadSysAccounts(String filePath) {
        try {
            // Same flow, replacing the stored system accounts for this path.
            Response<GetSetupSystemAccountsResponse> response = restClient.getSetupSystemAccounts("", filePath);
            if (response.isSuccessful()) {
                GetSetupSystemAccountsResponse body = response.body();
                if (body != null) {
                    List<SysAccount> sysAccounts = body.getSysAccounts();
                    dataApi.deleteAndSaveSysAccounts(sysAccounts, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadSetupSystemAccounts: " + filePath, ex);

        }
        return false;
    }

    //Load setup categories from server
    private boolean loadSetupCategories(String filePath) {
        try {
            // Same flow, replacing the stored time categories for this path.
            Response<SetupCategoriesResponse> response = restClient.getSetupCategories("", filePath);
            if (response.isSuccessful()) {
                SetupCategoriesResponse body = response.body();
                if (body != null) {
                    List<Category> categories = body.getCategories();
                    dataApi.deleteAndSaveCategories(categories, filePath);
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadSetupCategories: " + filePath, ex);

        }
        return false;
    }

    //Load setup dimension values from server
    private boolean loadDimensionValues(boolean useSeparateLS, String employeeId, String filePath, boolean forceSync, String lastUpdated) {
        try {
            // With separate per-user dimension storage the request always carries an empty
            // timestamp, so the server sends the whole list; otherwise lastUpdated limits the
            // answer to changes since that time.
            String requestTimestamp = useSeparateLS ? "" : lastUpdated;
            Response<DimensionValuesResponse> response = restClient.getDimensionValues(requestTimestamp, filePath, employeeId);
            if (response.isSuccessful()) {
                DimensionValuesResponse body = response.body();
                if (body != null) {
                    List<DimensionValue> dimensionValues = body.getDimensionValues();
                    // A forced sync or a missing previous timestamp replaces the stored values,
                    // and any other case merges them. For example, with forceSync false and a
                    // stored timestamp above zero, lastUpdated is non-empty and
                    // saveDimensionValues merges; with useSeparateLS true the full list is
                    // requested but is still merged whenever lastUpdated is non-empty.
                    if (forceSync || TextUtils.isEmpty(lastUpdated)) {
                        dataApi.deleteAndSaveDimensionValues(dimensionValues, employeeId, body.getRestrictedToAccountsLevel());
                    } else {
                        dataApi.saveDimensionValues(dimensionValues, employeeId, body.getRestrictedToAccountsLevel());
                    }
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadDimensionValues: " + filePath, ex);

        }
        return false;
    }

    //Load company dimension values from server
    private boolean loadCompanyDimensionValues(String filePath) {
        try {
            // Company-wide values: a null employee id and an empty timestamp fetch the whole list,
            // which replaces the stored company values. Only the retry task calls this.
            Response<DimensionValuesResponse> response = restClient.getDimensionValues("", filePath, null);
            if (response.isSuccessful()) {
                DimensionValuesResponse body = response.body();
                if (body != null) {
                    List<DimensionValue> dimensionValues = body.getDimensionValues();
                    dataApi.deleteAndSaveCompanyDimensionValues(dimensionValues, null,
                            body.getRestrictedToAccountsLevel());
                    return true;
                }

            }
        } catch (IOException ex) {
            Log.e(TAG, "loadDimensionValues: " + filePath, ex);

        }
        return false;
    }

    /**
     * Reports the result of a user sync under action_user_settings_loaded. Success is false when
     * the update check failed or no user could be obtained.
     */
    private void broadcastUserSettingsLoaded(boolean success, String username) {
        Intent intent = new Intent("action_user_settings_loaded");
        intent.putExtra("extra_user_settings_loaded", success);
        intent.putExtra("extra_username", username);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Downloads a user's profile and stores it with its child lists, returning the user, or null
     * on an unsuccessful status, a null body, a null user or an IOException. Unlike
     * UserInfoLoadTask it also updates the dashboard config and replaces the companies list.
     */
    private User fetchUser(String filePath, String employeeId) {
        try {
            Response<UserInfoResponse> response = restClient.loadUserInfo("", filePath, employeeId, null);
            if (response.isSuccessful()) {
                UserInfoResponse body = response.body();
                if (body != null) {
                    User user = body.getUser();
                    if (user != null) {
                        dataApi.checkAndUpdatedDashboardConfig(user, false);
                        // Child rows are keyed by the id inside the server's user object, not by
                        // the requested employeeId.
                        String employeeId1 = user.getEmployeeId();
                        dataApi.saveCars(user.getCars(), employeeId1);
                        dataApi.saveImageLinks(user.getImageLinks(), employeeId1);
                        dataApi.saveMembers(user.getApproverEmplList(), employeeId1);
                        List<Company> companies = user.getCompanies();
                        // A null or empty companies list leaves the stored companies as they are
                        // rather than clearing them; the extra hours and per-diem lists below
                        // follow the same rule.
                        if (companies != null && !companies.isEmpty()) {
                            dataApi.deleteAndSaveCompanies(companies, user.getEmployeeId());
                        }
                        List<ExtraHours> extraHoursList = user.getExtraHoursList();
                        if (extraHoursList != null && !extraHoursList.isEmpty()) {
                            // Each item is stamped with the owner's id before the per-employee
                            // replace.
                            for (ExtraHours e : extraHoursList) {
                                e.setEmployeeId(employeeId1);
                            }
                            dataApi.deleteAndSaveExtraHours(extraHoursList, user.getEmployeeId());
                        }
                        List<PerDiem> perDiemList = user.getPerDiemList();
                        if (perDiemList != null && !perDiemList.isEmpty()) {
                            for (PerDiem p : perDiemList) {
                                p.setEmployeeId(employeeId1);
                            }
                            dataApi.deleteAndSavePerDiemList(perDiemList, user.getEmployeeId());
                        }
                        List<PerDiemDayTrip> perDiemListDayTrip = user.getPerDiemListDayTrip();
                        if (perDiemListDayTrip != null && !perDiemListDayTrip.isEmpty()) {
                            for (PerDiemDayTrip p : perDiemListDayTrip) {
                                p.setEmployeeId(employeeId1);
                            }
                            dataApi.deleteAndSavePerDiemListDT(perDiemListDayTrip, user.getEmployeeId());
                        }
                        // The user is saved after its child lists, and then its dimension values
                        // are saved.
                        dataApi.saveUser(user);
                        List<DimensionValue> dimensionValues = user.getDimensionValues();
                        // An enableFilteredDim of 1 stores the user's dimension values under the
                        // employee's own id; any other value stores them under getHomeEms().
                        String dimValuesPath = (user.getEnableFilteredDim() == 1)
                                ? user.getEmployeeId() : user.getHomeEms();
                        dataApi.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, dimValuesPath);
                        return user;
                    }
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "loadUserInfo: " + employeeId, ex);
        }
        return null;
    }

    /**
     * Asks the server which setting groups changed since lastUpdated; an empty string is sent on a
     * first run. Returns null on any failure, and UserSettingsTask then broadcasts failure and
     * skips the rest of the pass.
     */
    private DoUpdated checkDoUpdate(String filePath, String employeeId, String lastUpdated) {
        try {
            Response<DoUpdateSettingsResponse> response = restClient
                    .checkDoUpdatSettings(lastUpdated, filePath, employeeId);
            if (response.isSuccessful()) {
                DoUpdateSettingsResponse body = response.body();
                if (body != null) {
                    return body.getDoUpdated();
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "loadUserInfo: " + employeeId, ex);
        }
        return null;
    }

    /**
     * A value of zero or below means there has been no sync yet and becomes "", which the server
     * call and loadDimensionValues treat as having no previous timestamp. For example, 0 gives "",
     * and any positive millisecond value gives dd-MM-yyyy HH-mm-ss text in UTC.
     */
    private String formatTimestamp(long lastTimestamp) {
        String lastUpdated;
        if (lastTimestamp > 0) {
            lastUpdated = dateFormat.format(new Date(lastTimestamp));
        } else {
            lastUpdated = "";
        }
        return lastUpdated;
    }

    /**
     * A forced sync drops the stored timestamp so that loadDimensionValues replaces instead of
     * merging. For example, forceSync true with any timestamp gives "", and forceSync false with 0
     * also gives "".
     */
    private String formatDimValuesTimestamp(boolean forceSync, long lastTimestamp) {
        if (forceSync) {
            return "";
        }
        return formatTimestamp(lastTimestamp);
    }

    /**
     * Retries, in turn, each setup request stored as failed for one company path. It removes an
     * entry on success and adds it again on failure. Cost types and categories are retried only
     * when the company's expenses or time flag is 1; otherwise their entries stay as they are.
     */
    private class FailedSettingsRetryTask implements Runnable {

        private Company company;

        private String filePath;

        public FailedSettingsRetryTask(Company company) {
            this.company = company;
            // company must be non-null; its path keys both the busy set and the stored failure
            // set.
            filePath = company.getFilePath();
        }

        @Override
        public void run() {
            loadingSettings.add(filePath);
            // Read again here rather than taken from loadSettings, so the set reflects any change
            // made between queuing and running.
            Set<SettingRequestType> failedSettingsRequests = dataApi.getFailedSettingsRequests(filePath);
            if (failedSettingsRequests.contains(SETUP_DIMENSIONS)) {
                boolean success = loadDimensions(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(SETUP_DIMENSIONS, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(SETUP_DIMENSIONS, filePath);
                }
            }

            if (failedSettingsRequests.contains(DIMENSION_VALUES)) {
                // The retry reloads the company-wide dimension values, not the per-employee ones
                // that UserSettingsTask loads.
                boolean success = loadCompanyDimensionValues(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(DIMENSION_VALUES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(DIMENSION_VALUES, filePath);
                }
            }

            if (failedSettingsRequests.contains(COUNTRIES)) {
                boolean success = loadCountries(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(COUNTRIES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(COUNTRIES, filePath);
                }
            }

            if (failedSettingsRequests.contains(CURRENCIES)) {
                boolean success = loadCurrencies(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(CURRENCIES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(CURRENCIES, filePath);
                }
            }

            if (failedSettingsRequests.contains(SYS_ACC)) {
                boolean success = loadSysAccounts(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(SYS_ACC, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(SYS_ACC, filePath);
                }
            }
            if (company.getExpenses() == 1 && failedSettingsRequests.contains(COST_TYPES)) {
                // A null employee id means only the cost types are refreshed, without their
                // dimension values.
                boolean success = loadCostTypes(filePath, null);
                if (success) {
                    dataApi.removeFailedSettingsRequests(COST_TYPES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(COST_TYPES, filePath);
                }
            }

            if (company.getTime() == 1 && failedSettingsRequests.contains(CATEGORIES)) {
                boolean success = loadSetupCategories(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(CATEGORIES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(CATEGORIES, filePath);
                }
            }

            // UserSettingsTask does not seed UNIT_TYPES or IMS_ACCOUNT in its initial failure set,
            // so these two appear only after a failed load.
            if (failedSettingsRequests.contains(UNIT_TYPES)) {
                boolean success = loadUnitTypes(filePath);
                if (success) {
                    dataApi.removeFailedSettingsRequests(UNIT_TYPES, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(UNIT_TYPES, filePath);
                }
            }

            if (failedSettingsRequests.contains(IMS_ACCOUNT)) {
                boolean success = loadInvoiceAccounts(filePath, null);
                if (success) {
                    dataApi.removeFailedSettingsRequests(IMS_ACCOUNT, filePath);
                } else {
                    dataApi.addFailedSettingsRequests(IMS_ACCOUNT, filePath);
                }
            }

            loadingSettings.remove(filePath);
        }
    }

    /**
     * Fetches a user's profile and stores it with cars, image links, approvers, extra hours and
     * per-diem lists. An unsuccessful status, a null body or an IOException stores nothing, so a
     * later loadUserInfo can queue the same id again. It skips the dashboard config and companies
     * that fetchUser handles.
     */
    private class UserInfoLoadTask implements Runnable {

        private String employeeId;

        private String filePath;

        public UserInfoLoadTask(String employeeId, String filePath) {
            this.employeeId = employeeId;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            try {
                // Marks the id as busy; the removal at the end runs after success and after a
                // caught IOException alike.
                loadingUsers.add(employeeId);
                Response<UserInfoResponse> response = restClient.loadUserInfo("", filePath, employeeId, null);
                if (response.isSuccessful()) {
                    UserInfoResponse body = response.body();
                    if (body != null) {
                        User user = body.getUser();
                        if (user != null) {
                            // Child rows are keyed by the id in the server's user, as in
                            // fetchUser.
                            String employeeId1 = user.getEmployeeId();
                            dataApi.saveCars(user.getCars(), employeeId1);
                            dataApi.saveImageLinks(user.getImageLinks(), employeeId1);
                            dataApi.saveMembers(user.getApproverEmplList(), employeeId1);
                            List<ExtraHours> extraHoursList = user.getExtraHoursList();
                            // A null or empty list leaves the stored rows as they are; each item
                            // gets the owner's id before the replace.
                            if (extraHoursList != null && !extraHoursList.isEmpty()) {
                                for (ExtraHours e : extraHoursList) {
                                    e.setEmployeeId(employeeId1);
                                }
                                dataApi.deleteAndSaveExtraHours(extraHoursList, user.getEmployeeId());
                            }

                            List<PerDiem> perDiemList = user.getPerDiemList();
                            if (perDiemList != null && !perDiemList.isEmpty()) {
                                for (PerDiem p : perDiemList) {
                                    p.setEmployeeId(employeeId1);
                                }
                                dataApi.deleteAndSavePerDiemList(perDiemList, user.getEmployeeId());
                            }

                            List<PerDiemDayTrip> perDiemListDayTrip = user.getPerDiemListDayTrip();
                            if (perDiemListDayTrip != null && !perDiemListDayTrip.isEmpty()) {
                                for (PerDiemDayTrip p : perDiemListDayTrip) {
                                    p.setEmployeeId(employeeId1);
                                }
                                dataApi.deleteAndSavePerDiemListDT(perDiemListDayTrip, user.getEmployeeId());
                            }

                            dataApi.saveUser(user);
                            List<DimensionValue> dimensionValues = user.getDimensionValues();
                            // Same path choice as in fetchUser: the employee's own id when
                            // enableFilteredDim is 1, otherwise getHomeEms().
                            String dimValuesPath = (user.getEnableFilteredDim() == 1)
                                    ? user.getEmployeeId() : user.getHomeEms();
                            dataApi.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, dimValuesPath);
                        }

                    }

                }
            } catch (IOException ex) {
                Log.e(TAG, "loadUserInfo: " + employeeId, ex);
            }
            loadingUsers.remove(employeeId);
        }
    }

    /**
     * Runs a full sync pass for one user. It loads or creates the stored settings, asks
     * checkDoUpdate what changed, makes sure a user record exists, broadcasts whether that worked,
     * and then runs each setup loader that shouldFetch allows, tracking each outcome in the
     * settings' failure set before saving the settings.
     */
    private class UserSettingsTask implements Runnable {

        private String employeeId;

        private String filePath;

        public UserSettingsTask(SecretaryUser user) {
            // The notes name serves as the employee id, and the EMS path as the company path, for
            // every request in this pass.
            employeeId = user.getUserNotesName();
            filePath = user.getUserEmsPath();
        }

        @Override
        public void run() {
            UserSettings userSettings = dataApi.loadUserSettings(employeeId);
            // On the first sync for this user, seven groups start out marked as failed and are
            // saved at once, so loadSettings treats them as failed until a pass clears them; unit
            // types and IMS accounts are not in this set.
            if (userSettings == null) {
                userSettings = new UserSettings();
                userSettings.setEmployeeId(employeeId);
                userSettings.setFilePath(filePath);
                HashSet<SettingRequestType> failedSettingsRequests = new HashSet<>();
                failedSettingsRequests.add(SettingRequestType.SETUP_DIMENSIONS);
                failedSettingsRequests.add(SettingRequestType.DIMENSION_VALUES);
                failedSettingsRequests.add(SettingRequestType.COUNTRIES);
                failedSettingsRequests.add(SettingRequestType.CURRENCIES);
                failedSettingsRequests.add(SettingRequestType.SYS_ACC);
                failedSettingsRequests.add(SettingRequestType.COST_TYPES);
                failedSettingsRequests.add(SettingRequestType.CATEGORIES);
                userSettings.setFailedSettingsRequests(failedSettingsRequests);
                // Weekly-report grouping defaults to category.
                userSettings.setWtrGroupType(GroupType.CATEGORY);
                dataApi.saveUserSettings(userSettings);
            }
            // Taken before any request, so a stored lastUpdated marks the start of a fully
            // successful pass; server changes made during the pass fall after it and are picked up
            // by the next check.
            long start = System.currentTimeMillis();
            // On a first run the stored value is 0, which gives "" and asks the server about
            // everything.
            String lastUpdated = formatTimestamp(userSettings.getLastUpdatedTimestamp());

            //Check do update for this user
            DoUpdated doUp = checkDoUpdate(filePath, employeeId, lastUpdated);

            if (doUp != null) {
                // The pass counts as the main user's when the requested path equals the main
                // user's home path, so getMainUser must return a user. In that case shouldFetch is
                // false for every group, and only the user record and, with filtered dimensions,
                // the dimension values are loaded.
                boolean mainUser = TextUtils.equals(filePath, dataApi.getMainUser().getHomeEms());
                boolean forceSync = doUp.getDoForceSync() == 1;
                boolean allSuccess = true;

                User user = dataApi.getUser(employeeId);
                // The stored user is reused unless it is absent, a forced sync is requested, or
                // the server flags updateGetUserInfo.
                if (user == null || forceSync || doUp.getUpdateGetUserInfo() == 1) {
                    user = fetchUser(filePath, employeeId);
                }
                // Sent before any setup list loads, so receivers learn only whether a user is
                // available. Returning on null leaves the settings unsaved for this pass.
                broadcastUserSettingsLoaded(user != null, employeeId);
                if (user == null) {
                    return;
                }
                // Every group follows the same rule: if shouldFetch is false, its failure entry is
                // cleared because nothing was needed; if it is true, success clears the entry,
                // while failure adds it and stops lastUpdated from advancing.
                if (shouldFetch(mainUser, forceSync, doUp.getUpdateGetSetupDimension() == 1, true)) {
                    boolean success = loadDimensions(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(SETUP_DIMENSIONS);
                    } else {
                        userSettings.removeFailedSettingsRequests(SETUP_DIMENSIONS);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(SETUP_DIMENSIONS);
                }

                //Load dimension values, always for filtered dimensions
                long curTimestamp = System.currentTimeMillis();
                // Filtered dimensions are fetched whatever the main-user status or server flags.
                boolean useSeparate = user.getEnableFilteredDim() == 1;
                if (useSeparate || shouldFetch(mainUser, forceSync, doUp.getUpdateGetDimensionValues() == 1, true)) {
                    String employeeId1 = user.getEmployeeId();
                    // Uses the settings' own dimension-value timestamp, not lastUpdated; with
                    // forceSync it becomes "", so the stored values are replaced.
                    String timestamp = formatDimValuesTimestamp(forceSync, userSettings.getDimValuesUpdatedTimestamp());
                    boolean success = loadDimensionValues(useSeparate, employeeId1, filePath, forceSync, timestamp);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(DIMENSION_VALUES);
                    } else {
                        // Stamped with the time taken just before the request, not after it.
                        userSettings.setDimValuesUpdatedTimestamp(curTimestamp);
                        userSettings.removeFailedSettingsRequests(DIMENSION_VALUES);
                    }
                } else {
                    if (mainUser) {
                        // When dimension values are skipped for the main user, the restriction
                        // level is copied from the main user's stored settings, which must exist.
                        UserSettings mainUserSetting = dataApi.loadUserSettings(dataApi.getMainUser().getEmployeeId());
                        userSettings.setRestrictedToAccountsLevel(mainUserSetting.getRestrictedToAccountsLevel());
                    }
                    userSettings.removeFailedSettingsRequests(DIMENSION_VALUES);
                }

                if (shouldFetch(mainUser, forceSync, doUp.getUpdateGetSetupCountries() == 1, true)) {
                    boolean success = loadCountries(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(COUNTRIES);
                    } else {
                        userSettings.removeFailedSettingsRequests(COUNTRIES);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(COUNTRIES);
                }

                if (shouldFetch(mainUser, forceSync, doUp.getUpdateGetSetupCurrencies() == 1, true)) {
                    boolean success = loadCurrencies(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(CURRENCIES);
                    } else {
                        userSettings.removeFailedSettingsRequests(CURRENCIES);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(CURRENCIES);
                }


                if (shouldFetch(mainUser, forceSync,
                        doUp.getUpdateGetSetupSystemAccounts() == 1, true)) {
                    boolean success = loadSysAccounts(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(SYS_ACC);
                    } else {
                        userSettings.removeFailedSettingsRequests(SYS_ACC);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(SYS_ACC);
                }

                if (shouldFetch(mainUser, forceSync,
                        doUp.getUpdateGetSetupCostTypes() == 1, user.getEnableModuleExpenses() == 1)) {
                    // Passing the user's id also saves the dimension values that arrive with the
                    // cost types.
                    boolean success = loadCostTypes(filePath, user.getEmployeeId());
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(COST_TYPES);
                    } else {
                        userSettings.removeFailedSettingsRequests(COST_TYPES);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(COST_TYPES);
                }


                if (shouldFetch(mainUser, forceSync,
                        doUp.getUpdateGetSetupCategories() == 1, user.getEnableModuleTime() == 1)) {
                    boolean success = loadSetupCategories(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(CATEGORIES);
                    } else {
                        userSettings.removeFailedSettingsRequests(CATEGORIES);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(CATEGORIES);
                }

                if (shouldFetch(mainUser, forceSync,
                        doUp.getUpdateGetSetupUnits() == 1, user.getEnableModuleUnit() == 1)) {
                    boolean success = loadUnitTypes(filePath);
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(UNIT_TYPES);
                    } else {
                        userSettings.removeFailedSettingsRequests(UNIT_TYPES);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(UNIT_TYPES);
                }

                if (shouldFetch(mainUser, forceSync,
                        doUp.getUpdateGetSetupImsAccount() == 1, user.getEnableModuleInvoices() == 1)) {
                    // As with cost types, the user's id makes the response's dimension values get
                    // saved as well.
                    boolean success = loadInvoiceAccounts(filePath, user.getEmployeeId());
                    if (!success) {
                        allSuccess = false;
                        userSettings.addFailedSettingsRequests(IMS_ACCOUNT);
                    } else {
                        userSettings.removeFailedSettingsRequests(IMS_ACCOUNT);
                    }
                } else {
                    userSettings.removeFailedSettingsRequests(IMS_ACCOUNT);
                }
                // Only a pass with no failed load advances lastUpdated; after any failure the next
                // check asks again from the older timestamp.
                if (allSuccess) {
                    userSettings.setLastUpdatedTimestamp(start);
                }
                // Saved even after failures, so the failure set remains for
                // FailedSettingsRetryTask to pick up.
                dataApi.saveUserSettings(userSettings);
            } else {
                broadcastUserSettingsLoaded(false, employeeId);
            }
        }

        /**
         * True only for a non-main user with the module enabled and either a forced sync or new
         * data reported by the server. For example, mainUser false, forceSync false,
         * isNewDataExists true and moduleEnabled true gives true, while the same inputs with
         * mainUser true give false.
         */
        private boolean shouldFetch(boolean mainUser, boolean forceSync, boolean isNewDataExists, boolean moduleEnabled) {
            return moduleEnabled && !mainUser && (forceSync || isNewDataExists);
        }
    }
}
