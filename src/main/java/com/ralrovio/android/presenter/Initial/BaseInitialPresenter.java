/*
 * Runs a chained account sync against a REST service and stores the results locally. A sign-in or
 * settings refresh starts in loadAccountSettings. That gets a session id, then user info, and, for
 * the settings type, a fixed sequence of setup downloads: dimensions, dimension values, countries,
 * currencies, cost types, system accounts, categories, unit types and IMS accounts. Each step
 * starts the next one from its callback, so the steps run strictly one after another. A step is
 * skipped unless forceUpdate is set or the session flags it with 1. The fields session,
 * currentUser and userSettings are shared by every step, and failed step types are collected in
 * userSettings.
 */
package com.ralrovio.android.presenter.Initial;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrovio.android.extensions.StringKt;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.responses.DimensionValuesResponse;
import com.ralrovio.android.model.network.responses.GetSetupSystemAccountsResponse;
import com.ralrovio.android.model.network.responses.GetSetupUnitTypesResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.ralrovio.android.model.network.responses.SetupDimensionResponse;
import com.ralrovio.android.model.network.responses.capture.SessionIdResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCostTypesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCountriesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCurrenciesResponse;
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.Session;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.utils.FingerprintUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.transactions.weeklyreport.GroupType;
import com.ralrovio.android.view.BaseInitialView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Subclasses must set companyId and may set presenterType, the listeners and
 * isContinueUpdateIfOneRequestFailed before calling loadAccountSettings, because the callbacks
 * read them.
 */
public abstract class BaseInitialPresenter<V extends BaseInitialView, S extends BaseState>
        extends BasePresenter<V, S> {

    /**
     * Keys in the sign-in preferences that hold the last signed-in user name and company id; they
     * are compared on each session to detect a change of account.
     */
    protected static final String PREF_USER_NAME = "user_name";
    protected static final String PREF_COMPANY_ID = "company_id";
    /**
     * Formats sync timestamps as "dd-MM-yyyy HH-mm-ss" in UTC, e.g. 86400000 ms becomes
     * "02-01-1970 00-00-00".
     */
    private SimpleDateFormat dateFormat;
    /**
     * SIGN_IN only refreshes session and user info and then reports success; SETTINGS also runs
     * the whole setup download chain.
     */
    protected PresenterType presenterType = PresenterType.SIGN_IN;
    protected SharedPreferences sharedPreferences;
    /**
     * When true, a failed setup step is recorded and the chain goes on to the next step; when
     * false (the default), the first failure stops the chain and goes to onFailListener.
     */
    protected boolean isContinueUpdateIfOneRequestFailed = false;
    /**
     * Receives the failure of any step that stops the chain; it must be set before loading starts,
     * since callbacks call it without a null check.
     */
    protected OnUpdatedFailListener onFailListener;
    /**
     * Holds the failed-request set and sync timestamps, shared by every step and written back in
     * saveSyncState or after user info.
     */
    protected UserSettings userSettings;
    /**
     * Set from the user-info response, or from the stored user when user info is skipped in
     * SETTINGS; the setup callbacks read the home EMS and employee id from it.
     */
    protected User currentUser;

    /**
     * Called once when the chain ends without a stopping failure, or right after user info in
     * SIGN_IN.
     */
    public OnUpdatedSuccessListener onSuccessListener;
    /**
     * Session returned by the session-id call; its update flags decide which later steps are
     * requested.
     */
    protected Session session;
    /**
     * Time the sync started, taken before the session request; it becomes the last-updated
     * timestamp only when saveSyncState finds no blocking failure.
     */
    protected long lastSyncTime;
    /**
     * Forces every step to be requested and sends empty since-dates, so the server returns full
     * data.
     */
    protected boolean forceUpdate;
    protected String userName;
    protected String companyId;
    protected String password;

    /**
     * Loads the stored user name and password at construction, so a settings refresh can reuse the
     * saved credentials without asking for them again.
     */
    public BaseInitialPresenter(Context context, boolean forceUpdate) {
        super(context);
        this.forceUpdate = forceUpdate;
        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The preferences file name is the package name plus "_sign_in_preferences", private to
        // the app.
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_sign_in_preferences",
                Context.MODE_PRIVATE);
        userName = sharedPreferences.getString(PREF_USER_NAME, null);
        password = dataManager.getUserPassword();
    }

    /**
     * Picks the id that locally saved dimension values are filed under: the employee id when
     * filtered dimensions are enabled (flag 1), otherwise the home EMS.
     */
    private String getFilteredEmsId(User user) {
        if (user.getEnableFilteredDim() == 1) {
            return user.getEmployeeId();
        } else {
            return user.getHomeEms();
        }
    }

    /**
     * First step of the chain: loads settings for the logged-in user, requests a session id and,
     * on success, hands off to getUserInfo.
     */
    private void getSessionId() {
        // -1 means no previous sync; the helper turns any value of 0 or less into an empty
        // since-date.
        long lastUpdatedTimestamp = -1;
        if (dataManager.isUserLoggedIn()) {
            String loggedInUser = dataManager.getLoggedInUser();
            userSettings = dataManager.loadUserSettings(loggedInUser);
        } else {
            // Without a logged-in user a fresh settings object is used, with the weekly report
            // grouped by category.
            userSettings = new UserSettings();
            userSettings.setWtrGroupType(GroupType.CATEGORY);
        }

        if (userSettings != null) {
            lastUpdatedTimestamp = userSettings.getLastUpdatedTimestamp();
        }

        // Captured before the request so that data changed on the server during this sync is not
        // counted as already synced next time.
        lastSyncTime = System.currentTimeMillis();

        // The since-date is empty on a forced update or when there is no stored timestamp; the
        // last argument tells the server whether this is a sign-in.
        restClient.getSessionId(userName,
                StringKt.encode(password),
                companyId,
                new BaseCallback<SessionIdResponse>() {

                    @Override
                    protected void onRequestFailed(Throwable t) {
                        // The no-internet message is shown only during sign-in; a settings refresh
                        // reports the failure through the listener alone.
                        if (presenterType == PresenterType.SIGN_IN && t instanceof NoConnectivityException) {
                            showErrorMsg(getString(com.ralrovio.android.R.string.no_internet_connection));
                        }
                        // Connectivity failures are not recorded as failed requests, so only
                        // server or protocol errors mark the session step as failed.
                        if (!(t instanceof NoConnectivityException)) {
                            userSettings.addFailedSettingsRequests(SettingRequestType.SESSION);
                        }
                        onFailListener.onUpdatedFail(t);
                        hideProgressFragment();
                    }

                    @Override
                    protected void onRequestSuccess(SessionIdResponse response) {
                        // The session is stored before validation because every later step reads
                        // its update flags.
                        session = response.getSession();
                        String sessionId = session.getSessionId();

                        // An empty session id is fatal only for sign-in; in SETTINGS the chain
                        // goes on with it.
                        if (presenterType == PresenterType.SIGN_IN && TextUtils.isEmpty(sessionId)) {
                            showErrorMsg(getString(com.ralrovio.android.R.string.request_error_text));
                            onFailListener.onUpdatedFail(new IllegalStateException("Empty session id"));
                            hideProgressFragment();
                            return;
                        }

                        String currentLoginUserName = sharedPreferences.getString(PREF_USER_NAME, null);
                        String sharedPreferencesCompanyId = sharedPreferences.getString(PREF_COMPANY_ID, null);

                        // A different company or user than the one last signed in wipes local data
                        // before anything new is saved; companyId and userName must be non-null
                        // here.
                        if (!companyId.equals(sharedPreferencesCompanyId)
                                || !userName.equals(currentLoginUserName)) {
                            dataManager.clearData();
                        }
                        dataManager.setCompanyUid(companyId);

                        // Later requests in the chain use the session id set on the REST client
                        // here.
                        restClient.setSessionId(sessionId);

                        dataManager.setEmployeeUid(userName);
                        dataManager.setUserPassword(password);

                        // Only a sign-in stores the user name and company id as the new reference
                        // for the account-change check above.
                        if (presenterType == PresenterType.SIGN_IN) {
                            sharedPreferences.edit()
                                    .putString(PREF_USER_NAME, userName)
                                    .apply();
                            sharedPreferences.edit()
                                    .putString(PREF_COMPANY_ID, companyId)
                                    .apply();
                        }

                        userSettings.removeFailedSettingsRequests(SettingRequestType.SESSION);

                        // User info is requested only after the session id is set on the client.
                        getUserInfo();
                    }
                }, forceUpdate ? "" : getSetupLastSyncDateTimeUtc(lastUpdatedTimestamp),
                presenterType == PresenterType.SIGN_IN);
    }

    /**
     * Returns an empty since-date, which asks for a full download, when the update is forced or
     * the session's doForceSync is 1; otherwise it returns the formatted timestamp, or empty when
     * it is 0 or less.
     */
    private String getSetupLastSyncDateTimeUtc(int doForceSync, long lastUpdatedTimestamp) {
        if (forceUpdate) {
            return "";
        } else if (doForceSync == 1) {
            return "";
        } else {
            return lastUpdatedTimestamp > 0 ? dateFormat.format(new Date(lastUpdatedTimestamp)) : "";
        }
    }

    /**
     * Loads dimension values, then always continues with countries, whether the request ran, was
     * skipped or failed in continue mode.
     */
    private void loadDimensionValues() {
        if (!forceUpdate && session.getUpdateGetDimensionValues() != 1) {
            loadCountries();
        } else {
            restClient.getDimensionValues(new BaseCallback<DimensionValuesResponse>() {
                @Override
                protected void onRequestSuccess(DimensionValuesResponse response) {
                    List<DimensionValue> dimensionValues = response.getDimensionValues();
                    String employeeId = currentUser.getEmployeeId();

                    // Stored values are replaced on a forced update, a server-forced sync, or when
                    // values were never loaded (timestamp 0 or less); otherwise the new values are
                    // merged into the stored ones.
                    if (forceUpdate) {
                        dataManager.deleteAndSaveDimensionValues(dimensionValues,
                                employeeId,
                                response.getRestrictedToAccountsLevel());
                    } else {
                        // Evaluated as (session present and doForceSync == 1) or no dimension
                        // timestamp, e.g. timestamp -1 after sign-in always replaces.
                        if (session != null
                                && session.getDoForceSync() == 1
                                || userSettings.getDimValuesUpdatedTimestamp() <= 0) {
                            dataManager.deleteAndSaveDimensionValues(dimensionValues,
                                    employeeId,
                                    response.getRestrictedToAccountsLevel());
                        } else {
                            dataManager.saveDimensionValues(dimensionValues,
                                    employeeId,
                                    response.getRestrictedToAccountsLevel());
                        }
                    }

                    // Dimension values are the one failure saveSyncState tolerates, so clearing it
                    // here matters for advancing the timestamp.
                    userSettings.removeFailedSettingsRequests(SettingRequestType.DIMENSION_VALUES);

                    loadCountries();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.DIMENSION_VALUES);
                    }
                    // In continue mode the failure is handled and the chain moves on; otherwise
                    // the chain ends here and saveSyncState never runs.
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadCountries();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, getSetupLastSyncDateTimeUtc(session.getDoForceSync(), userSettings.getDimValuesUpdatedTimestamp()), "");
        }
    }

    /**
     * Categories are requested only for users with the time module enabled (1), and only when
     * forced or flagged by the session.
     */
    private void loadSetupCategories() {
        if (currentUser == null
                || currentUser.getEnableModuleTime() != 1
                || !forceUpdate && session.getUpdateGetSetupCategories() != 1) {
            loadUnitTypes();
        } else {
            restClient.getSetupCategories(new BaseCallback<SetupCategoriesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCategoriesResponse response) {
                    dataManager.deleteAndSaveCategories(response.getCategories(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.CATEGORIES);

                    loadUnitTypes();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.CATEGORIES);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadUnitTypes();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Unit types are requested only with the unit module enabled (1); a null currentUser skips
     * straight to IMS accounts.
     */
    private void loadUnitTypes() {
        if (currentUser == null
                || currentUser.getEnableModuleUnit() != 1
                || !forceUpdate && session.getUpdateGetSetupUnits() != 1) {
            loadImsAccounts();
        } else {
            restClient.getSetupUnitTypes(new BaseCallback<GetSetupUnitTypesResponse>() {
                @Override
                protected void onRequestSuccess(GetSetupUnitTypesResponse response) {
                    dataManager.deleteAndSaveUnitTypes(response.getUnitTypes(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.UNIT_TYPES);

                    loadImsAccounts();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.UNIT_TYPES);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadImsAccounts();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Last step of the chain: every path that does not stop on failure ends here with
     * saveSyncState and the success listener.
     */
    private void loadImsAccounts() {
        if (currentUser == null
                || currentUser.getEnableModuleInvoices() != 1
                || !forceUpdate && session.getUpdateGetSetupImsAccount() != 1) {
            saveSyncState();
            onSuccessListener.onUpdatedSuccess();
        } else {
            restClient.getSetupImsAccounts(new BaseCallback<SetupImsAccountsResponse>() {
                @Override
                protected void onRequestSuccess(SetupImsAccountsResponse response) {
                    dataManager.deleteAndSaveInvoiceAccount(response.getAccounts(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.IMS_ACCOUNT);
                    // The dimension values returned with the accounts are filed under the user's
                    // dim value path, not under the filtered EMS id.
                    List<DimensionValue> dimensions = response.getDimensions();
                    dataManager.saveLSDimValues(dimensions, DimensionValueType.SAVED, currentUser.getDimValuePath());

                    saveSyncState();
                    onSuccessListener.onUpdatedSuccess();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.IMS_ACCOUNT);
                    }
                    // Even after a failure in continue mode the chain finishes normally, so the
                    // listener sees success while the failed set keeps the step.
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        saveSyncState();
                        onSuccessListener.onUpdatedSuccess();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }

                }
            }, "", "");
        }
    }

    /**
     * System accounts have no module check; they run whenever forced or flagged and then lead to
     * categories.
     */
    private void loadSystemAccounts() {
        if (!forceUpdate && session.getUpdateGetSetupSystemAccounts() != 1) {
            loadSetupCategories();
        } else {
            restClient.getSetupSystemAccounts(new BaseCallback<GetSetupSystemAccountsResponse>() {

                @Override
                protected void onRequestSuccess(GetSetupSystemAccountsResponse response) {
                    dataManager.deleteAndSaveSysAccounts(response.getSysAccounts(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.SYS_ACC);

                    loadSetupCategories();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.SYS_ACC);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadSetupCategories();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }

            }, "", "");
        }
    }

    /**
     * Cost types are requested only with the expenses module enabled (1); either way the chain
     * continues with system accounts.
     */
    private void loadCostTypes() {
        if (currentUser == null || currentUser.getEnableModuleExpenses() != 1
                || !forceUpdate && session.getUpdateGetSetupCostTypes() != 1) {
            loadSystemAccounts();
        } else {
            restClient.getSetupCostTypes(new BaseCallback<SetupCostTypesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCostTypesResponse response) {
                    dataManager.deleteAndSaveCostTypes(response.getCostTypes(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.COST_TYPES);

                    List<DimensionValue> dimensions = response.getDimensions();
                    // Dimension values that come with cost types are filed under the filtered EMS
                    // id, the same way as those from user info.
                    dataManager.saveLSDimValues(dimensions, DimensionValueType.SAVED, getFilteredEmsId(currentUser));

                    loadSystemAccounts();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.COST_TYPES);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadSystemAccounts();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Countries have no module check and always lead to currencies.
     */
    private void loadCountries() {
        if (!forceUpdate && session.getUpdateGetSetupCountries() != 1) {
            loadCurrencies();
        } else {
            restClient.getCountries(new BaseCallback<SetupCountriesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCountriesResponse response) {
                    dataManager.deleteAndSaveCountries(response.getCountries(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.COUNTRIES);

                    loadCurrencies();

                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.COUNTRIES);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadCurrencies();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Currencies always lead to cost types, whatever the outcome of this request.
     */
    private void loadCurrencies() {
        if (!forceUpdate && session.getUpdateGetSetupCurrencies() != 1) {
            loadCostTypes();
        } else {
            restClient.getSetupCurrencies(new BaseCallback<SetupCurrenciesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCurrenciesResponse response) {
                    dataManager.deleteAndSaveCurrencies(response.getCurrencies(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.CURRENCIES);

                    loadCostTypes();

                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.CURRENCIES);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadCostTypes();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Formats a timestamp as a since-date, or returns empty when it is 0 or less; it ignores
     * forceUpdate, so callers check that themselves.
     */
    private String getSetupLastSyncDateTimeUtc(long lastUpdatedTimestamp) {
        return lastUpdatedTimestamp > 0 ? dateFormat.format(new Date(lastUpdatedTimestamp)) : "";
    }

    /**
     * Advances the last-updated timestamp only if nothing failed or the sole failure is
     * DIMENSION_VALUES, e.g. a set of {COUNTRIES} keeps the old timestamp so the next sync asks
     * again from the earlier date.
     */
    private void saveSyncState() {
        Set<SettingRequestType> failedSettingsRequests = userSettings.getFailedSettingsRequests();
        if (failedSettingsRequests.isEmpty()
                || failedSettingsRequests.size() == 1
                && failedSettingsRequests.contains(SettingRequestType.DIMENSION_VALUES)) {
            userSettings.setLastUpdatedTimestamp(lastSyncTime);
        }
        // Settings are saved even when the timestamp is not advanced, so the failed-request set is
        // kept.
        dataManager.saveUserSettings(userSettings);
    }

    /**
     * Entry to the setup chain, started by user info in SETTINGS; with forceUpdate false it needs
     * a non-null session.
     */
    protected void getSetupDimensions() {
        if (!forceUpdate && session.getUpdateGetSetupDimension() != 1) {
            loadDimensionValues();
        } else {
            restClient.getSetupDimensions(new BaseCallback<SetupDimensionResponse>() {
                @Override
                protected void onRequestSuccess(SetupDimensionResponse response) {
                    dataManager.deleteAndSaveDimensions(response.getDimensions(), currentUser.getHomeEms());

                    userSettings.removeFailedSettingsRequests(SettingRequestType.SETUP_DIMENSIONS);

                    loadDimensionValues();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.SETUP_DIMENSIONS);
                    }
                    if (isContinueUpdateIfOneRequestFailed) {
                        handleRequestFailed(t);
                        loadDimensionValues();
                    } else {
                        onFailListener.onUpdatedFail(t);
                    }
                }
            }, "", "");
        }
    }

    /**
     * Requests user info, stores the user and related lists, sets up userSettings, and then ends
     * sign-in or starts the setup chain for settings.
     */
    protected void getUserInfo() {
        // User info is fetched on a forced update or when the session flags it. Otherwise sign-in
        // finishes at once, and settings go straight to the setup steps with the stored user.
        if (forceUpdate || session.getUpdateGetUserInfo() == 1) {
            // The value "1" is sent when an earlier response was marked broken, so the server
            // knows the last user info was invalid.
            String userInfoBrokenFlag = null;
            if (userSettings != null
                    && userSettings.getFailedSettingsRequests().contains(SettingRequestType.USER_INFO_BROKEN)) {
                userInfoBrokenFlag = "1";
            }
            restClient.getUserInfo(new BaseCallback<UserInfoResponse>() {
                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!(t instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.USER_INFO);
                    }

                    // A user-info failure always stops the chain, whatever
                    // isContinueUpdateIfOneRequestFailed says.
                    onFailListener.onUpdatedFail(t);
                }

                @Override
                protected void onRequestSuccess(UserInfoResponse response) {
                    currentUser = response.getUser();
                    User user = response.getUser();
                    String employeeId = user.getEmployeeId();

                    // The dashboard config is checked against the new user before anything else
                    // from the response is saved.
                    dataManager.checkAndUpdatedDashboardConfig(user, true);

                    dataManager.saveCars(user.getCars(), employeeId);
                    dataManager.saveImageLinks(user.getImageLinks(), employeeId);
                    dataManager.saveMembers(user.getApproverEmplList(), employeeId);

                    // Each of these lists replaces the stored one only when non-empty, so a null
                    // or empty list leaves the local data as it was.
                    List<Company> companies = user.getCompanies();
                    if (companies != null && !companies.isEmpty()) {
                        dataManager.deleteAndSaveCompanies(companies, employeeId);
                    }

                    List<ExtraHours> extraHoursList = user.getExtraHoursList();
                    if (extraHoursList != null && !extraHoursList.isEmpty()) {
                        dataManager.deleteAndSaveExtraHours(extraHoursList, employeeId);
                    }

                    List<PerDiem> perDiemList = user.getPerDiemList();
                    if (perDiemList != null && !perDiemList.isEmpty()) {
                        dataManager.deleteAndSavePerDiemList(perDiemList, employeeId);
                    }

                    List<PerDiemDayTrip> perDiemListDayTrip = user.getPerDiemListDayTrip();
                    if (perDiemListDayTrip != null && !perDiemListDayTrip.isEmpty()) {
                        dataManager.deleteAndSavePerDiemListDT(perDiemListDayTrip, employeeId);
                    }

                    List<SecretaryUser> secretaryEmplList = user.getSecretaryEmplList();
                    if (secretaryEmplList != null && !secretaryEmplList.isEmpty()) {
                        dataManager.deleteAndSaveSecretaryUsers(secretaryEmplList, employeeId);
                    }

                    if (presenterType == PresenterType.SIGN_IN) {
                        // reuse stored settings of this employee, forcing a full resync
                        UserSettings settings = dataManager.loadUserSettings(employeeId);
                        // Stored settings for the employee win, with both timestamps reset to -1
                        // so the next sync fetches everything and replaces stored dimension
                        // values.
                        if (settings != null) {
                            userSettings = settings;
                            userSettings.setLastUpdatedTimestamp(-1);
                            userSettings.setDimValuesUpdatedTimestamp(-1);
                        } else {
                            // For a new employee the settings created at session time are adopted
                            // and given the employee id and home EMS path.
                            userSettings.setEmployeeId(employeeId);
                            userSettings.setFilePath(user.getHomeEms());
                        }

                        // a passcode with face/touch id needs a ready fingerprint sensor
                        if (user.getNgo() == 1 || user.getEnablePasscode() == 1) {
                            // When the face or touch id option is on but the sensor is not ready,
                            // sign-in stops before the user is saved, and no listener is called.
                            if (user.getEnablePasscodeFaceTouchId() == 1
                                    && FingerprintUtils.checkSensorState(applicationContext) != FingerprintUtils.SensorState.READY) {
                                if (isViewBinded()) {
                                    view().showPasscodeNotConfiguredDialog();
                                }
                                hideProgressFragment();
                                return;
                            }
                        }

                        // Marks the setup steps as outstanding, since sign-in does not run them;
                        // cost types and categories are added only for enabled modules, and unit
                        // types and IMS accounts are not included.
                        HashSet<SettingRequestType> failedRequests = new HashSet<>(Arrays.asList(
                                SettingRequestType.SETUP_DIMENSIONS,
                                SettingRequestType.DIMENSION_VALUES,
                                SettingRequestType.COUNTRIES,
                                SettingRequestType.CURRENCIES,
                                SettingRequestType.SYS_ACC
                        ));

                        if (user.getEnableModuleExpenses() == 1) {
                            failedRequests.add(SettingRequestType.COST_TYPES);
                        }
                        if (user.getEnableModuleTime() == 1) {
                            failedRequests.add(SettingRequestType.CATEGORIES);
                        }

                        // This replaces the whole set, so any earlier entries, broken-user flag
                        // included, are dropped before the validity check below.
                        userSettings.setFailedSettingsRequests(failedRequests);
                    }

                    // The broken flag follows the latest response: set for an invalid user and
                    // cleared for a valid one, and sent back as "1" on the next request.
                    if (!user.isUserValid()) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN);
                    } else {
                        userSettings.removeFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN);
                    }
                    userSettings.removeFailedSettingsRequests(SettingRequestType.USER_INFO);
                    // Settings are saved before the user so the failed set and path are stored
                    // even if later steps fail.
                    dataManager.saveUserSettings(userSettings);

                    dataManager.saveUser(user);

                    List<DimensionValue> dimensionValues = user.getDimensionValues();
                    dataManager.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, getFilteredEmsId(user));
                    // The employee is marked as logged in only after the user and dimension values
                    // are saved.
                    dataManager.setLoggedInUser(employeeId);

                    if (presenterType == PresenterType.SIGN_IN) {
                        onSuccessListener.onUpdatedSuccess();
                    }

                    // The settings refresh drops non-favorite data for the employee before running
                    // the setup chain.
                    if (presenterType == PresenterType.SETTINGS) {
                        dataManager.deleteNotFavorite(employeeId);

                        getSetupDimensions();
                    }
                }
            }, "", userInfoBrokenFlag);
        } else {
            // When user info is skipped, SETTINGS needs the stored user so the setup callbacks
            // have a currentUser.
            if (presenterType != PresenterType.SETTINGS) {
                onSuccessListener.onUpdatedSuccess();
            } else {
                currentUser = dataManager.getUser();
                getSetupDimensions();
            }
        }
    }

    /**
     * Starts the whole sync; callbacks run it from here through to one of the listeners.
     */
    protected void loadAccountSettings() {
        getSessionId();
    }

    /**
     * Picks between the short sign-in flow and the full settings sync.
     */
    public enum PresenterType {
        SIGN_IN, SETTINGS
    }
}
