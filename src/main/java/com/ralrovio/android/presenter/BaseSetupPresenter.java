/*
 * Runs a chain of asynchronous setup requests that download reference data and store it through
 * dataManager: dimensions, dimension values, countries, currencies, cost types, system accounts,
 * categories, unit types, invoice accounts and companies. loadSettings starts the chain either at
 * getSessionId, which goes on to user info, or directly at getSetupDimensions. Every later step is
 * started from the previous request's success or failure callback, so the steps run one after
 * another and normally end in updateFinished. A step sends its request when forceRefresh is on,
 * when the session flags that type with 1, or when an earlier attempt left the type in the
 * failed-request set of the shared userSettings; several steps are also skipped when the user's
 * module flag is not 1. updateFinished saves userSettings, moves the last-update mark forward when
 * nothing except dimension values failed, and clears the in-progress flag.
 */
package com.ralrovio.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.responses.DimensionValuesResponse;
import com.ralrovio.android.model.network.responses.GetSetupSystemAccountsResponse;
import com.ralrovio.android.model.network.responses.GetSetupUnitTypesResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.ralrovio.android.model.network.responses.SetupDimensionResponse;
import com.ralrovio.android.model.network.responses.approve.GetSetupCompaniesResponse;
import com.ralrovio.android.model.network.responses.capture.SessionIdResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCostTypesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCountriesResponse;
import com.ralrovio.android.model.network.responses.capture.SetupCurrenciesResponse;
import com.ralrovio.android.model.network.responses.capture.UserInfoResponse;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.Session;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.ims.SetupImsAccountsResponse;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.presenter.dashboard.myactions.ApprovalPresenter;
import com.ralrovio.android.transactions.weeklyreport.GroupType;
import com.ralrovio.android.view.IView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Subclasses start a sync with loadSettings and can override the protected hooks userUpdated,
 * companiesUpdated and updateFinished, which the chain calls at fixed points.
 */
public abstract class BaseSetupPresenter<V extends IView, S extends BaseState> extends BasePresenter<V, S> {
    /**
     * Set true by loadSettings; set back to false by updateFinished and by the session and
     * user-info failure paths, so subclasses can read it to tell whether a sync is running.
     */
    protected boolean updatingSettingsInProgress = false;
    /**
     * Carries the per-type update flags, where 1 means request that type, and after getSessionId
     * succeeds also the server session; it stays null until the extras or a session response
     * supply it, which is why most checks test session != null first.
     */
    private Session session;
    /**
     * Shared by every step: each one reads and edits its failed-request set, and updateFinished
     * persists it.
     */
    private UserSettings userSettings;
    private SimpleDateFormat utcDateFormat;
    /**
     * When true, every gated step sends its request regardless of session flags, and
     * syncDimensionValues sends an empty since-date to ask for a full download.
     */
    private boolean forceRefresh = false;
    /**
     * One-shot flag: loadSettings clears it after using it, so a second call takes the normal
     * path.
     */
    private boolean updateOnDemand = false;
    /**
     * Becomes the stored last-update timestamp in updateFinished. It is set from the extras, set
     * to the current time by getSessionId, and put back to the stored timestamp when the session
     * request fails. On any other path it keeps its earlier value, which starts at 0.
     */
    private long syncStartTime;
    /**
     * Time taken just before the dimension-values request; it is stored only after that request
     * succeeds.
     */
    private long lastDimensionSyncTime;
    /**
     * Read once here and used as the storage key by most deleteAndSave calls; it stays null when
     * no user is logged in at construction.
     */
    private String homeEms;

    public BaseSetupPresenter(Context applicationContext, Bundle extras) {
        super(applicationContext);//receive from bundle

        // The presence of this key alone switches on on-demand mode. A missing flag key defaults
        // to 0, so that type is requested only if forced or previously failed. No user-info flag
        // is set because the on-demand path starts at getSetupDimensions and never reaches
        // getUserInfo.
        if (extras != null && extras.containsKey("extra_update_on_demand")) {
            this.updateOnDemand = true;
            this.syncStartTime = extras.getLong("extra_last_sync", 0);
            // A locally built Session that carries only the update flags and no session id.
            this.session = new Session();
            this.session.setDoForceSync(extras.getInt("extra_do_force_sync", 0));
            this.session.setUpdateGetSetupDimension(extras.getInt("extra_update_setup_dim", 0));
            this.session.setUpdateGetDimensionValues(extras.getInt("extra_update_dim_value", 0));
            this.session.setUpdateGetSetupCountries(extras.getInt("extra_update_countries", 0));
            this.session.setUpdateGetSetupCurrencies(extras.getInt("extra_update_currencies", 0));
            this.session.setUpdateGetSetupCostTypes(extras.getInt("extra_update_cost_types", 0));
            this.session.setUpdateGetSetupSystemAccounts(extras.getInt("extra_update_sys_acc", 0));
            this.session.setUpdateGetSetupCategories(extras.getInt("extra_update_categories", 0));
            this.session.setUpdateGetSetupPDAddDeduct(extras.getInt("extra_update_pd_deduct", 0));
            this.session.setUpdateGetSetupPDExtraHours(extras.getInt("extra_update_pd_extra_hours", 0));
            this.session.setUpdateGetSetupUnits(extras.getInt("extra_update_get_setup_units", 0));
            this.session.setUpdateGetSetupImsAccount(extras.getInt("extra_update_get_setup_ims", 0));
        }

        if (dataManager.isUserLoggedIn()) {
            homeEms = dataManager.getMainUser().getHomeEms();
        }
        // Example: a timestamp of 86,400,000 ms formats as "02-01-1970 00-00-00", because the zone
        // is fixed to UTC whatever the device zone is.
        this.utcDateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String user = dataManager.getLoggedInUser();
        // If nothing is saved for this user, start from new settings grouped by CATEGORY;
        // loadSettings repeats the same fallback.
        userSettings = dataManager.loadUserSettings(user);
        if (userSettings == null) {
            userSettings = new UserSettings();
            userSettings.setWtrGroupType(GroupType.CATEGORY);
        }
    }

    /**
     * On success the stored countries are replaced under homeEms and the failed mark is cleared;
     * on success, on failure and when no request is sent, the chain goes on to syncCurrencies.
     */
    private void syncCountries() {
        if (forceRefresh
                || (session != null && session.getUpdateGetSetupCountries() == 1)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.COUNTRIES)) {
            restClient.getCountries(new BaseCallback<SetupCountriesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCountriesResponse data) {
                    dataManager.deleteAndSaveCountries(data.getCountries(), homeEms);
                    userSettings.removeFailedSettingsRequests(SettingRequestType.COUNTRIES);
                    syncCurrencies();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    // Connectivity errors are not recorded, so an offline run does not mark the
                    // type; any other error adds COUNTRIES, which makes the next run request it
                    // even without a session flag.
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.COUNTRIES);
                    }
                    handleRequestFailed(error);
                    // A failed request does not stop the chain; the next step still runs.
                    syncCurrencies();
                }
            }, "", "");
        } else {
            syncCurrencies();
        }
    }

    /**
     * Same gating and failure rule as countries; every branch continues with syncCostTypes.
     */
    private void syncCurrencies() {
        if (forceRefresh
                || (session != null && session.getUpdateGetSetupCurrencies() == 1)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.CURRENCIES)) {
            restClient.getSetupCurrencies(new BaseCallback<SetupCurrenciesResponse>() {
                @Override
                protected void onRequestSuccess(SetupCurrenciesResponse data) {
                    dataManager.deleteAndSaveCurrencies(data.getCurrencies(), homeEms);
                    userSettings.removeFailedSettingsRequests(SettingRequestType.CURRENCIES);
                    syncCostTypes();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.CURRENCIES);
                    }
                    handleRequestFailed(error);
                    syncCostTypes();
                }
            }, "", "");
        } else {
            syncCostTypes();
        }
    }

    /**
     * Runs only when the invoices module flag is 1. On success it also stores the dimension values
     * sent with the accounts under the main user's dim value path. Every branch leads to
     * syncCompanies.
     */
    private void syncImsAccounts() {
        User mainUser = dataManager.getUser();
        if (mainUser != null && mainUser.getEnableModuleInvoices() == 1) {
            if (forceRefresh
                    || (session != null && session.getUpdateGetSetupImsAccount() == 1)
                    || userSettings.getFailedSettingsRequests().contains(SettingRequestType.IMS_ACCOUNT)) {

                restClient.getSetupImsAccounts(new BaseCallback<SetupImsAccountsResponse>() {
                    @Override
                    protected void onRequestSuccess(SetupImsAccountsResponse data) {
                        dataManager.deleteAndSaveInvoiceAccount(data.getAccounts(), homeEms);
                        userSettings.removeFailedSettingsRequests(SettingRequestType.IMS_ACCOUNT);
                        User mainUser = dataManager.getMainUser();
                        List<DimensionValue> dimensionValues = data.getDimensions();
                        dataManager.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, mainUser.getDimValuePath());
                        syncCompanies();
                    }

                    @Override
                    protected void onRequestFailed(Throwable error) {
                        if(!(error instanceof NoConnectivityException)) {
                            userSettings.addFailedSettingsRequests(SettingRequestType.IMS_ACCOUNT);
                        }
                        handleRequestFailed(error);
                        syncCompanies();
                    }
                }, "", "");
            } else {
                syncCompanies();
            }
        } else {
            syncCompanies();
        }
    }


    /**
     * Home EMS of the selected user, or null when none is selected; it is sent with the companies
     * request.
     */
    private String getFilePath() {
        if (dataManager.isUserSelected()) {
            return dataManager.getUser().getHomeEms();
        } else {
            return null;
        }
    }

    /**
     * Needs an available session: when there is none it returns at once, and none of the later
     * steps, updateFinished included, is called from here.
     */
    private void getSetupDimensions() {
        if (!isSessionAvailable()) {
            return;
        }
        String employeeId = dataManager.getUser().getEmployeeId();
        // Runs on every pass that gets past the session check, even when the dimensions themselves
        // are not requested.
        dataManager.deleteNotFavorite(employeeId);

        if (forceRefresh
                || (session != null && session.getUpdateGetSetupDimension() == 1)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.SETUP_DIMENSIONS)) {

            restClient.getSetupDimensions(new BaseCallback<SetupDimensionResponse>() {
                @Override
                protected void onRequestSuccess(SetupDimensionResponse data) {
                    dataManager.deleteAndSaveDimensions(data.getDimensions(), homeEms);
                    userSettings.removeFailedSettingsRequests(SettingRequestType.SETUP_DIMENSIONS);
                    syncDimensionValues();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.SETUP_DIMENSIONS);
                    }
                    handleRequestFailed(error);
                    syncDimensionValues();
                }
            }, "", "");
        } else {
            syncDimensionValues();
        }
    }

    /**
     * Requests user info when the main user's solution is professional, the session flags it, or
     * an earlier attempt failed or returned an invalid user. session is dereferenced without a
     * null check; this method is only called from getSessionId's success path, where session has
     * just been assigned.
     */
    private void getUserInfo() {
        User mainUser = dataManager.getMainUser();
        boolean requestDone = mainUser != null && mainUser.getSolution() == Solution.professional;
        if (requestDone ||
                session.getUpdateGetUserInfo() == 1
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.USER_INFO)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.USER_INFO_BROKEN)) {

            String doForceSync = null;
            // USER_INFO_BROKEN is set when the last response failed isUserValid; the request then
            // sends doForceSync "1", otherwise null.
            if (userSettings.getFailedSettingsRequests().contains(SettingRequestType.USER_INFO_BROKEN)) {
                doForceSync = "1";
            }

            restClient.getUserInfo(new BaseCallback<UserInfoResponse>() {
                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.USER_INFO);
                    }
                    // A user-info failure ends the chain: updateFinished runs and all later steps
                    // are skipped.
                    updatingSettingsInProgress = false;
                    handleRequestFailed(error);
                    updateFinished();
                }

                @Override
                protected void onRequestSuccess(UserInfoResponse data) {
                    User user = data.getUser();

                    dataManager.checkAndUpdatedDashboardConfig(user, true);

                    String employeeId = user.getEmployeeId();

                    dataManager.saveCars(user.getCars(), employeeId);

                    dataManager.saveImageLinks(user.getImageLinks(), employeeId);

                    dataManager.saveMembers(user.getApproverEmplList(), employeeId);

                    // Each list is stored under the employee id; a null or empty list is skipped,
                    // so rows stored earlier stay in place rather than being cleared.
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

                    List<PerDiemDayTrip> listDayTrip = user.getPerDiemListDayTrip();
                    if (listDayTrip != null && !listDayTrip.isEmpty()) {
                        dataManager.deleteAndSavePerDiemListDT(listDayTrip, employeeId);
                    }

                    List<SecretaryUser> secretaryUsers = user.getSecretaryEmplList();
                    if (secretaryUsers != null && !secretaryUsers.isEmpty()) {
                        dataManager.deleteAndSaveSecretaryUsers(secretaryUsers, employeeId);
                    }

                    dataManager.saveUser(user);

                    List<DimensionValue> dimensionValues = user.getDimensionValues();
                    // The key comes from getDimensionPath, so users with filtered dimensions get
                    // their values stored per employee.
                    dataManager.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, getDimensionPath(user));


                    // Listeners are notified before the file path, employee id and broken-user
                    // flags below are updated.
                    userUpdated();

                    // The file path and employee id are filled only when empty; values already set
                    // are kept.
                    if (TextUtils.isEmpty(userSettings.getFilePath())) {
                        userSettings.setFilePath(user.getHomeEms());
                    }

                    if (TextUtils.isEmpty(userSettings.getEmployeeId())) {
                        userSettings.setEmployeeId(employeeId);
                    }

                    // An invalid user is marked USER_INFO_BROKEN, so the next run requests user
                    // info again with doForceSync "1"; a valid user clears the mark.
                    if (!user.isUserValid()) {

                        userSettings.addFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN);

                    } else {
                        userSettings.removeFailedSettingsRequests(SettingRequestType.USER_INFO_BROKEN);
                    }
                    userSettings.removeFailedSettingsRequests(SettingRequestType.USER_INFO);
                    getSetupDimensions();
                }
            }, "", "", "", doForceSync);
        } else {
            getSetupDimensions();
        }
    }

    /**
     * Example: enableFilteredDim 1 returns the employee id; any other value, such as 0, returns
     * the home EMS.
     */
    private String getDimensionPath(User user) {
        if (user.getEnableFilteredDim() == 1) {
            return user.getEmployeeId();
        } else {
            return user.getHomeEms();
        }
    }

    private void syncDimensionValues() {
        // Taken before the request, so the stored mark is no later than the moment the request was
        // sent.
        lastDimensionSyncTime = System.currentTimeMillis();
        if (forceRefresh
                || (session != null && session.getUpdateGetDimensionValues() == 1)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.DIMENSION_VALUES)) {
            restClient.getDimensionValues(new BaseCallback<DimensionValuesResponse>() {
                @Override
                protected void onRequestSuccess(DimensionValuesResponse data) {
                    List<DimensionValue> dimensionValues = data.getDimensionValues();
                    String employeeId = dataManager.getMainUser().getEmployeeId();
                    // A forced run, a doForceSync of 1, or a timestamp of 0 or less (never synced)
                    // replaces all stored values; otherwise the received values are merged with
                    // saveDimensionValues.
                    if (forceRefresh
                            || (session != null && session.getDoForceSync() == 1)
                            || userSettings.getDimValuesUpdatedTimestamp() <= 0) {
                        dataManager.deleteAndSaveDimensionValues(dimensionValues, employeeId, data.getRestrictedToAccountsLevel());
                    } else {
                        dataManager.saveDimensionValues(dimensionValues, employeeId, data.getRestrictedToAccountsLevel());
                    }
                    userSettings.setDimValuesUpdatedTimestamp(lastDimensionSyncTime);
                    userSettings.removeFailedSettingsRequests(SettingRequestType.DIMENSION_VALUES);
                    syncCountries();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.DIMENSION_VALUES);
                    }
                    handleRequestFailed(error);
                    syncCountries();
                }
            }, forceRefresh ? "" : getSetupLastSyncDateTimeUtc(session != null ? session.getDoForceSync() : 0, userSettings.getDimValuesUpdatedTimestamp()), "");
        } else {
            syncCountries();
        }
    }

    /**
     * Employee id of the selected user, or null when none is selected; it is sent with the
     * companies request.
     */
    private String getSelectedEmployeeId() {
        if (dataManager.isUserSelected()) {
            return dataManager.getUser().getEmployeeId();
        } else {
            return null;
        }
    }

    /**
     * Runs only when the time module flag is 1; every branch continues with syncUnitTypes.
     */
    private void syncCategories() {
        User mainUser = dataManager.getUser();
        if (mainUser != null && mainUser.getEnableModuleTime() == 1) {
            if (forceRefresh
                    || (session != null && session.getUpdateGetSetupCategories() == 1)
                    || userSettings.getFailedSettingsRequests().contains(SettingRequestType.CATEGORIES)) {
                restClient.getSetupCategories(new BaseCallback<SetupCategoriesResponse>() {
                    @Override
                    protected void onRequestSuccess(SetupCategoriesResponse data) {
                        dataManager.deleteAndSaveCategories(data.getCategories(), homeEms);
                        userSettings.removeFailedSettingsRequests(SettingRequestType.CATEGORIES);
                        syncUnitTypes();
                    }

                    @Override
                    protected void onRequestFailed(Throwable error) {
                        if(!(error instanceof NoConnectivityException)) {
                            userSettings.addFailedSettingsRequests(SettingRequestType.CATEGORIES);
                        }
                        handleRequestFailed(error);
                        syncUnitTypes();
                    }
                }, "", "");
            } else {
                syncUnitTypes();
            }
        } else {
            syncUnitTypes();
        }
    }

    /**
     * Last step of the chain. When the approve module flag is 1 it always sends the request, with
     * no force, session-flag or failed-set check. The stored companies are replaced only when the
     * list is non-empty. Success calls updateFinished and then companiesUpdated; failure calls
     * only updateFinished.
     */
    private void syncCompanies() {
        User mainUser = dataManager.getUser();
        if (mainUser != null && mainUser.getEnableModuleApprove() == 1) {
            restClient.getSetupCompanies(new BaseCallback<GetSetupCompaniesResponse>() {
                @Override
                protected void onRequestSuccess(GetSetupCompaniesResponse data) {
                    List<Company> companies = data.getCompanies();
                    if (companies != null && !companies.isEmpty()) {
                        dataManager.deleteAndSaveCompanies(companies, dataManager.getUser().getEmployeeId());
                    }
                    userSettings.removeFailedSettingsRequests(SettingRequestType.COMPANIES);
                    updateFinished();
                    companiesUpdated();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.COMPANIES);
                    }
                    handleRequestFailed(error);
                    updateFinished();
                }
            }, "", getFilePath(), getSelectedEmployeeId());
        } else {
            updateFinished();
        }
    }

    /**
     * Same gating and failure rule as the other setup steps; every branch continues with
     * syncCategories.
     */
    private void syncSystemAccounts() {
        if (forceRefresh
                || (session != null && session.getUpdateGetSetupSystemAccounts() == 1)
                || userSettings.getFailedSettingsRequests().contains(SettingRequestType.SYS_ACC)) {
            restClient.getSetupSystemAccounts(new BaseCallback<GetSetupSystemAccountsResponse>() {
                @Override
                protected void onRequestSuccess(GetSetupSystemAccountsResponse data) {
                    dataManager.deleteAndSaveSysAccounts(data.getSysAccounts(), homeEms);
                    userSettings.removeFailedSettingsRequests(SettingRequestType.SYS_ACC);
                    syncCategories();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!(error instanceof NoConnectivityException)) {
                        userSettings.addFailedSettingsRequests(SettingRequestType.SYS_ACC);
                    }
                    handleRequestFailed(error);
                    syncCategories();
                }
            }, "", "");
        } else {
            syncCategories();
        }
    }

    /**
     * Runs only when the unit module flag is 1; every branch continues with syncImsAccounts.
     */
    private void syncUnitTypes() {
        User mainUser = dataManager.getUser();
        if (mainUser != null && mainUser.getEnableModuleUnit() == 1) {
            if (forceRefresh
                    || (session != null && session.getUpdateGetSetupUnits() == 1)
                    || userSettings.getFailedSettingsRequests().contains(SettingRequestType.UNIT_TYPES)) {
                restClient.getSetupUnitTypes(new BaseCallback<GetSetupUnitTypesResponse>() {
                    @Override
                    protected void onRequestSuccess(GetSetupUnitTypesResponse data) {
                        // This local hides the field, so unit types are keyed by the current
                        // user's home EMS rather than the value taken in the constructor.
                        String homeEms = dataManager.getUser().getHomeEms();
                        dataManager.deleteAndSaveUnitTypes(data.getUnitTypes(), homeEms);
                        userSettings.removeFailedSettingsRequests(SettingRequestType.UNIT_TYPES);
                        syncImsAccounts();
                    }

                    @Override
                    protected void onRequestFailed(Throwable error) {
                        if(!(error instanceof NoConnectivityException)) {
                            userSettings.addFailedSettingsRequests(SettingRequestType.UNIT_TYPES);
                        }
                        handleRequestFailed(error);
                        syncImsAccounts();
                    }
                }, "", "");
            } else {
                syncImsAccounts();
            }
        } else {
            syncImsAccounts();
        }
    }

    /**
     * Runs only when the expenses module flag is 1. On success it also stores the dimension values
     * returned with the cost types, keyed by getDimensionPath of the main user.
     */
    private void syncCostTypes() {
        User mainUser = dataManager.getUser();
        if (mainUser != null && mainUser.getEnableModuleExpenses() == 1) {
            if (forceRefresh
                    || (session != null && session.getUpdateGetSetupCostTypes() == 1)
                    || userSettings.getFailedSettingsRequests().contains(SettingRequestType.COST_TYPES)) {
                restClient.getSetupCostTypes(new BaseCallback<SetupCostTypesResponse>() {
                    @Override
                    protected void onRequestSuccess(SetupCostTypesResponse data) {
                        dataManager.deleteAndSaveCostTypes(data.getCostTypes(), homeEms);
                        userSettings.removeFailedSettingsRequests(SettingRequestType.COST_TYPES);

                        User mainUser = dataManager.getMainUser();
                        List<DimensionValue> dimensionValues = data.getDimensions();
                        dataManager.saveLSDimValues(dimensionValues, DimensionValueType.SAVED, getDimensionPath(mainUser));

                        syncSystemAccounts();
                    }

                    @Override
                    protected void onRequestFailed(Throwable error) {
                        if(!(error instanceof NoConnectivityException)) {
                            userSettings.addFailedSettingsRequests(SettingRequestType.COST_TYPES);
                        }
                        handleRequestFailed(error);
                        syncSystemAccounts();
                    }
                }, "", "");
            } else {
                syncSystemAccounts();
            }
        } else {
            syncSystemAccounts();
        }
    }

    /**
     * Sends a local broadcast with ApprovalPresenter's companies-updated action; it is called only
     * after a successful companies request.
     */
    protected void companiesUpdated() {
        Intent intent = new Intent(ApprovalPresenter.ACTION_COMPANIES_UPDATED);
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }

    /**
     * First step of the normal path. When both a stored state and an active trip exist, no request
     * is made and the run ends at once through updateFinished.
     */
    protected void getSessionId() {
        if (dataManager.readState() != null && dataManager.getActiveTrip() != null) {
            updateFinished();
            return;
        }
        String email = dataManager.getEmployeeUid();
        String passHash = dataManager.getUserPassword();
        String hash = dataManager.getCompanyUid();
        // Taken before the request, so updateFinished can store when this run began.
        syncStartTime = System.currentTimeMillis();
        restClient.getSessionId(email, passHash, hash, new BaseCallback<SessionIdResponse>() {
            @Override
            protected void onRequestFailed(Throwable error) {
                if(!(error instanceof NoConnectivityException)) {
                    userSettings.addFailedSettingsRequests(SettingRequestType.SESSION);
                }
                // Puts back the stored mark, so a failed session request never moves the
                // last-update timestamp forward.
                syncStartTime = userSettings.getLastUpdatedTimestamp();
                updatingSettingsInProgress = false;
                handleRequestFailed(error);
                updateFinished();
            }

            @Override
            protected void onRequestSuccess(SessionIdResponse data) {
                // Replaces any session built from the extras; the rest of the chain reads its
                // update flags, and the client uses its id for later requests.
                session = data.getSession();
                String sessionId = session.getSessionId();
                restClient.setSessionId(sessionId);
                // An empty session id counts as a failure: SESSION is marked and the chain ends
                // without fetching user info.
                if (TextUtils.isEmpty(sessionId)) {
                    userSettings.addFailedSettingsRequests(SettingRequestType.SESSION);
                    updatingSettingsInProgress = false;
                    updateFinished();
                } else {
                    userSettings.removeFailedSettingsRequests(SettingRequestType.SESSION);
                    getUserInfo();
                }
            }
        }, getSetupLastSyncDateTimeUtc(userSettings.getLastUpdatedTimestamp()), false);
    }

    /**
     * Example: forceSync 1 returns "" whatever the timestamp; forceSync 0 with 86,400,000 returns
     * "02-01-1970 00-00-00".
     */
    protected String getSetupLastSyncDateTimeUtc(int forceSync, long timeStamp) {
        if (forceSync == 1) {
            return "";
        } else {
            return getSetupLastSyncDateTimeUtc(timeStamp);
        }
    }

    /**
     * Settings are reloaded on each call so that the failed set and timestamps saved by earlier
     * runs apply. Three paths: on-demand, first initialization, or the normal session path.
     */
    public void loadSettings() {
        updatingSettingsInProgress = true;

        String user = dataManager.getLoggedInUser();
        userSettings = dataManager.loadUserSettings(user);
        if (userSettings == null) {
            userSettings = new UserSettings();
            userSettings.setWtrGroupType(GroupType.CATEGORY);
        }

        if (updateOnDemand) {
            // On demand, a full refresh happens only when doForceSync is 1. The chain skips the
            // session and user-info steps and uses the flags from the extras.
            forceRefresh = session != null && session.getDoForceSync() == 1;
            updateOnDemand = false;
            getSetupDimensions();
        } else {
            if (!dataManager.isSettingsInitialized()) {
                // Before the first finished run, everything is requested, starting at dimensions
                // without requesting a new session.
                forceRefresh = true;
                getSetupDimensions();
            } else {
                forceRefresh = false;
                getSessionId();
            }
        }
    }

    protected void updateFinished() {

        // Example: an empty set or {DIMENSION_VALUES} moves the mark forward; {COUNTRIES} or
        // {DIMENSION_VALUES, COUNTRIES} keeps the old mark. Dimension values have their own
        // timestamp, so they alone do not block it.
        Set<SettingRequestType> failedSettingsRequests = userSettings.getFailedSettingsRequests();
        if (failedSettingsRequests.isEmpty()
                || failedSettingsRequests.size() == 1
                && failedSettingsRequests.contains(SettingRequestType.DIMENSION_VALUES)
                ) {
            userSettings.setLastUpdatedTimestamp(syncStartTime);
        }
        // Saved whatever the outcome, so failed marks carry over to the next run.
        dataManager.saveUserSettings(userSettings);


        // Set after the first finished run even if steps failed, so the next loadSettings goes
        // through getSessionId instead of the full refresh.
        if (!dataManager.isSettingsInitialized()) {
            dataManager.setSettingsInitialized(true);
        }
        updatingSettingsInProgress = false;
    }

    /**
     * Sends a local "action_user_loaded" broadcast; it is called after user info has been stored.
     */
    protected void userUpdated() {
        Intent intent = new Intent("action_user_loaded");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }

    /**
     * Returns "" for 0 or negative timestamps, which the chain sends as an empty since-date.
     */
    protected String getSetupLastSyncDateTimeUtc(long timeStamp) {
        if (timeStamp > 0) {
            return utcDateFormat.format(new Date(timeStamp));
        } else {
            return "";
        }
    }

    /**
     * If the user has been logged out by the time the view changes, logs out here and also tells
     * the view with a null argument.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        if (!dataManager.isUserLoggedIn()) {
            logout();
            view().logout(null);
        }
    }
}
