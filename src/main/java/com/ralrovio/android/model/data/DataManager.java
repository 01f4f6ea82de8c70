/*
 * Gives the app one object for reading and writing its local data, backed by an injected
 * SharedPreferenceManager (`preferences`) and DatabaseManager (`database`). Most methods forward
 * straight to one of the two stores. Some first stamp an employee id or file path on each list
 * item, or copy saved favorite flags onto fresh lists, before the database replaces the stored
 * set. The class caches the main user, the selected user's settings, the logged-in user's settings
 * and the pscd hash and salt; the constructor, setUserLoggedIn, setSelectedUser,
 * removeSelectedUser and logout keep these in step. Dimension-value saves run in order on one
 * background thread, with duplicate requests dropped, and the dashboard widgets and tab-bar
 * actions are built or toggled from each user's module flags.
 */
package com.ralrovio.android.model.data;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.BuildConfig;
import com.ralrovio.android.extensions.StringKt;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.database.DatabaseManager;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.approve.Member;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTransactionResponse;
import com.ralrovio.android.model.network.responses.data.widgets.WidgetUnsettled;
import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.model.objects.DeclineReason;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;
import com.ralrovio.android.model.objects.favorite.IUserFavorite;
import com.ralrovio.android.model.objects.invoice.InvoiceAccount;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.mileage.Purpose;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.perdiem.Deduct;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.objects.widgets.ExpensesMonth;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.model.objects.widgets.app.WidgetApprovals;
import com.ralrovio.android.model.objects.widgets.app.WidgetCompany;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyAction;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyActionModule;
import com.ralrovio.android.model.utils.DashboardUtils;
import com.ralrovio.android.model.utils.HashUtils;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import net.openid.appauth.AuthState;

import org.jetbrains.annotations.NotNull;

/**
 * This class implements {@link DataApi} and provides data management operations
 * for working with preferences and database.
 */
public class DataManager implements DataApi {
    /**
     * Preference store for session and company ids, counters, redirect URLs and the AppAuth state.
     * It is filled by the inject call at the start of the constructor, so nothing may read it
     * before that call.
     */
    @Inject
    SharedPreferenceManager preferences;
    /**
     * Database store for users, settings, reference lists, registrations, favorites and dashboard
     * entities. Most data methods in this class end in one call to it.
     */
    @Inject
    DatabaseManager database;

    /**
     * Hex hash that checkPscd compares against. It starts empty, is loaded from the logged-in
     * user's settings in the constructor, is replaced by setPscd or by checkPscd's MD5-to-SHA-256
     * step, and is set to null by removePscd.
     */
    private String pscdHash = "";
    /**
     * Salt paired with pscdHash. checkPscd treats a zero-length array as the signal to compare MD5
     * digests; any other salt must hold at least 16 bytes, because the salted branch copies
     * exactly 16 bytes from it twice.
     */
    private byte[] pscdSalt = new byte[0];
    /**
     * Employee id picked through setSelectedUser. Null or empty means no selection, and
     * getSelectedUser and isUserSelected both test it with TextUtils.isEmpty.
     */
    private String selectedUserId = null;
    /**
     * User returned by the no-argument getUser(). It follows the selected user after
     * setSelectedUser and the logged-in user otherwise. saveUser swaps it in place when the saved
     * user has the same employee id.
     */
    private User mainUser;
    /**
     * Settings read and written by the per-user toggles (camera roll, find receipt, find amount,
     * only Wi-Fi, remember country and currency, transfer on request, last country and currency).
     * They are reloaded whenever the selected user changes.
     */
    private UserSettings selectedUserSettings;
    /**
     * Settings of the logged-in user only. They hold the pscd hash and salt, the lock and
     * fingerprint flags, and the rate-dialog counter and date, and they stay on the logged-in user
     * even while another user is selected.
     */
    private UserSettings loggedInUserSettings;
    /**
     * One worker thread, so dimension-value tasks run one at a time in the order they were
     * submitted, and never on the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keys of dimension-value tasks that are queued or running. Every check, add and remove
     * synchronizes on this set. A request whose key is already here is dropped, not queued behind
     * the first one.
     */
    private HashSet<String> runningTaskKeys = new HashSet<>();

    /**
     * Injection must come first, because each later step reads preferences or database. Both
     * settings fields are loaded by separate calls with the same logged-in id, so they start out
     * describing the same user.
     */
    public DataManager() {
        RalrovioApplication.getAppComponent().inject(this);
        String loggedInUser = getLoggedInUser();
        // getMainUser goes through getUser, which reads the default database user when no one is
        // logged in, so mainUser can be set even before login.
        mainUser = getMainUser();
        selectedUserSettings = loadUserSettings(loggedInUser);
        loggedInUserSettings = loadUserSettings(loggedInUser);
        // Without stored settings the pscd hash stays empty and the salt stays zero-length, which
        // makes checkPscd return false.
        if (loggedInUserSettings != null) {
            pscdHash = loggedInUserSettings.getPscd();
            pscdSalt = loggedInUserSettings.getPscdSalt();
        }
    }

    /**
     * Deletes the trip only. removeActiveMileage calls deleteTripCoordinates before this to remove
     * the trip's points.
     */
    @Override
    public void deleteTrip(Trip trip) {
        database.deleteTrip(trip);
    }

    /**
     * Stores only latitude and longitude from the fix, together with the trip id and the point's
     * position in the track. The caller gets back the same TripCoordinate object that was handed
     * to the database.
     */
    @Override
    public TripCoordinate saveGpsLocation(Location location, long tripId, int position) {
        TripCoordinate tripCoordinate = new TripCoordinate();
        tripCoordinate.setLatitude(location.getLatitude());
        tripCoordinate.setLongitude(location.getLongitude());
        tripCoordinate.setTripId(tripId);
        tripCoordinate.setPosition(position);
        database.saveGpsLocation(tripCoordinate);
        return tripCoordinate;
    }

    @Override
    public void updateTrip(Trip trip) {
        database.updateTrip(trip);
    }

    @Override
    public List<Trip> getUntransferedTrips(String employeeId) {
        return database.getUntransferredTrips(employeeId);
    }

    @Override
    public Trip getTripById(long id) {
        return database.getTripById(id);
    }

    /**
     * removeActiveMileage treats a null result as "no active trip".
     */
    @Override
    public Trip getActiveTrip() {
        return database.getActiveTrip();
    }

    /**
     * Every approver is stamped with the given employee id before the stored set for that employee
     * is replaced, so the rows are filed under that id whatever value they held before.
     */
    @Override
    public void deleteAndSaveApprovers(List<Approver> approvers, String employeeId) {
        for (Approver approver : approvers) {
            approver.setEmployeeId(employeeId);
        }
        database.deleteAndSaveApprovers(approvers, employeeId);
    }

    /**
     * Read from preferences on every call. The constructor and setUserLoggedIn use this value as
     * the id for loading the user and its settings.
     */
    @Override
    public String getLoggedInUser() {
        return preferences.getLoggedInUser();
    }

    @Override
    public List<Approver> loadApprovers(String employeeId) {
        return database.loadApprovers(employeeId);
    }

    @Override
    public List<ImageLink> loadImageLinks(String employeeId) {
        return database.loadImageLinks(employeeId);
    }

    /**
     * Returns false when no logged-in settings are loaded. With a zero-length salt the stored hash
     * is compared with the MD5 of the input. On a match it moves to the salted scheme: it draws a
     * fresh 16-byte salt, takes SHA-256 over salt + pscd bytes + salt, and saves the new hash and
     * salt. With a salt present, only the salted SHA-256 comparison is done.
     */
    @Override
    public boolean checkPscd(String pscd) {
        if (loggedInUserSettings != null) {
            // A zero-length salt is what removePscd leaves and what the field starts with, so this
            // branch runs whenever no salt has been stored.
            if (pscdSalt.length == 0) {
                boolean result = HashUtils.MD5(pscd).equals(pscdHash);
                // The salt and hash are replaced only after the MD5 match succeeds, so a wrong
                // input leaves the stored values alone.
                if (result) {
                    try {
                        // The buffer is twice the salt length plus the input length. For a 4-byte
                        // UTF-8 input that is 16 + 4 + 16 = 36 bytes, with the second salt copy
                        // starting at offset 20.
                        pscdSalt = new byte[16];
                        HashUtils.random.nextBytes(pscdSalt);

                        byte[] epidBytes = pscd.getBytes(StandardCharsets.UTF_8);
                        byte[] saltedEpid = new byte[pscdSalt.length * 2 + epidBytes.length];
                        System.arraycopy(pscdSalt, 0, saltedEpid, 0, pscdSalt.length);
                        System.arraycopy(epidBytes, 0, saltedEpid, pscdSalt.length, epidBytes.length);
                        System.arraycopy(pscdSalt, 0, saltedEpid, epidBytes.length + pscdSalt.length, pscdSalt.length);
                        byte[] hash = HashUtils.computeSHA256(saltedEpid, 0, saltedEpid.length);
                        pscdHash = HashUtils.bytesToHex(hash);
                    } catch (Exception e) {
                        Log.e("DataManager", "checkPscd: " + e.toString(), e);
                    }
                    // Saving the new hash and salt to the logged-in settings means the next call
                    // takes the salted branch below.
                    loggedInUserSettings.setPscd(pscdHash);
                    loggedInUserSettings.setPscdSalt(pscdSalt);
                    database.saveUserSettings(loggedInUserSettings);
                }
                // The return value comes only from the MD5 comparison; the switch to SHA-256 never
                // changes the answer of this call.
                return result;
            }
            try {
                // 16-byte salt, passcode, 16-byte salt
                byte[] epidBytes = pscd.getBytes(StandardCharsets.UTF_8);
                // Length is the input plus 32: salt at offsets 0–15, the input from offset 16,
                // then the salt again right after the input. A 6-byte input gives a 38-byte
                // buffer, with the second salt at offsets 22–37.
                byte[] saltedEpid = new byte[epidBytes.length + 32];
                System.arraycopy(pscdSalt, 0, saltedEpid, 0, 16);
                System.arraycopy(epidBytes, 0, saltedEpid, 16, epidBytes.length);
                System.arraycopy(pscdSalt, 0, saltedEpid, epidBytes.length + 16, 16);

                // Hex-encoding the digest gives the same format that setPscd and the MD5 upgrade
                // store, so the two strings can be compared directly with equals.
                String currentPscdHash = HashUtils.bytesToHex(HashUtils.computeSHA256(saltedEpid, 0, saltedEpid.length));

                return pscdHash.equals(currentPscdHash);

            } catch (Exception e) {
                Log.e("DataManager", "checkPscd: " + e.toString(), e);
            }
            // Reached only after a caught hashing exception, so a failure to hash counts as a
            // mismatch.
            return false;

        } else {
            return false;
        }
    }

    /**
     * Clears preferences only. Database rows and the cached user fields in this object are left as
     * they are.
     */
    @Override
    public void clearData() {
        preferences.clearPreferences();
    }

    /**
     * Returns the id that the database reports for the new trip row.
     */
    @Override
    public long createNewTrip(Trip trip) {
        return database.createNewTrip(trip);
    }

    @Override
    public void deleteAllNotTransferred() {
        database.deleteAllNotTransferred();
    }

    /**
     * A null list is ignored. Each category is stamped with the file path it is stored under,
     * favorite flags are copied from the saved favorites, and then the stored set for that path is
     * replaced.
     */
    @Override
    public void deleteAndSaveCategories(List<Category> categories, String filePath) {
        if (categories != null) {
            for (Category category : categories) {
                category.setFilePath(filePath);
            }
            // Favorites are looked up under the logged-in user's employee id, not the selected
            // user's. The returned User is dereferenced, so a user record must exist for this
            // call.
            String employee = getUser(getLoggedInUser()).getEmployeeId();
            markAsFavorites(categories, employee, FavoriteType.CATEGORY);
            database.deleteAndSaveCategories(categories, filePath);
        }
    }

    /**
     * Each company is stamped with userId. Companies with an empty or null file path are removed
     * from the caller's list itself, through the iterator. If three companies come in and one has
     * no path, the caller's list and the database both end up with two.
     */
    @Override
    public void deleteAndSaveCompanies(List<Company> companies, String userId) {
        Iterator<Company> iterator = companies.iterator();
        while (iterator.hasNext()) {
            Company company = iterator.next();
            company.setEmployeeId(userId);
            if (TextUtils.isEmpty(company.getFilePath())) {
                iterator.remove();
            }
        }

        database.deleteAndSaveCompanies(companies, userId);
    }

    /**
     * Expects a non-null list. The steps match deleteAndSaveCategories: stamp the path, restore
     * favorite flags under the logged-in employee id, then replace the set for that path.
     */
    @Override
    public void deleteAndSaveCostTypes(List<CostType> costTypes, String filePath) {
        for (CostType costType : costTypes) {
            costType.setFilePath(filePath);
        }
        String employee = getUser(getLoggedInUser()).getEmployeeId();
        markAsFavorites(costTypes, employee, FavoriteType.COST_TYPE);
        database.deleteAndSaveCostTypes(costTypes, filePath);
    }

    /**
     * Same stamp, favorite and replace steps as cost types, with countries matched by their
     * favorite key.
     */
    @Override
    public void deleteAndSaveCountries(List<Country> countries, String filePath) {
        for (Country country : countries) {
            country.setFilePath(filePath);
        }
        String employee = getUser(getLoggedInUser()).getEmployeeId();
        markAsFavorites(countries, employee, FavoriteType.COUNTRY);
        database.deleteAndSaveCountries(countries, filePath);
    }

    /**
     * Same stamp, favorite and replace steps as cost types, keyed as CURRENCY favorites.
     */
    @Override
    public void deleteAndSaveCurrencies(List<Currency> currencies, String filePath) {
        for (Currency currency : currencies) {
            currency.setFilePath(filePath);
        }
        String employee = getUser(getLoggedInUser()).getEmployeeId();
        markAsFavorites(currencies, employee, FavoriteType.CURRENCY);
        database.deleteAndSaveCurrencies(currencies, filePath);
    }

    /**
     * Queues a DimensionValuesDeleteTask and returns at once; the database work happens later on
     * the executor thread. If a task with this key is still queued or running, this list is
     * dropped, so a return from this call does not mean the data will be stored.
     */
    @Override
    public void deleteAndSaveCompanyDimensionValues(List<DimensionValue> dimensionValues, String filePath, String userId) {
        synchronized (runningTaskKeys) {
            // The test and the add run under the same lock, so two threads cannot both queue this
            // key.
            if (!runningTaskKeys.contains("deleteAndSaveCompanyDimensionValues")) {
                DimensionValuesDeleteTask deleteTask = new DimensionValuesDeleteTask(dimensionValues, filePath, userId, "deleteAndSaveCompanyDimensionValues");
                runningTaskKeys.add("deleteAndSaveCompanyDimensionValues");
                executor.execute(deleteTask);
            }
        }
    }

    /**
     * Same key-based dropping as above, but it runs the save task with deleteExisting set, which
     * replaces the values stored under the user's filter key. Its key differs from
     * saveDimensionValues, so both can be pending at once; the single thread still runs them in
     * submission order.
     */
    @Override
    public void deleteAndSaveDimensionValues(List<DimensionValue> dimensionValues, String userId, String restrictedLevel) {
        synchronized (runningTaskKeys) {
            if (!runningTaskKeys.contains("deleteAndSaveDimensionValues")) {
                DimensionValuesSaveTask saveTask = new DimensionValuesSaveTask(dimensionValues, userId, restrictedLevel, true, "deleteAndSaveDimensionValues");
                runningTaskKeys.add("deleteAndSaveDimensionValues");
                executor.execute(saveTask);
            }
        }
    }

    /**
     * Dimensions only get the file path stamped. No favorite flags are restored for them before
     * the replace.
     */
    @Override
    public void deleteAndSaveDimensions(List<Dimension> dimensions, String filePath) {
        for (Dimension dimension : dimensions) {
            dimension.setFilePath(filePath);
        }
        database.deleteAndSaveDimensions(dimensions, filePath);
    }

    /**
     * Extra hours are stored by employee id rather than by file path, and favorites are looked up
     * under the passed employeeId instead of the logged-in user.
     */
    @Override
    public void deleteAndSaveExtraHours(List<ExtraHours> extraHours, String employeeId) {
        for (ExtraHours extraHour : extraHours) {
            extraHour.setEmployeeId(employeeId);
        }
        markAsFavorites(extraHours, employeeId, FavoriteType.EXTRA_HOURS);
        database.deleteAndSaveExtraHours(extraHours, employeeId);
    }

    /**
     * Same stamp, favorite and replace steps as cost types, keyed as INVOICE_ACCOUNT favorites.
     */
    @Override
    public void deleteAndSaveInvoiceAccount(List<InvoiceAccount> accounts, String filePath) {
        for (InvoiceAccount account : accounts) {
            account.setFilePath(filePath);
        }
        String employee = getUser(getLoggedInUser()).getEmployeeId();
        markAsFavorites(accounts, employee, FavoriteType.INVOICE_ACCOUNT);
        database.deleteAndSaveInvoiceAccount(accounts, filePath);
    }

    /**
     * A null list is ignored. Per diems are stamped with the employee id; no favorite flags apply
     * to them.
     */
    @Override
    public void deleteAndSavePerDiemList(List<PerDiem> perDiemList, String employeeId) {
        if (perDiemList != null) {
            for (PerDiem perDiem : perDiemList) {
                perDiem.setEmployeeId(employeeId);
            }
            database.deleteAndSavePerDiemList(perDiemList, employeeId);
        }
    }

    /**
     * Day-trip counterpart of deleteAndSavePerDiemList, with the same null handling and employee
     * stamping.
     */
    @Override
    public void deleteAndSavePerDiemListDT(List<PerDiemDayTrip> perDiemList, String employeeId) {
        if (perDiemList != null) {
            for (PerDiemDayTrip perDiemDayTrip : perDiemList) {
                perDiemDayTrip.setEmployeeId(employeeId);
            }
            database.deleteAndSavePerDiemListDT(perDiemList, employeeId);
        }
    }

    /**
     * Stamps every secretary user with the owning employee id before replacing that employee's
     * stored set.
     */
    @Override
    public void deleteAndSaveSecretaryUsers(List<SecretaryUser> secretaryUsers, String employeeId) {
        for (SecretaryUser user : secretaryUsers) {
            user.setEmployeeId(employeeId);
        }
        database.deleteAndSaveSecretaryUsers(secretaryUsers, employeeId);
    }

    /**
     * System accounts only get the file path; no favorites apply to them.
     */
    @Override
    public void deleteAndSaveSysAccounts(List<SysAccount> sysAccounts, String filePath) {
        for (SysAccount sysAccount : sysAccounts) {
            sysAccount.setFilePath(filePath);
        }
        database.deleteAndSaveSysAccounts(sysAccounts, filePath);
    }

    /**
     * Same stamp, favorite and replace steps as cost types, keyed as UNIT_TYPE favorites.
     */
    @Override
    public void deleteAndSaveUnitTypes(List<UnitType> unitTypes, String filePath) {
        for (UnitType unitType : unitTypes) {
            unitType.setFilePath(filePath);
        }
        String employee = getUser(getLoggedInUser()).getEmployeeId();
        markAsFavorites(unitTypes, employee, FavoriteType.UNIT_TYPE);
        database.deleteAndSaveUnitTypes(unitTypes, filePath);
    }

    @Override
    public void deleteApprovalWithId(String approvalId) {
        database.deleteApprovalWithId(approvalId);
    }

    @Override
    public void deleteBase64Pictures(long regId) {
        database.deleteBase64Pictures(regId);
    }

    @Override
    public void deleteCapture(RegistrationCapture capture) {
        database.deleteCapture(capture);
    }

    @Override
    public void deleteDemoSolutions() {
        database.deleteDemoSolutions();
    }

    @Override
    public void deleteDimensionValue(DimensionValue dimensionValue) {
        database.deleteDimensionValue(dimensionValue);
    }

    @Override
    public void deleteExpenseReport(RegistrationExpenseReport registrationExpenseReport) {
        database.deleteExpenseReport(registrationExpenseReport);
    }

    @Override
    public void deleteFavoriteCategory(FavoriteCategory favoriteCategory) {
        database.deleteFavoriteCategory(favoriteCategory);
    }

    @Override
    public void deleteNotFavorite(String filePath) {
        database.deleteNotFavorite(filePath);
    }

    @Override
    public void deletePerDiem(RegistrationPerDiem perDiem) {
        database.deletePerDiem(perDiem);
    }

    @Override
    public void deletePictures(Pictures pictures) {
        database.deletePictures(pictures);
    }

    /**
     * Sends the entry's untransferred id to the matching delete for its type. Card, Cash and
     * Unmatched entries all go to the capture delete. A type with no case here deletes nothing.
     */
    @Override
    public void deleteRegistrationWithId(UntransferredActionEntry entry) {
        switch (entry.getEntryType()) {
            case Card:
            case Cash:
            case Unmatched:
                database.deleteCapture(entry.getUntransferedId());
                break;
            case Mileage:
                database.deleteTrip(entry.getUntransferedId());
                break;
            case Time:
                database.deleteTime(entry.getUntransferedId());
                break;
            case PerDiem:
                database.deletePerDiem(entry.getUntransferedId());
                break;
            case Unit:
                database.deleteUnit(entry.getUntransferedId());
                break;
            case ExpenseReport:
                database.deleteExpenseReport(entry.getUntransferedId());
                break;
            case Invoice:
                database.deleteInvoice(entry.getUntransferedId());
                break;
        }
    }

    @Override
    public void deleteReport(ReportInfo report) {
        database.deleteReport(report);
    }

    @Override
    public void deleteRequestId(String requestId) {
        database.deleteRequestId(requestId);
    }

    @Override
    public void deleteTime(RegistrationTime time) {
        database.deleteTime(time);
    }

    @Override
    public void deleteUnit(RegistrationUnit unit) {
        database.deleteUnit(unit);
    }

    @Override
    public void detachQuickActions() {
        database.detachQuickActions();
    }

    @Override
    public void detachReportsInfo() {
        database.detachReportsInfo();
    }

    /**
     * Entities marked visible for this employee, as the dashboard shows them.
     */
    @Override
    public List<WidgetEntity> getAllVisibleWidgetEntities(String employeeId) {
        return database.getAllVisibleWidgetEntities(employeeId);
    }

    @Override
    public List<TabBarActionEntity> getNotSelectedTabBarActionEntities(String employeeId) {
        return database.getNotSelectedTabBarActionEntities(employeeId);
    }

    @Override
    public List<WidgetEntity> getWidgetEntitiesWithState(WidgetState widgetState, String employeeId) {
        return database.getWidgetEntitiesWithState(widgetState, employeeId);
    }

    @Override
    public void saveQuickActions(List<TabBarActionEntity> tabBarActionEntities) {
        database.saveQuickActions(tabBarActionEntities);
    }

    /**
     * Total saved by updateAppWidgetsData from the approvals section of the widget response.
     */
    @Override
    public int getApprovalsCount() {
        return preferences.getApprovalsCount();
    }

    @Override
    public String getCompanyUid() {
        return preferences.getCompanyUid();
    }

    /**
     * Loads cost types by file path, the same path deleteAndSaveCostTypes stamps on them.
     */
    @Override
    public List<CostType> getCostTypes(String filePath) {
        return database.loadCostTypes(filePath);
    }

    @Override
    public List<Country> getCountries(String filePath) {
        return database.loadCountries(filePath);
    }

    @Override
    public List<Currency> getCurrencies(String filePath) {
        return database.loadCurrencies(filePath);
    }

    @Override
    public Currency getCurrency(String key, String filePath) {
        return database.getCurrency(key, filePath);
    }

    /**
     * An empty or null file path returns a new empty list without a query.
     */
    @Override
    public List<DimensionValue> getDimValWithDepend(String filePath, String key, String restrictedLevel) {
        if (TextUtils.isEmpty(filePath)) {
            return new ArrayList<>();
        } else {
            return database.getDimValWithDepend(filePath, key, restrictedLevel);
        }
    }

    @Override
    public List<DimensionValue> getDimValWithLvl(String filePath, String restrictedLevel) {
        return database.getDimValWithLvl(filePath, restrictedLevel);
    }

    @Override
    public List<DimensionValue> getDimValWithLvl(String filePath, boolean restricted, String restrictedLevel) {
        return database.getDimValWithLvl(filePath, restricted, restrictedLevel);
    }

    @Override
    public DimensionValue getDimensionValueWithKey(String key, String filePath) {
        return database.getDimensionValueWithKey(key, filePath);
    }

    /**
     * Without a depend value there is nothing to filter on, so a new empty list is returned. The
     * database call takes depend before restricted, in a different order from this method's
     * parameters.
     */
    @Override
    public List<DimensionValue> getDpdDimWithRestrictedCostType(String filePath, String restrictedLevel, boolean restricted, String depend, String restrictedCostType) {
        if (!TextUtils.isEmpty(depend)) {
            return database.getDpdDimWithRestrictedCostType(filePath, restrictedLevel, depend, restricted, restrictedCostType);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<DimensionValue> getDimWithRestrictedCostType(String filePath, String restrictedLevel, String restrictedCostType) {
        return database.getDimWithRestrictedCostType(filePath, restrictedLevel, restrictedCostType);
    }

    @Override
    public List<DimensionValue> getDimWithRestrictedCostType(String filePath, String restrictedLevel, boolean restricted, String restrictedCostType) {
        return database.getDimWithRestrictedCostType(filePath, restrictedLevel, restricted, restrictedCostType);
    }

    @Override
    public List<DimensionValue> getDimWithRestrictedImsAccount(String filePath, String restrictedLevel, boolean restricted, String restrictedAccount) {
        return database.getDimWithRestrictedImsAccount(filePath, restrictedLevel, restricted, restrictedAccount);
    }

    /**
     * Same empty-depend rule and the same reordered database arguments as
     * getDpdDimWithRestrictedCostType, with an account restriction instead of a cost type.
     */
    @Override
    public List<DimensionValue> getDpdDimWithRestrictedImsAccount(String filePath, String restrictedLevel, boolean restricted, String depend, String restrictedAccount) {
        if (!TextUtils.isEmpty(depend)) {
            return database.getDpdDimWithRestrictedImsAccount(filePath, restrictedLevel, depend, restricted, restrictedAccount);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public String getEmployeeUid() {
        return preferences.getEmployeeUid();
    }

    /**
     * Failed requests are kept per employee as a set of enum names. The set is written back only
     * when the name is new, so adding one twice causes a single write.
     */
    @Override
    public void addFailedSettingsRequests(SettingRequestType type, String employeeId) {
        Set<String> failedRequest = preferences.getFailedSettingsRequests(employeeId);
        if (!failedRequest.contains(type.name())) {
            failedRequest.add(type.name());
            preferences.saveFailedSettingsRequests(employeeId, failedRequest);
        }
    }

    /**
     * The set is written back only when the name was present, so removing an absent type does not
     * write anything.
     */
    @Override
    public void removeFailedSettingsRequests(SettingRequestType type, String employeeId) {
        Set<String> failedRequest = preferences.getFailedSettingsRequests(employeeId);
        if (failedRequest.contains(type.name())) {
            failedRequest.remove(type.name());
            preferences.saveFailedSettingsRequests(employeeId, failedRequest);
        }
    }

    /**
     * Turns the stored names back into enum constants with valueOf. A stored name that matches no
     * constant makes this throw IllegalArgumentException.
     */
    @Override
    public Set<SettingRequestType> getFailedSettingsRequests(String employeeId) {
        Set<String> stringSet = preferences.getFailedSettingsRequests(employeeId);
        Set<SettingRequestType> failedRequests = new HashSet<>();
        for (String string : stringSet) {
            failedRequests.add(SettingRequestType.valueOf(string));
        }
        return failedRequests;
    }

    @Override
    public long getFavUnitTypesCount(String employeeId) {
        return database.getFavUnitTypesCount(employeeId);
    }

    @Override
    public List<FavoriteCategory> getFavoriteCategories(String favoriteCategory) {
        return database.getFavoriteCategories(favoriteCategory);
    }

    @Override
    public long getFavoriteCategoriesCount(String employeeId) {
        return database.getFavoriteCategoriesCount(employeeId);
    }

    /**
     * Returns null without a query when either the employee id or the name is empty.
     */
    @Override
    public FavoriteCategory getFavoriteCategoryWithName(String employeeId, String name) {
        if (TextUtils.isEmpty(employeeId) || TextUtils.isEmpty(name)) {
            return null;
        } else {
            return database.getFavoriteCategoryWithName(employeeId, name);
        }
    }

    @Override
    public List<InvoiceAccount> getInvoiceAccounts(String invoiceAccountsPath) {
        return database.loadInvoiceAccount(invoiceAccountsPath);
    }

    @Override
    public String getInvoiceRestrictedToAccLevel(String employeeId) {
        return preferences.getInvoiceRestrictedToAccLevel(employeeId);
    }

    /**
     * Null when no selected-user settings are loaded.
     */
    @Override
    public String getLastSavedCountry() {
        // Comes from the selected user's settings, so it changes when setSelectedUser switches
        // users.
        return selectedUserSettings != null ? selectedUserSettings.getLastSavedCountry() : null;
    }

    @Override
    public String getLastSavedCurrency() {
        return selectedUserSettings != null ? selectedUserSettings.getLastSavedCurrency() : null;
    }

    @Override
    public String getLastUsedCarNo() {
        return preferences.getLastUsedCarNo();
    }

    @Override
    public net.openid.appauth.AuthState readState() {
        return preferences.readState();
    }

    /**
     * Always reads the logged-in user from the database through getUser. The cached mainUser comes
     * from the no-argument getUser() instead.
     */
    @Override
    public User getMainUser() {
        return getUser(getLoggedInUser());
    }

    @Override
    public int getMapLocationDeniedCount() {
        return preferences.getMapLocationDeniedCount();
    }

    /**
     * Total saved by updateAppWidgetsData from the my-actions section.
     */
    @Override
    public int getMyActionsCount() {
        return preferences.getMyActionsCount();
    }

    /**
     * Loads only the cost types whose keys are in the given list, under the given path.
     */
    @Override
    public List<CostType> getNotEmptyCostTypes(ArrayList<String> keys, String filePath) {
        return database.getRestrictedCostTypes(keys, filePath);
    }

    @Override
    public List<InvoiceAccount> getNotEmptyInvoiceAccount(List<String> keys, String filePath) {
        return database.getRestrictedInvoiceAccount(keys, filePath);
    }

    @Override
    public List<TabBarActionEntity> getQuickActionsWithState(TabBarActionState state, String employeeId) {
        return database.getQuickActionsWithState(state, employeeId);
    }

    @Override
    public double getOdometerValue() {
        return preferences.getOdometerValue();
    }

    /**
     * Returns the stored hash string, not the value the user typed; an empty string when no one is
     * logged in.
     */
    @Override
    public String getPscd() {
        return loggedInUserSettings != null ? loggedInUserSettings.getPscd() : "";
    }

    @Override
    public List<RecentPlace> getRecentPlaces() {
        return database.getRecentPlaces();
    }

    /**
     * Loads settings fresh for the given employee instead of using the cached fields. Missing
     * settings and a null level both give an empty string. The value is written by
     * DimensionValuesSaveTask.
     */
    @Override
    public String getRestrictedToAccLevel(String employeeId) {
        UserSettings userSettings = loadUserSettings(employeeId);
        if (userSettings != null) {
            String restrictedToAccountsLevel = userSettings.getRestrictedToAccountsLevel();
            return restrictedToAccountsLevel != null ? restrictedToAccountsLevel : "";
        } else {
            return "";
        }
    }

    @Override
    public long getSaveReportsCount(String employeeId) {
        return database.getSaveReportsCount(employeeId);
    }

    @Override
    public List<TabBarActionEntity> getSelectedTabBarActionEntities(String employeeId) {
        return database.getSelectedTabBarActionEntities(employeeId);
    }

    @Override
    public long getSelectedTabBarActionCount(String employeeId) {
        return database.getSelectedTabBarActionCount(employeeId);
    }

    /**
     * Falls back to the logged-in user whenever no selection is set.
     */
    @Override
    public String getSelectedUser() {
        return TextUtils.isEmpty(selectedUserId) ? getLoggedInUser() : selectedUserId;
    }

    @Override
    public String getServerType() {
        return preferences.getServerType();
    }

    @Override
    public String getSessionId() {
        return preferences.getSessionsId();
    }

    @Override
    public List<SysAccount> getSysAccounts(String sysAccountsPath) {
        return database.getSysAccounts(sysAccountsPath);
    }

    @Override
    public TabBarActionEntity getTabBarActionEntityWithType(TabBarActionType orientation, String employeeId) {
        return database.getTabBarActionEntityWithType(orientation, employeeId);
    }

    @Override
    public int getTrackLocationDeniedCount() {
        return preferences.getTrackLocationDeniedCount();
    }

    @Override
    public List<TripCoordinate> getTripCoordinates(long tripId) {
        return database.getTripCoordinates(tripId);
    }

    @Override
    public long getTripCoordinatesCount(long tripId) {
        return database.getTripCoordinatesCount(tripId);
    }

    @Override
    public List<UnitType> getUnitTypes(String unitTypesPath) {
        return database.getUnitTypes(unitTypesPath);
    }

    @Override
    public List<RegistrationCapture> getUntransferredCaptures(String employeeId) {
        return database.getUntransferredCaptures(employeeId);
    }

    @Override
    public List<RegistrationCapture> getUntransferredCards(String employeeId) {
        return database.getUntransferredCards(employeeId);
    }

    @Override
    public List<RegistrationCapture> getUntransferredCashes(String employeeId) {
        return database.getUntransferredCashes(employeeId);
    }

    @Override
    public List<RegistrationExpenseReport> getUntransferredExpenseReports(String employeeId) {
        return database.getUntransferredExpenseReports(employeeId);
    }

    @Override
    public List<RegistrationPerDiem> getUntransferredPerDiem(String employeeId) {
        return database.getUntransferredPerDiem(employeeId);
    }

    @Override
    public List<RegistrationCapture> getUntransferredReceipts(String employeeId) {
        return database.getUntransferredReceipts(employeeId);
    }

    @Override
    public List<RegistrationTime> getUntransferredTimes(String employeeId) {
        return database.getUntransferredTimes(employeeId);
    }

    @Override
    public List<RegistrationUnit> getUntransferredUnits(String employeeId) {
        return database.getUntransferredUnits(employeeId);
    }

    /**
     * Returns the cached field without a lookup. It can be null after logout, or when no user
     * record was found.
     */
    @Override
    public User getUser() {
        return mainUser;
    }

    /**
     * Returns null when no password is stored; otherwise the stored value passed through
     * StringKt.encode.
     */
    @Override
    public String getUserPassword() {
        return preferences.getUserPassword() != null ? StringKt.encode(preferences.getUserPassword()) : null;
    }

    @Override
    public List<TabBarActionEntity> getVisibleQuickActions(String employeeId) {
        return database.getVisibleQuickActions(employeeId);
    }

    @Override
    public WidgetEntity getWidgetEntityWithType(WidgetType widgetSort, String employeeId) {
        return database.getWidgetEntityWithType(widgetSort, employeeId);
    }

    @Override
    public List<WidgetEntity> getAllWidgetEntities(String employeeId) {
        return database.getAllWidgetEntities(employeeId);
    }

    @Override
    public WidgetMileage loadMileageWidget() {
        return database.loadMileageWidget();
    }

    /**
     * Read from preferences, where saveWidgetUnsettled stores it.
     */
    @Override
    public WidgetUnsettled getWidgetUnsettled() {
        return preferences.getUnsettled();
    }

    /**
     * With no selected settings loaded this returns true, as do isFindReceipt, isFindAmount,
     * isRememberCountry and isRememberCurrency; isOnlyWifi and isTransferOnRequest return false
     * instead.
     */
    @Override
    public boolean isAddToCameraRoll() {
        return selectedUserSettings == null || selectedUserSettings.getAddToRoll();
    }

    @Override
    public boolean isFindReceipt() {
        return selectedUserSettings == null || selectedUserSettings.getFindReceipt();
    }

    @Override
    public boolean isFindAmount() {
        return selectedUserSettings == null || selectedUserSettings.getFindAmount();
    }

    /**
     * False when no one is logged in. The lock and fingerprint flags come from the logged-in
     * settings, so selecting another user does not change them.
     */
    @Override
    public boolean isLockApplication() {
        return loggedInUserSettings != null && loggedInUserSettings.getLockApplication();
    }

    @Override
    public boolean isMapDeniedDialogShown() {
        return preferences.isMapDeniedDialogShown();
    }

    /**
     * Defaults to false when no selected settings are loaded.
     */
    @Override
    public boolean isOnlyWifi() {
        return selectedUserSettings != null && selectedUserSettings.getOnlyWiFi();
    }

    @Override
    public boolean isRememberCountry() {
        return selectedUserSettings == null || selectedUserSettings.getRememberCountry();
    }

    @Override
    public boolean isRememberCurrency() {
        return selectedUserSettings == null || selectedUserSettings.getRememberCurrency();
    }

    @Override
    public boolean isSettingsInitialized() {
        return preferences.isSettingsInitialized();
    }

    @Override
    public boolean isSubscriptionEnabled() {
        return preferences.isSubscriptionEnabled();
    }

    /**
     * Defaults to false when no selected settings are loaded.
     */
    @Override
    public boolean isTransferOnRequest() {
        return selectedUserSettings != null && selectedUserSettings.getTransferOnRequest();
    }

    @Override
    public boolean isUnlockWithFingerprint() {
        return loggedInUserSettings != null && loggedInUserSettings.getUnlockWithFingerprint();
    }

    @Override
    public boolean isDemoMessageShowed() {
        return preferences.isDemoMessageShowed();
    }

    @Override
    public boolean isUserLoggedIn() {
        return preferences.isUserLoggedIn();
    }

    /**
     * True only when setSelectedUser stored a non-empty id.
     */
    @Override
    public boolean isUserSelected() {
        return !TextUtils.isEmpty(selectedUserId);
    }

    /**
     * Compares newUser with the stored record for the same employee id, so it has to run before
     * saveUser(newUser). Otherwise no change would be found. With no stored user the default
     * dashboard is built. For an existing user, each module flag that differs between the two
     * records toggles its widget and tab-bar actions: 1 enables them, and any other value disables
     * them.
     */
    @Override
    public void checkAndUpdatedDashboardConfig(User newUser, boolean useComments) {
        String employeeId = newUser.getEmployeeId();
        User oldUser = getUser(employeeId);
        if (oldUser == null) {
            createDefaultDashboard(newUser, useComments);
        } else {
            Solution solution = newUser.getSolution();
            // Outside the demo solution, a missing unsettled-currency widget is added as HIDDEN at
            // the end of the list. Its position is the current widget count, so with four widgets
            // it gets position 4.
            if (solution != Solution.demo) {
                if (database.getWidgetEntityWithType(WidgetType.UNSETTLED_CURRENCY, employeeId) == null) {
                    int position = database.getAllWidgetEntities(employeeId).size();
                    WidgetState state = WidgetState.HIDDEN;
                    saveWidgetEntity(DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.UNSETTLED_CURRENCY, state, solution));
                }
            }
            int newEnableModuleExpenses = newUser.getEnableModuleExpenses();
            int oldEnableModuleExpenses = oldUser.getEnableModuleExpenses();
            if (newEnableModuleExpenses != oldEnableModuleExpenses) {
                WidgetEntity widget = getWidgetEntityWithType(WidgetType.EXPENSES, employeeId);
                // Turning a module back on sets the widget to HIDDEN, not VISIBLE, so the user has
                // to show it again. The photo actions go to ENABLED, not SELECTED.
                WidgetState state = newEnableModuleExpenses == 1 ? WidgetState.HIDDEN : WidgetState.DISABLED;
                // A missing expenses widget is skipped, but the two photo actions are still
                // updated.
                if (widget != null) {
                    widget.setWidgetState(state);
                    saveWidgetEntity(widget);
                }
                TabBarActionEntity takePhotoEntity = getTabBarActionEntityWithType(TabBarActionType.TAKE_PHOTO, employeeId);
                TabBarActionState takePhotoState = newEnableModuleExpenses == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                takePhotoEntity.setTabBarActionState(takePhotoState);
                saveTabBarActionEntity(takePhotoEntity);
                TabBarActionEntity uploadPhotoEntity = getTabBarActionEntityWithType(TabBarActionType.UPLOAD_PHOTO, employeeId);
                TabBarActionState uploadPhotoState = newEnableModuleExpenses == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                uploadPhotoEntity.setTabBarActionState(uploadPhotoState);
                saveTabBarActionEntity(uploadPhotoEntity);
            }
            int newEnableModuleMileage = newUser.getEnableModuleMileage();
            int oldEnableModuleMileage = oldUser.getEnableModuleMileage();
            if (newEnableModuleMileage != oldEnableModuleMileage) {
                WidgetEntity widget = getWidgetEntityWithType(WidgetType.MILEAGE, employeeId);
                // Mileage drives its widget and both the automatic and manual mileage actions.
                WidgetState state = newEnableModuleMileage == 1 ? WidgetState.HIDDEN : WidgetState.DISABLED;
                widget.setWidgetState(state);
                saveWidgetEntity(widget);
                TabBarActionEntity mileageAutoEntity = getTabBarActionEntityWithType(TabBarActionType.MILEAGE_AUTO, employeeId);
                TabBarActionState mileageAutoState = newEnableModuleMileage == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                mileageAutoEntity.setTabBarActionState(mileageAutoState);
                saveTabBarActionEntity(mileageAutoEntity);
                TabBarActionEntity mileageManualEntity = getTabBarActionEntityWithType(TabBarActionType.MILEAGE_MANUAL, employeeId);
                TabBarActionState mileageManualState = newEnableModuleMileage == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                mileageManualEntity.setTabBarActionState(mileageManualState);
                saveTabBarActionEntity(mileageManualEntity);
            }
            // Per-diem and time changes apply only outside the professional solution;
            // createTabBarActions and createWidgets never build those entries for professional
            // users.
            if (solution != Solution.professional) {
                int newEnableModulePerDiem = newUser.getEnableModulePerDiem();
                int oldEnableModulePerDiem = oldUser.getEnableModulePerDiem();
                if (newEnableModulePerDiem != oldEnableModulePerDiem) {
                    TabBarActionEntity perDiemEntity = getTabBarActionEntityWithType(TabBarActionType.ADD_NEW_TRIP, employeeId);
                    TabBarActionState perDiemState = newEnableModulePerDiem == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                    perDiemEntity.setTabBarActionState(perDiemState);
                    saveTabBarActionEntity(perDiemEntity);
                }
                int newEnableModuleTime = newUser.getEnableModuleTime();
                int oldEnableModuleTime = oldUser.getEnableModuleTime();
                if (newEnableModuleTime != oldEnableModuleTime) {
                    WidgetEntity widget = getWidgetEntityWithType(WidgetType.TIME, employeeId);
                    WidgetState state = newEnableModuleTime == 1 ? WidgetState.HIDDEN : WidgetState.DISABLED;
                    widget.setWidgetState(state);
                    saveWidgetEntity(widget);
                    TabBarActionEntity timeEntity = getTabBarActionEntityWithType(TabBarActionType.ADD_TIME, employeeId);
                    TabBarActionState timeState = newEnableModuleTime == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                    timeEntity.setTabBarActionState(timeState);
                    saveTabBarActionEntity(timeEntity);
                }
            }
            int newEnableModuleReports = newUser.getEnableModuleReports();
            int oldEnableModuleReports = oldUser.getEnableModuleReports();
            // The report action is toggled for every solution, including professional.
            if (newEnableModuleReports != oldEnableModuleReports) {
                TabBarActionEntity getReportEntity = getTabBarActionEntityWithType(TabBarActionType.GET_REPORT, employeeId);
                TabBarActionState getReportState = newEnableModuleReports == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                getReportEntity.setTabBarActionState(getReportState);
                saveTabBarActionEntity(getReportEntity);
            }
            if (solution != Solution.professional) {
                int newEnableModuleTravelPay = newUser.getEnableModuleTravelPay();
                int oldEnableModuleTravelPay = oldUser.getEnableModuleTravelPay();
                // A missing expense-report action is created and appended at the end, with
                // position equal to the current action count. A new one starts SELECTED when the
                // module is on, while an existing one becomes ENABLED.
                if (newEnableModuleTravelPay != oldEnableModuleTravelPay) {
                    TabBarActionEntity expenceReportEntity = getTabBarActionEntityWithType(TabBarActionType.EXPENSE_REPORT, employeeId);
                    if (expenceReportEntity != null) {
                        TabBarActionState expenceReportState = newEnableModuleTravelPay == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                        expenceReportEntity.setTabBarActionState(expenceReportState);
                    } else {
                        int position = database.getAllTabBarActionEntities(employeeId).size();
                        TabBarActionState state = newEnableModuleTravelPay == 1 ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
                        expenceReportEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.EXPENSE_REPORT, state, solution);
                    }
                    saveTabBarActionEntity(expenceReportEntity);
                }
            }
            // Professional users get an EXPORT action if they have none, created ENABLED and
            // appended after the existing actions. This runs on every call, not only when a flag
            // changed.
            if (solution == Solution.professional) {
                TabBarActionEntity exportEntity = getTabBarActionEntityWithType(TabBarActionType.EXPORT, employeeId);
                if (exportEntity == null) {
                    int position = database.getAllTabBarActionEntities(employeeId).size();
                    TabBarActionState state = TabBarActionState.ENABLED;
                    exportEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.EXPORT, state, solution);
                    saveTabBarActionEntity(exportEntity);
                }
            }
            // The unit action follows the same create-or-toggle rule as the expense-report action,
            // also limited to non-professional solutions.
            if (solution != Solution.professional) {
                int newEnableModuleUnit = newUser.getEnableModuleUnit();
                int oldEnableModuleUnit = oldUser.getEnableModuleUnit();
                if (newEnableModuleUnit != oldEnableModuleUnit) {
                    TabBarActionEntity unitEntity = getTabBarActionEntityWithType(TabBarActionType.UNIT, employeeId);
                    if (unitEntity != null) {
                        TabBarActionState unitState = newEnableModuleUnit == 1 ? TabBarActionState.ENABLED : TabBarActionState.DISABLED;
                        unitEntity.setTabBarActionState(unitState);
                    } else {
                        int position = database.getAllTabBarActionEntities(employeeId).size();
                        TabBarActionState state = newEnableModuleUnit == 1 ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
                        unitEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.UNIT, state, solution);
                    }
                    saveTabBarActionEntity(unitEntity);
                }
            }
        }
    }

    /**
     * Called only when no stored user exists. Widgets are created before actions, and each creator
     * skips any type already present, so running it again adds only the missing entries.
     */
    private void createDefaultDashboard(User user, boolean useComments) {
        createWidgets(user, useComments);
        createTabBarActions(user, useComments);
    }

    /**
     * Positions start at 1 and move forward only for widget types that apply to the solution, even
     * when the entity already exists. Professional gets unsettled 1 and mileage 2. Demo gets pie
     * chart 1, expenses 2, mileage 3 and time 4. Any other solution gets pie 1, unsettled 2,
     * expenses 3, mileage 4 and time 5.
     */
    private void createWidgets(User user, boolean useComments) {
        String employeeId = user.getEmployeeId();
        Solution solution = user.getSolution();
        boolean isProfessional = solution == Solution.professional;
        int position = 0;
        if (solution != Solution.professional) {
            position++;
            WidgetEntity pieChartEntity = database.getWidgetEntityWithType(WidgetType.PIE_CHART, employeeId);
            if (pieChartEntity == null) {
                // The pie chart depends only on useComments, with no module flag: VISIBLE when it
                // is true, otherwise HIDDEN.
                WidgetState pieChartState = useComments ? WidgetState.VISIBLE : WidgetState.HIDDEN;
                pieChartEntity = DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.PIE_CHART, pieChartState, solution);
                saveWidgetEntity(pieChartEntity);
            }
        }
        if (solution != Solution.demo) {
            position++;
            WidgetEntity unsettledEntity = database.getWidgetEntityWithType(WidgetType.UNSETTLED_CURRENCY, employeeId);
            if (unsettledEntity == null) {
                // The unsettled widget starts VISIBLE for professional users and HIDDEN for the
                // others.
                WidgetState unsettledState = isProfessional ? WidgetState.VISIBLE : WidgetState.HIDDEN;
                unsettledEntity = DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.UNSETTLED_CURRENCY, unsettledState, solution);
                saveWidgetEntity(unsettledEntity);
            }
        }
        if (solution != Solution.professional) {
            position++;
            boolean isModuleEnable = user.getEnableModuleExpenses() == 1;
            WidgetEntity expensesEntity = database.getWidgetEntityWithType(WidgetType.EXPENSES, employeeId);
            if (expensesEntity == null) {
                // getWidgetState gives DISABLED when the expenses module is off, whatever
                // useComments is.
                WidgetState expensesState = getWidgetState(useComments, isModuleEnable);
                expensesEntity = DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.EXPENSES, expensesState, solution);
                saveWidgetEntity(expensesEntity);
            }
        }
        // Mileage is created for every solution, so its position always advances.
        position++;
        boolean isModuleEnable = user.getEnableModuleMileage() == 1;
        WidgetEntity mileageEntity = database.getWidgetEntityWithType(WidgetType.MILEAGE, employeeId);
        if (mileageEntity == null) {
            WidgetState mileageState = getWidgetState(useComments, isModuleEnable);
            mileageEntity = DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.MILEAGE, mileageState, solution);
            saveWidgetEntity(mileageEntity);
        }
        if (solution != Solution.professional) {
            position++;
            isModuleEnable = user.getEnableModuleTime() == 1;
            WidgetEntity timeEntity = database.getWidgetEntityWithType(WidgetType.TIME, employeeId);
            if (timeEntity == null) {
                WidgetState timeState = getWidgetState(useComments, isModuleEnable);
                timeEntity = DashboardUtils.createWidgetEntity(employeeId, position, WidgetType.TIME, timeState, solution);
                saveWidgetEntity(timeEntity);
            }
        }
    }

    /**
     * Positions again start at 1. For a professional user with every flag set to 1: EXPORT 1
     * SELECTED, TAKE_PHOTO 2 SELECTED, UPLOAD_PHOTO 3 ENABLED, MILEAGE_AUTO 4, MILEAGE_MANUAL 5,
     * GET_REPORT 6. Other solutions get TAKE_PHOTO 1 through MILEAGE_MANUAL 4, then ADD_NEW_TRIP
     * 5, ADD_TIME 6, GET_REPORT 7, EXPENSE_REPORT 8 and UNIT 9.
     */
    private void createTabBarActions(User user, boolean useComments) {
        int position = 0;
        String employeeId = user.getEmployeeId();
        Solution solution = user.getSolution();
        boolean isProfessional = user.getSolution() == Solution.professional;
        if (isProfessional) {
            position++;
            TabBarActionState state = TabBarActionState.SELECTED;
            TabBarActionEntity exportEntity = database.getTabBarActionEntityWithType(TabBarActionType.EXPORT, employeeId);
            if (exportEntity == null) {
                exportEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.EXPORT, state, user.getSolution());
                saveTabBarActionEntity(exportEntity);
            }
        }
        boolean isModuleEnable = user.getEnableModuleExpenses() == 1;
        // Flags are compared with 1; any other value, including 0, disables the action.
        TabBarActionState state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
        position++;
        TabBarActionEntity takePhotoEntity = database.getTabBarActionEntityWithType(TabBarActionType.TAKE_PHOTO, employeeId);
        if (takePhotoEntity == null) {
            takePhotoEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.TAKE_PHOTO, state, user.getSolution());
            saveTabBarActionEntity(takePhotoEntity);
        }
        position++;
        state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
        // For professional users an enabled upload-photo action is ENABLED instead of SELECTED.
        // Everywhere else it is SELECTED; a disabled module leaves it DISABLED.
        if (state == TabBarActionState.SELECTED) {
            state = isProfessional ? TabBarActionState.ENABLED : TabBarActionState.SELECTED;
        }
        TabBarActionEntity uploadPhotoEntity = database.getTabBarActionEntityWithType(TabBarActionType.UPLOAD_PHOTO, employeeId);
        if (uploadPhotoEntity == null) {
            uploadPhotoEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.UPLOAD_PHOTO, state, user.getSolution());
            saveTabBarActionEntity(uploadPhotoEntity);
        }
        isModuleEnable = user.getEnableModuleMileage() == 1;
        state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
        position++;
        TabBarActionEntity mileageAutoEntity = database.getTabBarActionEntityWithType(TabBarActionType.MILEAGE_AUTO, employeeId);
        if (mileageAutoEntity == null) {
            mileageAutoEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.MILEAGE_AUTO, state, user.getSolution());
            saveTabBarActionEntity(mileageAutoEntity);
        }
        // The manual mileage action reuses the mileage flag read for the automatic one.
        position++;
        TabBarActionEntity mileageManualEntity = database.getTabBarActionEntityWithType(TabBarActionType.MILEAGE_MANUAL, employeeId);
        if (mileageManualEntity == null) {
            state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
            mileageManualEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.MILEAGE_MANUAL, state, user.getSolution());
            saveTabBarActionEntity(mileageManualEntity);
        }
        // ADD_NEW_TRIP and ADD_TIME are never created for the professional solution.
        if (solution != Solution.professional) {
            position++;
            isModuleEnable = user.getEnableModulePerDiem() == 1;
            state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
            TabBarActionEntity perDiemEntity = database.getTabBarActionEntityWithType(TabBarActionType.ADD_NEW_TRIP, employeeId);
            if (perDiemEntity == null) {
                perDiemEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.ADD_NEW_TRIP, state, user.getSolution());
                saveTabBarActionEntity(perDiemEntity);
            }
            position++;
            isModuleEnable = user.getEnableModuleTime() == 1;
            state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
            TabBarActionEntity addTimeEntity = database.getTabBarActionEntityWithType(TabBarActionType.ADD_TIME, employeeId);
            if (addTimeEntity == null) {
                addTimeEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.ADD_TIME, state, user.getSolution());
                saveTabBarActionEntity(addTimeEntity);
            }
        }
        isModuleEnable = user.getEnableModuleReports() == 1;
        state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
        position++;
        TabBarActionEntity getReportEntity = database.getTabBarActionEntityWithType(TabBarActionType.GET_REPORT, employeeId);
        if (getReportEntity == null) {
            getReportEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.GET_REPORT, state, user.getSolution());
            saveTabBarActionEntity(getReportEntity);
        }
        // EXPENSE_REPORT and UNIT are also left out for professional users.
        if (solution != Solution.professional) {
            position++;
            isModuleEnable = user.getEnableModuleTravelPay() == 1;
            state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
            TabBarActionEntity expenceReportEntity = database.getTabBarActionEntityWithType(TabBarActionType.EXPENSE_REPORT, employeeId);
            if (expenceReportEntity == null) {
                expenceReportEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.EXPENSE_REPORT, state, user.getSolution());
                saveTabBarActionEntity(expenceReportEntity);
            }
            position++;
            isModuleEnable = user.getEnableModuleUnit() == 1;
            state = isModuleEnable ? TabBarActionState.SELECTED : TabBarActionState.DISABLED;
            TabBarActionEntity unitEntity = database.getTabBarActionEntityWithType(TabBarActionType.UNIT, employeeId);
            if (unitEntity == null) {
                unitEntity = DashboardUtils.createTabBarAction(employeeId, position, TabBarActionType.UNIT, state, user.getSolution());
                saveTabBarActionEntity(unitEntity);
            }
        }
    }

    /**
     * A disabled module takes priority over useComments. Module off gives DISABLED; module on
     * gives VISIBLE with useComments and HIDDEN without it.
     */
    private WidgetState getWidgetState(boolean useComments, boolean isModuleEnable) {
        return !isModuleEnable ? WidgetState.DISABLED
                : useComments ? WidgetState.VISIBLE :
                WidgetState.HIDDEN;
    }

    /**
     * removePscd has to run first: it only acts while loggedInUserSettings is still set, and the
     * next lines null that field. The session, uid, password, settings-initialized and
     * demo-message preferences are then reset. removeActiveMileage deletes the active trip's
     * request id, coordinates and row before database.logout runs.
     */
    @Override
    public void logout() {
        removePscd();
        selectedUserId = null;
        loggedInUserSettings = null;
        mainUser = null;
        selectedUserSettings = null;
        preferences.clearSelectedUser();
        preferences.clearLoggedInUser();
        preferences.setUserLoggedIn(false);
        preferences.saveSessionsId(null);
        preferences.saveCompanyUid(null);
        preferences.saveEmployeeUid(null);
        preferences.saveUserPassword(null);
        preferences.setSettingsInitialized(false);
        preferences.setDemoMessageShowed(false);
        preferences.logout();
        removeActiveMileage();
        database.logout();
    }

    /**
     * Shows the dialog once the counter is above 4 and more than six months have passed since the
     * last showing (15 minutes in builds other than "release"). Every false answer adds one to the
     * counter and saves it; a true answer leaves it unchanged. With count 3 the result is false
     * and the count becomes 4. With count 5 and a last showing seven months ago the result is
     * true. Logged-in settings must be loaded.
     */
    @Override
    public boolean needShowRateDialog() {
        long successfulTransactionsCount = loggedInUserSettings.getSuccessfulTransactionsCount();
        Date currentDate = new Date();
        Calendar lastShowRateDatePlus6Month = Calendar.getInstance();
        // The stored last-showing time in milliseconds is the start of the window;
        // setLastShowingRateDate moves it.
        lastShowRateDatePlus6Month.setTimeInMillis(loggedInUserSettings.getLastShowingRateDate());
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            lastShowRateDatePlus6Month.add(Calendar.MONTH, 6);
        } else {
            lastShowRateDatePlus6Month.add(Calendar.MINUTE, 15);
        }
        boolean isSuccessNumberReached = successfulTransactionsCount > 4;
        boolean notYetShowedRecent6Months = currentDate.after(lastShowRateDatePlus6Month.getTime());
        if (isSuccessNumberReached && notYetShowedRecent6Months) {
            return true;
        } else {
            loggedInUserSettings.setSuccessfulTransactionsCount(successfulTransactionsCount + 1);
            saveUserSettings(loggedInUserSettings);
            return false;
        }
    }

    /**
     * The request id is deleted only when it is non-empty. Coordinates and the trip are deleted
     * only when the trip has an id, coordinates first so no points are left for a deleted trip.
     */
    @Override
    public void removeActiveMileage() {
        Trip trip = getActiveTrip();
        if (trip != null) {
            String requestId = trip.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                deleteRequestId(requestId);
            }
            if (trip.getId() != null) {
                deleteTripCoordinates(trip.getId());
                deleteTrip(trip);
            }
        }
    }

    /**
     * Turns off the lock and clears the hash and salt both here and in the stored settings. After
     * this, checkPscd takes the zero-length-salt branch and compares against a null hash, so it
     * returns false. Nothing happens when no one is logged in.
     */
    @Override
    public void removePscd() {
        if (loggedInUserSettings != null) {
            loggedInUserSettings.setLockApplication(false);
            pscdSalt = new byte[0];
            pscdHash = null;
            loggedInUserSettings.setPscd(null);
            loggedInUserSettings.setPscdSalt(new byte[0]);
            database.saveUserSettings(loggedInUserSettings);
        }
    }

    /**
     * Goes back to the logged-in user: getMainUser reads that user again and selected settings are
     * reloaded for its employee id. The result of getMainUser is dereferenced, so a user record
     * has to exist.
     */
    @Override
    public void removeSelectedUser() {
        selectedUserId = null;
        mainUser = getMainUser();
        selectedUserSettings = loadUserSettings(mainUser.getEmployeeId());
    }

    @Override
    public void saveApprovalList(List<Approval> approvals) {
        database.saveApprovalList(approvals);
    }

    @Override
    public void saveApprovalRedirectUrl(String approvalRedirectUrl) {
        preferences.saveApproveRedirectUrl(approvalRedirectUrl);
    }

    @Override
    public void saveBase64Pictures(List<Base64Picture> pictures) {
        database.saveBase64Pictures(pictures);
    }

    /**
     * A null list is ignored. Cars with an empty license plate are removed from the caller's list
     * itself. The others are stamped with the employee and marked as server cars before their
     * favorite flags are restored and the set is saved.
     */
    @Override
    public void saveCars(List<Car> cars, String employeeId) {
        if (cars != null) {
            Iterator<Car> iterator = cars.iterator();
            while (iterator.hasNext()) {
                Car car = iterator.next();
                if (!TextUtils.isEmpty(car.getLicensePlate())) {
                    car.setEmployeeId(employeeId);
                    car.setServerCar(true);
                } else {
                    iterator.remove();
                }
            }
            markAsFavorites(cars, employeeId, FavoriteType.CAR);
            database.saveCars(cars, employeeId);
        }
    }

    @Override
    public void saveCategory(Category category) {
        database.saveCategory(category);
    }

    @Override
    public void saveCompany(Company company) {
        database.saveCompany(company);
    }

    @Override
    public void saveDeclineReason(DeclineReason declineReason) {
        database.saveDeclineReason(declineReason);
    }

    @Override
    public void saveDemoSolutions(List<DemoSolution> demoSolutions) {
        database.saveDemoSolutions(demoSolutions);
    }

    @Override
    public void saveDimensionValue(DimensionValue dimensionValue) {
        database.saveDimensionValue(dimensionValue);
    }

    /**
     * Queues a save task that adds values without removing existing ones. If a task with this key
     * is still pending, the call is dropped.
     */
    @Override
    public void saveDimensionValues(List<DimensionValue> dimensionValues, String userId, String restrictedLevel) {
        synchronized (runningTaskKeys) {
            if (!runningTaskKeys.contains("saveDimensionValues")) {
                DimensionValuesSaveTask saveTask = new DimensionValuesSaveTask(dimensionValues, userId, restrictedLevel, false, "saveDimensionValues");
                runningTaskKeys.add("saveDimensionValues");
                executor.execute(saveTask);
            }
        }
    }

    @Override
    public void saveExpenseReport(RegistrationExpenseReport registrationExpenseReport) {
        database.saveExpenseReport(registrationExpenseReport);
    }

    /**
     * Stamps each transaction with the employee id, and also passes the id to the database call.
     */
    @Override
    public void saveExpenseReportList(List<Transaction> expenseReportList, String employeeId) {
        for (Transaction expenseReport : expenseReportList) {
            expenseReport.setEmployee(employeeId);
        }
        database.saveExpenseReportList(expenseReportList, employeeId);
    }

    @Override
    public void saveExpensesMonths(List<ExpensesMonth> expensesMonths) {
        database.saveExpensesMonths(expensesMonths);
    }

    @Override
    public void saveFavoriteCategory(FavoriteCategory favoriteCategory) {
        database.saveFavoriteCategory(favoriteCategory);
    }

    /**
     * A null list is ignored; each link is stamped with the owning employee before saving.
     */
    @Override
    public void saveImageLinks(List<ImageLink> imageLinks, String employeeId) {
        if (imageLinks != null) {
            for (ImageLink imageLink : imageLinks) {
                imageLink.setEmployeeId(employeeId);
            }
            database.saveImageLinks(imageLinks, employeeId);
        }
    }

    @Override
    public void saveInvoiceRestrictedToAccLevel(String employeeId, String invoiceRestrictedToAccountsLevel) {
        preferences.saveInvoiceRestrictedToAccLevel(employeeId, invoiceRestrictedToAccountsLevel);
    }

    /**
     * A null list is ignored. Each value gets the file path and the given value type, which the
     * annotation marks as non-null, so one batch holds only one type.
     */
    @Override
    public void saveLSDimValues(List<DimensionValue> dimensionValuesList, @NotNull DimensionValueType dimensionValueType, String filePath) {
        if (dimensionValuesList != null) {
            for (DimensionValue dimensionValue : dimensionValuesList) {
                dimensionValue.setFilePath(filePath);
                dimensionValue.setDimensionValueType(dimensionValueType);
            }
            database.saveLSDimensionValues(dimensionValuesList, filePath);
        }
    }

    /**
     * A null list is ignored; members are stamped with the employee id before saving.
     */
    @Override
    public void saveMembers(List<Member> members, String employeeId) {
        if (members != null) {
            for (Member member : members) {
                member.setEmployeeId(employeeId);
            }
            database.saveMembers(members, employeeId);
        }
    }

    @Override
    public void saveMileageWidget(WidgetMileage widgetMileage) {
        database.saveMileageWidget(widgetMileage);
    }

    /**
     * Same employee stamping as saveExpenseReportList, saved as my-action rows.
     */
    @Override
    public void saveMyActionList(List<Transaction> myActionList, String employeeId) {
        for (Transaction transaction : myActionList) {
            transaction.setEmployee(employeeId);
        }
        database.saveMyActionList(myActionList, employeeId);
    }

    @Override
    public void savePictures(Pictures pictures) {
        database.savePictures(pictures);
    }

    /**
     * Wraps the key and company uid in a new Purpose before saving it.
     */
    @Override
    public void savePurpose(String key, String companyUid) {
        Purpose purpose = new Purpose(null, key, companyUid);
        database.savePurpose(purpose);
    }

    @Override
    public void saveRecentPlace(RecentPlace recentPlace) {
        database.saveRecentPlace(recentPlace);
    }

    @Override
    public void saveRecentPlaces(ArrayList<RecentPlace> recentPlaces) {
        database.saveRecentPlaces(recentPlaces);
    }

    @Override
    public void saveRegistrationCapture(RegistrationCapture registrationCapture) {
        database.saveRegistrationCapture(registrationCapture);
    }

    @Override
    public long saveRegistrationPerDiem(RegistrationPerDiem registrationPerDiem) {
        return database.saveRegistrationPerDiem(registrationPerDiem);
    }

    @Override
    public void saveRegistrationTime(RegistrationTime registrationTime) {
        database.saveRegistrationTime(registrationTime);
    }

    @Override
    public void saveRegistrationUnit(RegistrationUnit registrationUnit) {
        database.saveRegistrationUnit(registrationUnit);
    }

    @Override
    public void saveReport(ReportInfo reportInfo) {
        database.saveReport(reportInfo);
    }

    @Override
    public void saveRequestId(RequestId requestId) {
        database.saveRequestId(requestId);
    }

    @Override
    public void saveTabBarActionEntities(List<TabBarActionEntity> tabBarActionEntities) {
        database.saveTabBarActionEntities(tabBarActionEntities);
    }

    @Override
    public void saveTabBarActionEntity(TabBarActionEntity tabBarActionEntity) {
        database.saveTabBarActionEntity(tabBarActionEntity);
    }

    @Override
    public void saveTimeMonths(List<TimeMonth> months) {
        database.saveTimeMonths(months);
    }

    /**
     * The employee id is only stamped on the transactions; unlike the other transaction lists, the
     * database call does not receive it.
     */
    @Override
    public void saveTransactionList(List<Transaction> transactionList, String employeeId) {
        for (Transaction transaction : transactionList) {
            transaction.setEmployee(employeeId);
        }
        database.saveTransactionList(transactionList);
    }

    @Override
    public void saveTransactionRedirectUrl(String transactionRedirectUrl) {
        preferences.saveTransactionRedirectUrl(transactionRedirectUrl);
    }

    @Override
    public void saveTrip(Trip trip) {
        database.saveTrip(trip);
    }

    @Override
    public void saveTripCoordinates(List<TripCoordinate> tripCoordinates) {
        database.saveTripCoordinates(tripCoordinates);
    }

    @Override
    public void saveUnitType(UnitType unitType) {
        database.saveUnitType(unitType);
    }

    /**
     * If the saved user is the cached mainUser (same employee id), the cache is replaced so
     * getUser() returns the new data. When that employee has settings, their working hours are
     * recalculated and saved before the user row is stored.
     */
    @Override
    public void saveUser(User user) {
        if (mainUser != null && TextUtils.equals(mainUser.getEmployeeId(), user.getEmployeeId())) {
            mainUser = user;
        }
        UserSettings userSettings = loadUserSettings(user.getEmployeeId());
        if (userSettings != null) {
            // The total counts only the days whose status is 1 and whose hours are non-null.
            // Monday to Friday with status 1 and 8.0 hours each, and a weekend with status 0,
            // gives 40.0.
            double totalWorkingHours = 0.0;
            if (user.getMonStatus() == 1 && user.getMonHrs() != null) {
                totalWorkingHours += user.getMonHrs();
            }
            if (user.getTueStatus() == 1 && user.getTueHrs() != null) {
                totalWorkingHours += user.getTueHrs();
            }
            if (user.getWedStatus() == 1 && user.getWedHrs() != null) {
                totalWorkingHours += user.getWedHrs();
            }
            if (user.getThuStatus() == 1 && user.getThuHrs() != null) {
                totalWorkingHours += user.getThuHrs();
            }
            if (user.getFriStatus() == 1 && user.getFriHrs() != null) {
                totalWorkingHours += user.getFriHrs();
            }
            if (user.getSatStatus() == 1 && user.getSatHrs() != null) {
                totalWorkingHours += user.getSatHrs();
            }
            if (user.getSunStatus() == 1 && user.getSunHrs() != null) {
                totalWorkingHours += user.getSunHrs();
            }
            userSettings.setWorkingHours(totalWorkingHours);
            database.saveUserSettings(userSettings);
        }
        database.saveUser(user);
    }

    @Override
    public void saveUserSettings(UserSettings userSettings) {
        database.saveUserSettings(userSettings);
    }

    @Override
    public void saveWidgetEntities(List<WidgetEntity> widgetEntities) {
        database.saveWidgetEntities(widgetEntities);
    }

    @Override
    public void saveWidgetEntity(WidgetEntity widgetEntity) {
        database.saveWidgetEntity(widgetEntity);
    }

    @Override
    public void saveWidgetUnsettled(WidgetUnsettled widgetUnsettled) {
        preferences.saveUnsettled(widgetUnsettled);
    }

    /**
     * Like the other selected-settings setters below, it changes the cached selected settings and
     * saves them at once, and does nothing when none are loaded.
     */
    @Override
    public void setAddToCameraRoll(boolean addToCameraRoll) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setAddToRoll(addToCameraRoll);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    @Override
    public void setCompanyUid(String uid) {
        preferences.saveCompanyUid(uid);
    }

    @Override
    public void setDemoMessageShowed(boolean demoMessageShowed) {
        preferences.setDemoMessageShowed(demoMessageShowed);
    }

    @Override
    public void setDoNotAskAgain(boolean doNotAskAgain) {
        preferences.setDoNotAskAgain(doNotAskAgain);
    }

    @Override
    public void setEmployeeUid(String uid) {
        preferences.saveEmployeeUid(uid);
    }

    @Override
    public void setFindAmount(boolean findAmount) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setFindAmount(findAmount);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    @Override
    public void setFindReceipt(boolean findReceipt) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setFindReceipt(findReceipt);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    @Override
    public void setLastSavedCountry(String country) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setLastSavedCountry(country);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    @Override
    public void setLastSavedCurrency(String currency) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setLastSavedCurrency(currency);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    /**
     * Starts a new waiting window for needShowRateDialog. Logged-in settings must be loaded.
     */
    @Override
    public void setLastShowingRateDate() {
        loggedInUserSettings.setLastShowingRateDate(System.currentTimeMillis());
        saveUserSettings(loggedInUserSettings);
    }

    @Override
    public void setLastUsedCarNo(String carNo) {
        preferences.saveLastUsedCarNo(carNo);
    }

    /**
     * The value stored here is the id that the constructor and setUserLoggedIn later load users
     * and settings by.
     */
    @Override
    public void setLoggedInUser(String email) {
        preferences.saveLoggedInUser(email);
    }

    @Override
    public void setMapDeniedDialogShown(boolean mapDeniedDialogShown) {
        preferences.setMapDeniedDialogShown(mapDeniedDialogShown);
    }

    @Override
    public void setMapLocationDeniedCount(int mapLocationDeniedCount) {
        preferences.setMapLocationDeniedCount(mapLocationDeniedCount);
    }

    @Override
    public void setOdometerValue(double odometerValue) {
        preferences.saveOdometerValue(odometerValue);
    }

    @Override
    public void setOnlyWifi(boolean onlyWiFi) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setOnlyWiFi(onlyWiFi);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    /**
     * Each call draws a fresh 16-byte salt, takes SHA-256 over salt + UTF-8 bytes + salt, and
     * stores the hex hash, the salt and lock = true in the logged-in settings. A 4-byte value is
     * hashed over 36 bytes. Nothing happens when no one is logged in.
     */
    @Override
    public void setPscd(String epid) {
        if (loggedInUserSettings != null) {
            try {
                pscdSalt = new byte[16];
                HashUtils.random.nextBytes(pscdSalt);

                byte[] epidBytes = epid.getBytes(StandardCharsets.UTF_8);
                byte[] saltedEpid = new byte[pscdSalt.length * 2 + epidBytes.length];
                System.arraycopy(pscdSalt, 0, saltedEpid, 0, pscdSalt.length);
                System.arraycopy(epidBytes, 0, saltedEpid, pscdSalt.length, epidBytes.length);
                System.arraycopy(pscdSalt, 0, saltedEpid, epidBytes.length + pscdSalt.length, pscdSalt.length);
                byte[] hash = HashUtils.computeSHA256(saltedEpid, 0, saltedEpid.length);
                pscdHash = HashUtils.bytesToHex(hash);
            } catch (Exception e) {
                Log.e("DataManager", "hashString: " + e.toString(), e);
            }
            loggedInUserSettings.setPscd(pscdHash);
            loggedInUserSettings.setLockApplication(true);
            loggedInUserSettings.setPscdSalt(pscdSalt);
            database.saveUserSettings(loggedInUserSettings);
        }
    }

    @Override
    public void setRememberCountry(boolean rememberLastCountry) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setRememberCountry(rememberLastCountry);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    @Override
    public void setRememberCurrency(boolean rememberLastCurrency) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setRememberCurrency(rememberLastCurrency);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    /**
     * Switches mainUser and the selected settings to this employee. The logged-in settings, and
     * with them the pscd and lock state, stay with the logged-in user.
     */
    @Override
    public void setSelectedUser(String employeeId) {
        selectedUserId = employeeId;
        mainUser = getUser(employeeId);
        selectedUserSettings = loadUserSettings(employeeId);
    }

    @Override
    public void setSessionId(String id) {
        preferences.saveSessionsId(id);
    }

    @Override
    public void setSettingsInitialized(boolean initialized) {
        preferences.setSettingsInitialized(initialized);
    }

    @Override
    public void setSubscriptionEnabled(boolean subscriptionEnabled) {
        preferences.setSubscriptionEnabled(subscriptionEnabled);
    }

    @Override
    public void setTrackLocationDeniedCount(int trackLocationDeniedCount) {
        preferences.setTrackLocationDeniedCount(trackLocationDeniedCount);
    }

    @Override
    public void setTransferOnRequest(boolean transferOnRequest) {
        if (selectedUserSettings != null) {
            selectedUserSettings.setTransferOnRequest(transferOnRequest);
            database.saveUserSettings(selectedUserSettings);
        }
    }

    /**
     * The fingerprint flag goes to the logged-in settings, so it is shared no matter which user is
     * selected.
     */
    @Override
    public void setUnlockWithFingerprint(boolean unlockWithFingerprint) {
        if (loggedInUserSettings != null) {
            loggedInUserSettings.setUnlockWithFingerprint(unlockWithFingerprint);
            database.saveUserSettings(loggedInUserSettings);
        }
    }

    /**
     * Reloads mainUser and both settings fields from the id saved by setLoggedInUser, so that call
     * has to come first. It then marks the session as logged in within preferences.
     */
    @Override
    public void setUserLoggedIn() {
        String email = getLoggedInUser();
        mainUser = getUser(email);
        selectedUserSettings = loadUserSettings(email);
        loggedInUserSettings = loadUserSettings(email);
        preferences.setUserLoggedIn(true);
    }

    @Override
    public void setUserPassword(String userPassword) {
        preferences.saveUserPassword(userPassword);
    }

    /**
     * Each section is optional. Its count is saved only when the section exists, and its module or
     * company rows are replaced only when its list is non-null. The last-update timestamp is
     * written on every call, even when both sections are missing.
     */
    @Override
    public void updateAppWidgetsData(GetWidgetTransactionResponse getWidgetTransactionResponse) {
        WidgetMyAction widgetMyAction = getWidgetTransactionResponse.getWidgetMyAction();
        if (widgetMyAction != null) {
            preferences.saveMyActionsCount(widgetMyAction.getTotalCount());
            ArrayList<WidgetMyActionModule> widgetMyActionModules = widgetMyAction.getWidgetMyActionModules();
            if (widgetMyActionModules != null) {
                database.deleteAndSaveWidgetMyActions(widgetMyActionModules);
            }
        }
        WidgetApprovals widgetApprovals = getWidgetTransactionResponse.getWidgetApprovals();
        if (widgetApprovals != null) {
            preferences.saveApprovalsCount(widgetApprovals.getTotalCount());
            ArrayList<WidgetCompany> widgetCompanies = widgetApprovals.getWidgetCompanies();
            if(widgetCompanies != null) {
                database.deleteAndSaveWidgetCompanies(widgetCompanies);
            }
        }
        preferences.saveLastWidgetUpdateTs(System.currentTimeMillis());
    }

    /**
     * Also records this car as the last used one in preferences before updating the stored
     * reading.
     */
    @Override
    public void updateCarOdometer(String carKey, Double odometerReading, String employeeId) {
        setLastUsedCarNo(carKey);
        database.updateCarOdometer(carKey, odometerReading, employeeId);
    }

    /**
     * Sets the flag on the stored car and also writes a Favorite record. markAsFavorites uses that
     * record to restore the flag when saveCars replaces the list. An unknown car changes nothing.
     */
    @Override
    public void updateFavoriteCar(String carKey, String employeeId, boolean isFavorite) {
        Car car = loadCar(carKey, employeeId);
        if (car != null) {
            car.setUserFavorite(isFavorite);
            saveCarEntity(car);
            saveFavoriteEntry(carKey, FavoriteType.CAR, isFavorite, employeeId);
        }
    }

    /**
     * Same pattern as updateFavoriteCar: look up the item, update its flag, then write a Favorite
     * record under its type. Nothing happens when the lookup returns null.
     */
    @Override
    public void updateFavoriteCategory(String categoryKey, String filePath, boolean isFavorite, String employeeId) {
        Category category = loadCategoryWithKey(categoryKey, filePath);
        if (category != null) {
            category.setUserFavorite(isFavorite);
            database.saveCategory(category);
            saveFavoriteEntry(categoryKey, FavoriteType.CATEGORY, isFavorite, employeeId);
        }
    }

    @Override
    public void updateFavoriteCostType(String costTypeKey, String filePath, boolean isFavorite, String employeeId) {
        CostType costType = loadCostTypeWithKey(costTypeKey, filePath);
        if (costType != null) {
            costType.setUserFavorite(isFavorite);
            database.saveCostType(costType);
            saveFavoriteEntry(costTypeKey, FavoriteType.COST_TYPE, isFavorite, employeeId);
        }
    }

    @Override
    public void updateFavoriteCountry(String countryIso, String filePath, boolean isFavorite, String employeeId) {
        Country country = loadCountryWithIso(countryIso, filePath);
        if (country != null) {
            country.setUserFavorite(isFavorite);
            database.saveCountry(country);
            saveFavoriteEntry(countryIso, FavoriteType.COUNTRY, isFavorite, employeeId);
        }
    }

    /**
     * Looked up through getCurrency, then handled with the same flag-and-Favorite steps as the
     * other updateFavorite methods.
     */
    @Override
    public void updateFavoriteCurrency(String currencyKey, String filePath, boolean isFavorite, String employeeId) {
        Currency currency = getCurrency(currencyKey, filePath);
        if (currency != null) {
            currency.setUserFavorite(isFavorite);
            database.saveCurrency(currency);
            saveFavoriteEntry(currencyKey, FavoriteType.CURRENCY, isFavorite, employeeId);
        }
    }

    /**
     * Goes through saveDimensionValue, which saves directly and does not use the background task
     * or its key.
     */
    @Override
    public void updateFavoriteDim(String dimKey, String filePath, boolean isFavorite, String employeeId) {
        DimensionValue dimensionValue = getDimensionValueWithKey(dimKey, filePath);
        if (dimensionValue != null) {
            dimensionValue.setUserFavorite(isFavorite);
            saveDimensionValue(dimensionValue);
            saveFavoriteEntry(dimKey, FavoriteType.DIMENSION_VALUE, isFavorite, employeeId);
        }
    }

    /**
     * Extra hours are looked up by employee rather than by file path; the rest matches the other
     * updateFavorite methods.
     */
    @Override
    public void updateFavoriteExtraHours(String extraHoursKey, String employeeId, boolean isFavorite) {
        ExtraHours extraHour = loadExtraHoursWithKey(extraHoursKey, employeeId);
        if (extraHour != null) {
            extraHour.setUserFavorite(isFavorite);
            database.saveExtraHours(extraHour);
            saveFavoriteEntry(extraHoursKey, FavoriteType.EXTRA_HOURS, isFavorite, employeeId);
        }
    }

    @Override
    public void updateFavoriteInvoiceAccount(String invoiceAccountKey, String filePath, boolean isFavorite, String employeeId) {
        InvoiceAccount account = loadInvoiceAccountWithKey(invoiceAccountKey, filePath);
        if (account != null) {
            account.setUserFavorite(isFavorite);
            database.saveInvoiceAccount(account);
            saveFavoriteEntry(invoiceAccountKey, FavoriteType.INVOICE_ACCOUNT, isFavorite, employeeId);
        }
    }

    @Override
    public void updateFavoriteUnit(String unitTypeKey, String filePath, boolean isFavorite, String employeeId) {
        UnitType unitType = loadUnitWithKey(unitTypeKey, filePath);
        if (unitType != null) {
            unitType.setUserFavorite(isFavorite);
            database.saveUnitType(unitType);
            saveFavoriteEntry(unitTypeKey, FavoriteType.UNIT_TYPE, isFavorite, employeeId);
        }
    }

    @Override
    public void updateServerType(String serverType) {
        preferences.saveServerType(serverType);
    }

    @Override
    public void writeState(@Nullable AuthState state) {
        preferences.writeState(state);
    }

    /**
     * Deletes an expense report by its row id rather than by entity. deleteRegistrationWithId uses
     * the same id-based delete.
     */
    public void deleteExpenseReport(Long id) {
        database.deleteExpenseReport(id);
    }

    /**
     * An empty or null id reads the default database user. That is what getMainUser and the
     * constructor get before anyone is logged in.
     */
    @Override
    public User getUser(String employeeId) {
        return TextUtils.isEmpty(employeeId) ? database.getUser() : database.getUser(employeeId);
    }

    @Override
    public Company loadCompanyByPath(String employeeUid, String filePath) {
        return database.loadCompanyByPath(employeeUid, filePath);
    }

    @Override
    public Company loadCompanyByPath(String filePath) {
        return database.loadCompanyByPath(filePath);
    }

    @Override
    public Company loadCompanyByName(String name, String employeeId) {
        return database.loadCompanyByName(name, employeeId);
    }

    @Override
    public List<Company> loadCompanies(String employeeId) {
        return database.loadCompanies(employeeId);
    }

    @Override
    public Car loadCar(String licensePlate, String employeeId) {
        return database.loadCar(licensePlate, employeeId);
    }

    @Override
    public CostType loadCostTypeWithKey(String costTypePath, String key) {
        return database.loadCostTypeWithKey(costTypePath, key);
    }

    @Override
    public List<Category> loadCategories(String filePath) {
        return database.loadCategories(filePath);
    }

    @Override
    public Category loadCategoryWithKey(String categoryPath, String key) {
        return database.loadCategoryWithKey(categoryPath, key);
    }

    @Override
    public UnitType loadUnitWithKey(String unitTypePath, String key) {
        return database.loadUnitWithKey(unitTypePath, key);
    }

    @Override
    public Country loadCountryWithIso(String countryPath, String iso) {
        return database.loadCountryWithIso(countryPath, iso);
    }

    /**
     * Day-trip rows are used only when the cached user has day deductions enabled (flag 1), isAll
     * is false and isDayTrip is true. Every other combination converts regular per diems to
     * Deduct. The cached mainUser is dereferenced, so it must be set.
     */
    @Override
    public List<Deduct> loadPerDiemList(String employeeId, boolean isAll, boolean isDayTrip, String perDay, String perMonth) {
        if (getUser().getEnableDaydeDuctions() == 1) {
            if (isAll || !isDayTrip) {
                return toDeductListFromPerDiems(database.loadPerDiemList(employeeId, perDay, perMonth));
            } else {
                return toDeductListFromDayTrips(database.loadPerDiemListDT(employeeId, perDay, perMonth));
            }
        } else {
            return toDeductListFromPerDiems(database.loadPerDiemList(employeeId, perDay, perMonth));
        }
    }

    @Override
    public List<PerDiem> loadPerDiemList(String employeeId) {
        return database.loadPerDiemList(employeeId);
    }

    @Override
    public List<PerDiemDayTrip> loadPerDiemDTList(String employeeId) {
        return database.loadPerDiemDTList(employeeId);
    }

    /**
     * Returns null when no per diem matches the key, because the converter passes null through.
     */
    @Override
    public Deduct loadPerDiemWithKey(String employeeId, String key) {
        return toDeductFromPerDiem(database.loadPerDiemWithKey(employeeId, key));
    }

    /**
     * Returns null when no day trip matches the key.
     */
    @Override
    public Deduct loadPerDiemDTWithKey(String employeeId, String key) {
        return toDeductFromDayTrip(database.loadPerDiemDTWithKey(employeeId, key));
    }

    @Override
    public List<Purpose> loadPurposesWithText(String employee, String text) {
        return database.loadPurposesWithText(employee, text);
    }

    @Override
    public List<DimensionValue> loadDimensionValues(String filePath) {
        return database.loadDimensionValues(filePath);
    }

    @Override
    public List<SecretaryUser> loadSecretaryUsers(String employeeId) {
        return database.loadSecretaryUsers(employeeId);
    }

    /**
     * Returns true without a query when the file path is empty.
     */
    @Override
    public boolean checkDimRequired(long isFavorite, String filePath, String key) {
        return TextUtils.isEmpty(filePath) || database.checkDimRequired(isFavorite, filePath, key);
    }

    @Override
    public List<Transaction> loadMyActionFromDB(Set<FilterType> filterSet, String employeeId) {
        return database.loadMyActionFromDB(filterSet, employeeId);
    }

    /**
     * A null file path gives null without a query; an empty one is still passed to the database.
     */
    @Override
    public InvoiceAccount loadInvoiceAccountWithKey(String filePath, String key) {
        return filePath != null ? database.loadInvoiceAccountWithKey(filePath, key) : null;
    }

    @Override
    public RegistrationExpenseReport loadExpenseReport(long regId) {
        return database.loadExpenseReport(regId);
    }

    /**
     * Overload with a restricted flag that also returns a new empty list for an empty path.
     */
    @Override
    public List<DimensionValue> getDimValWithDepend(String filepath, String key, boolean restrictedDimensions, String restricedLevel) {
        if (TextUtils.isEmpty(filepath)) {
            return new ArrayList<>();
        }
        return database.getDimValWithDepend(filepath, key, restrictedDimensions, restricedLevel);
    }

    @Override
    public List<Approval> loadApprovals(Set<FilterType> filterSet) {
        return database.loadApprovals(filterSet);
    }

    @Override
    public List<Transaction> loadTransactionsWithId(ArrayList<String> approvalRequestId, String employeeId) {
        return database.loadTransactionsWithId(approvalRequestId, employeeId);
    }

    @Override
    public List<ExtraHours> loadExtraHours(String employee) {
        return database.loadExtraHours(employee);
    }

    @Override
    public ExtraHours loadExtraHoursWithKey(String extraHoursKey, String employeeId) {
        return database.loadExtraHoursWithKey(extraHoursKey, employeeId);
    }

    @Override
    public boolean hasDeclineReason(String employeeId, int transactionId) {
        return false;
    }

    @Override
    public List<UnitType> loadFavUnitTypes(String s) {
        return database.loadFavUnitTypes(s);
    }

    /**
     * Returns the URL last stored by saveTransactionRedirectUrl.
     */
    @Override
    public String loadTransactionRedirectUrl() {
        return preferences.getTransactionRedirectUrl();
    }

    /**
     * Returns the URL last stored by saveApprovalRedirectUrl.
     */
    @Override
    public String loadApprovalRedirectUrl() {
        return preferences.getApproveRedirectUrl();
    }

    @Override
    public RegistrationCapture loadRegistrationCapture(long regId) {
        return database.loadRegistrationCapture(regId);
    }

    @Override
    public ReportInfo loadReport(String name, String employee) {
        return database.loadReport(name, employee);
    }

    @Override
    public SysAccount loadSysAccountsWithKey(String file, String key) {
        return database.loadSysAccountsWithKey(file, key);
    }

    @Override
    public long loadBase64PicturesCount(long regId) {
        return database.loadBase64PicturesCount(regId);
    }

    @Override
    public List<Base64Picture> loadBase64Pictures(long regId) {
        return database.loadBase64Pictures(regId);
    }

    @Override
    public FavoriteCategory loadFavoriteCategory(Long id) {
        return database.loadFavoriteCategory(id);
    }

    @Override
    public List<ExpensesMonth> loadExpensesMonths() {
        return database.loadExpensesMonths();
    }

    @Override
    public List<TimeMonth> loadTimeMonths() {
        return database.loadTimeMonths();
    }

    @Override
    public List<WidgetNotExportedRow> loadNotExportedRows() {
        return database.loadNotExportedRows();
    }

    @Override
    public List<WidgetCompany> loadWidgetCompanies() {
        return database.loadWidgetCompanies();
    }

    @Override
    public List<WidgetMyActionModule> loadWidgetMyActionModules() {
        return database.loadWidgetMyActionModules();
    }

    @Override
    public long loadDimensionValuesCount(String filepath) {
        return database.loadDimensionValuesCount(filepath);
    }

    @Override
    public List<ReportInfo> loadReports(String employeeUid) {
        return database.loadReports(employeeUid);
    }

    @Override
    public List<Member> loadMembers(String companyUid) {
        return database.loadMembers(companyUid);
    }

    @Override
    public Dimension loadDimensionWithId(long id, String filePath) {
        return database.loadDimensionWithId(id, filePath);
    }

    @Override
    public List<Dimension> loadVisibleDimensions(String employeePath) {
        return database.loadVisibleDimensions(employeePath);
    }

    @Override
    public List<Dimension> loadDimensions(String employeePath) {
        return database.loadDimensions(employeePath);
    }

    @Override
    public long loadDimensionsCount(String employeePath) {
        return database.loadDimensionsCount(employeePath);
    }

    @Override
    public List<Car> loadCars(String employee) {
        return database.loadCars(employee);
    }

    @Override
    public long loadUnsettledCount(String employeeUid) {
        return database.loadUnsettledCount(employeeUid);
    }

    @Override
    public List<Transaction> loadUnsettledFromDB(Set<FilterType> filterSet, int page, int step, String employeeId) {
        return database.loadUnsettledFromDB(filterSet, page, step, employeeId);
    }

    @Override
    public List<Transaction> loadReceiptsFromDB(String employeeId) {
        return database.loadReceiptsFromDB(employeeId);
    }

    @Override
    public List<Transaction> loadTimeFromDB(String employeeId) {
        return database.loadTimeFromDB(employeeId);
    }

    @Override
    public List<Transaction> loadHistoryFromDB(Set<FilterType> filterSet, int page, int step, String employeeId) {
        return database.loadHistoryFromDB(filterSet, page, step, employeeId);
    }

    @Override
    public List<DemoSolution> loadDemoSolutions() {
        return database.loadDemoSolutions();
    }

    /**
     * Reads the database each time, so every caller gets the stored state rather than one of the
     * cached fields.
     */
    @Override
    public UserSettings loadUserSettings(String employeeId) {
        return database.loadUserSettings(employeeId);
    }

    @Override
    public RegistrationUnit loadRegistrationUnit(long regId) {
        return database.loadRegistrationUnit(regId);
    }

    @Override
    public RegistrationPerDiem loadRegistrationPerDiem(long regId) {
        return database.loadRegistrationPerDiem(regId);
    }

    @Override
    public RegistrationTime loadRegistrationTime(long regId) {
        return database.loadRegistrationTime(regId);
    }

    /**
     * Deletes every coordinate with this trip id; removeActiveMileage calls it before deleting the
     * trip.
     */
    @Override
    public void deleteTripCoordinates(long tripId) {
        database.deleteTripCoordinates(tripId);
    }

    /**
     * Copies each stored favorite's flag onto the first item with the same favorite key, then
     * deletes the stored favorites that matched no item. With favorites {A, B} and items {A, C}: A
     * gets the stored flag, C keeps its own, and B is deleted. The scan is nested, so its cost
     * grows with favorites × items; the time taken is logged at debug level.
     */
    private void markAsFavorites(List<? extends IUserFavorite> newList, String employeeId, FavoriteType favoriteType) {
        long startTime = System.currentTimeMillis();
        // Works on a copy so that matched items can be removed from the search without changing
        // the caller's list.
        List<IUserFavorite> myList = new ArrayList<>();
        myList.addAll(newList);
        List<Favorite> favorites = database.getFavoritesWithType(favoriteType, employeeId);
        // Matched favorites are removed from this list as well, so by the end it holds only the
        // unmatched ones to delete.
        Iterator<Favorite> iterator = favorites.iterator();
        while (iterator.hasNext()) {
            Favorite favorite = iterator.next();
            Iterator<IUserFavorite> iUserIterator = myList.iterator();
            while (iUserIterator.hasNext()) {
                IUserFavorite currentFavorite = iUserIterator.next();
                if (TextUtils.equals(currentFavorite.getFavoriteKey(), favorite.getFavoriteKey())) {
                    currentFavorite.setUserFavorite(favorite.getIsFavorite());
                    iterator.remove();
                    iUserIterator.remove();
                    // Stops after the first match, so one favorite sets at most one item even when
                    // keys repeat.
                    break;
                }
            }
        }
        if (!favorites.isEmpty()) {
            database.deleteNotFoundFavorite(favorites);
        }
        Log.d("DataManager", "markAsFavorite: " + favoriteType + "; finish in " + (System.currentTimeMillis() - startTime));
    }

    private void saveCarEntity(Car car) {
        database.saveCar(car);
    }

    /**
     * Builds a new Favorite each time; the database call decides how a record that already exists
     * for the same key is handled.
     */
    private void saveFavoriteEntry(String key, FavoriteType type, boolean isFavorite, String employeeId) {
        Favorite favorite = new Favorite();
        favorite.setEmployeeId(employeeId);
        favorite.setFavoriteKey(key);
        favorite.setFavoriteType(type);
        favorite.setIsFavorite(isFavorite);
        database.saveFavorite(favorite);
    }

    @Override
    public boolean doNotAskAgain() {
        return preferences.isDoNotAskAgain();
    }

    /**
     * Users with filtered dimensions (flag 1) store values under their own employee id; all others
     * store them under their home value from getHomeEms. DimensionValuesSaveTask uses this as the
     * file path for the values.
     */
    private String getDimensionFilterKey(User user) {
        return user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms();
    }

    /**
     * Returns null for null input, so missing rows stay null instead of becoming empty Deducts.
     */
    private Deduct toDeductFromDayTrip(PerDiemDayTrip perDiemDayTrip) {
        return perDiemDayTrip != null ? new Deduct(perDiemDayTrip) : null;
    }

    /**
     * A null list gives an empty list, so callers never get null back.
     */
    private List<Deduct> toDeductListFromDayTrips(List<PerDiemDayTrip> perDiemDayTrips) {
        List<Deduct> deducts = new ArrayList<>();
        if (perDiemDayTrips != null) {
            for (PerDiemDayTrip dayTrip : perDiemDayTrips) {
                deducts.add(new Deduct(dayTrip));
            }
        }
        return deducts;
    }

    private Deduct toDeductFromPerDiem(PerDiem perDiem) {
        return perDiem != null ? new Deduct(perDiem) : null;
    }

    /**
     * Same null-to-empty rule as the day-trip list converter.
     */
    private List<Deduct> toDeductListFromPerDiems(List<PerDiem> perDiems) {
        List<Deduct> deducts = new ArrayList<>();
        if (perDiems != null) {
            for (PerDiem perDiem : perDiems) {
                deducts.add(new Deduct(perDiem));
            }
        }
        return deducts;
    }

    /**
     * Runs on the executor thread and uses the outer class's database and helper methods directly.
     * deleteExisting chooses between replacing the stored values and adding to them.
     */
    private class DimensionValuesSaveTask implements Runnable {
        private final List<DimensionValue> dimensionValues;
        private final String userId;
        private final String restrictedLevel;
        private String taskKey;
        private boolean deleteExisting;

        DimensionValuesSaveTask(List<DimensionValue> dimensionValues, String userId, String restrictedLevel, boolean deleteExisting, String taskKey) {
            this.deleteExisting = deleteExisting;
            this.taskKey = taskKey;
            System.currentTimeMillis();
            this.dimensionValues = dimensionValues;
            this.userId = userId;
            this.restrictedLevel = restrictedLevel;
        }

        @Override
        public void run() {
            // The user is looked up when the task runs, not when it is queued. If the user or the
            // list is missing nothing is stored, but the key is still released below.
            User user = getUser(userId);
            if (dimensionValues != null && user != null) {
                String filterKey = getDimensionFilterKey(user);
                for (DimensionValue dimensionValue : dimensionValues) {
                    // Every value is set to DEFAULT type and to the user's filter key as its file
                    // path, replacing whatever the caller had set.
                    dimensionValue.setDimensionValueType(DimensionValueType.DEFAULT);
                    dimensionValue.setFilePath(filterKey);
                }
                // Favorite flags are restored before the write, so the saved rows already carry
                // them.
                markAsFavorites(dimensionValues, user.getEmployeeId(), FavoriteType.DIMENSION_VALUE);
                if (deleteExisting) {
                    database.deleteAndSaveDimensionValues(dimensionValues, filterKey);
                } else {
                    database.saveDimensionValues(dimensionValues, filterKey);
                }
                // After the values are stored, the restricted level is written to that user's
                // settings; getRestrictedToAccLevel reads it back.
                UserSettings userSettings = loadUserSettings(user.getEmployeeId());
                if (userSettings != null) {
                    userSettings.setRestrictedToAccountsLevel(restrictedLevel);
                    database.saveUserSettings(userSettings);
                }
            }
            // Releasing the key last means a request with the same key made while this task ran
            // was dropped; only requests after this point are queued.
            synchronized (runningTaskKeys) {
                runningTaskKeys.remove(taskKey);
            }
        }
    }

    /**
     * Replaces the stored values for filePath. Each value is set to DEFAULT type and the given
     * path first, and no favorite flags are restored, unlike the save task.
     */
    private class DimensionValuesDeleteTask implements Runnable {
        private String taskKey;
        private final List<DimensionValue> dimensionValues;
        private final String filePath;

        DimensionValuesDeleteTask(List<DimensionValue> dimensionValues, String filePath, String userId, String taskKey) {
            this.taskKey = taskKey;
            this.dimensionValues = dimensionValues;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            // A null list skips the database call, but the key is still released below.
            if (dimensionValues != null) {
                for (DimensionValue dimensionValue : dimensionValues) {
                    dimensionValue.setDimensionValueType(DimensionValueType.DEFAULT);
                    dimensionValue.setFilePath(filePath);
                }
                database.deleteAndSaveDimensionValues(dimensionValues, filePath);
            }
            synchronized (runningTaskKeys) {
                runningTaskKeys.remove(taskKey);
            }
        }
    }
}
