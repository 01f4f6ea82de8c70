/*
 * Declares the data-access contract that BaseService and BaseIntentService receive as their
 * dataManager. It covers user and session values, preference flags and counters, and trips with
 * their GPS coordinates. It also covers per-company reference lists, saved registrations,
 * dashboard widgets, tab-bar actions and OAuth state. Most reads and writes of reference data take
 * a companyUid, so callers must pass the company they are working in. Trips, registrations and
 * base64 pictures are addressed by long ids instead.
 */
package com.ralrovio.android.model;

import android.location.Location;

import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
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
import com.ralrovio.android.model.objects.widgets.app.WidgetCompany;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyActionModule;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.openid.appauth.AuthState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataApi {

    // User Data
    void saveUser(User user);

    /**
     * Grouped with setPscd, getPscd and checkPscd below. checkPscd takes a candidate String and
     * returns only a boolean, so a caller that needs the value itself uses getPscd.
     */
    void removePscd();

    void setSubscriptionEnabled(boolean isSubscriptionEnabled);

    boolean isSubscriptionEnabled();

    boolean checkPscd(String pscd);

    String getPscd();

    void setPscd(String pscd);

    User getUser();

    /**
     * Overload keyed by an employee identifier, the same kind of String that setLoggedInUser
     * takes. The no-argument form above takes no key at all.
     */
    User getUser(String employeeIdentifier);

    String getSessionId();

    void setSessionId(String sessionId);

    void setLoggedInUser(String employeeIdentifier);

    String getLoggedInUser();

    void setUserPassword(String userPassword);

    /**
     * Selection is set, cleared and queried through setSelectedUser, removeSelectedUser,
     * isUserSelected and getSelectedUser, all in plain String terms. getMainUser further down
     * returns a full User instead.
     */
    void setSelectedUser(String userEmployeeUid);

    void removeSelectedUser();

    /**
     * Takes no argument, so it cannot clear the flag that isUserLoggedIn reads. No other method
     * here takes a value for that flag.
     */
    void setUserLoggedIn();

    boolean isUserLoggedIn();

    void logout();

    void setEmployeeUid(String employeeUid);

    void setCompanyUid(String companyUid);

    boolean isDemoMessageShowed();

    void setDemoMessageShowed(boolean demoMessageShowed);

    String getEmployeeUid();

    String getCompanyUid();

    boolean isUserSelected();

    String getSelectedUser();

    String getUserPassword();

    boolean isLockApplication();

    void updateServerType(String serverType);

    String getServerType();

    User getMainUser();

    // Trip
    void setLastUsedCarNo(String carNo);

    void setTransferOnRequest(boolean isTransferOnRequest);

    void setOnlyWifi(boolean isOnlyWifi);

    void setUnlockWithFingerprint(boolean unlockWithFingerprint);

    boolean isTransferOnRequest();

    boolean isUnlockWithFingerprint();

    boolean isOnlyWifi();

    String getLastUsedCarNo();

    Trip getActiveTrip();

    Trip getTripById(long tripId);

    /**
     * Returns a long, the same type as the tripId parameters of getTripById, saveGpsLocation,
     * getTripCoordinates, deleteTripCoordinates and getTripCoordinatesCount. updateTrip and
     * saveTrip return nothing.
     */
    long createNewTrip(Trip trip);

    void updateTrip(Trip trip);

    void saveTrip(Trip trip);

    void removeActiveMileage();

    /**
     * Takes an Android Location plus the trip id and an int display sequence, and hands back a
     * TripCoordinate. The caller gets the point object without a second lookup through
     * getTripCoordinates.
     */
    TripCoordinate saveGpsLocation(Location location, long tripId, int displaySequence);

    /**
     * Batch form that takes a whole list in one call, next to the single-location saveGpsLocation
     * above.
     */
    void saveTripCoordinates(List<TripCoordinate> tripCoordinate);

    List<TripCoordinate> getTripCoordinates(long tripId);

    /**
     * A trip is deleted by its Trip object, while its coordinates are deleted by id through
     * deleteTripCoordinates. The two are declared as separate calls.
     */
    void deleteTrip(Trip trip);

    void deleteTripCoordinates(long tripId);

    void clearData();

    void setDoNotAskAgain(boolean needShowDialog);

    boolean doNotAskAgain();

    void setFindReceipt(boolean findReceipt);

    void setAddToCameraRoll(boolean addToCameraRoll);

    void setRememberCountry(boolean rememberCountry);

    void setRememberCurrency(boolean rememberCurrency);

    void setFindAmount(boolean findAmount);

    /**
     * No increment method is declared for either denied count. Raising a count means reading it
     * with the matching getter and writing the new value, for example reading 2 and setting 3.
     */
    void setMapLocationDeniedCount(int count);

    void setTrackLocationDeniedCount(int count);

    void setLastSavedCountry(String country);

    void setLastSavedCurrency(String currency);

    boolean isFindReceipt();

    boolean isAddToCameraRoll();

    boolean isRememberCountry();

    boolean isRememberCurrency();

    boolean isFindAmount();

    /**
     * Returns a primitive double, so it has no null for "not set". setOdometerValue further down
     * takes the same type, whereas updateCarOdometer takes a boxed Double per car.
     */
    double getOdometerValue();

    int getMapLocationDeniedCount();

    int getTrackLocationDeniedCount();

    void setMapDeniedDialogShown(boolean mapDeniedDialogShown);

    boolean isMapDeniedDialogShown();

    /**
     * Answers only yes or no for a parent uid and an int report step. No method here returns the
     * DeclineReason that saveDeclineReason stores.
     */
    boolean hasDeclineReason(String parentUid, int reportStepId);

    void saveDeclineReason(DeclineReason declineReason);

    boolean needShowRateDialog();

    /**
     * Takes no argument, so the moment it records is chosen by the implementation, not by the
     * caller.
     */
    void setLastShowingRateDate();

    // mileage
    void saveRecentPlace(RecentPlace recentPlace);

    /**
     * Takes an ArrayList rather than a List. A caller holding another List implementation must
     * copy it into an ArrayList first.
     */
    void saveRecentPlaces(ArrayList<RecentPlace> recentPlaces);

    void savePurpose(String purpose, String key);

    void saveCars(List<Car> cars, String employeeUid);

    /**
     * The car is addressed by key plus rowHash. The odometer is a boxed Double, so the type system
     * lets null through.
     */
    void updateCarOdometer(String carKey, Double odometerValue, String rowHash);

    void updateFavoriteCar(String carKey, String rowHash, boolean isFavorite);

    void saveInvoiceRestrictedToAccLevel(String restrictAccLevel, String companyUid);

    List<RecentPlace> getRecentPlaces();

    List<Purpose> loadPurposesWithText(String dimKey, String text);

    List<Car> loadCars(String companyUid);

    Car loadCar(String code, String companyUid);

    String getLastSavedCountry();

    String getLastSavedCurrency();

    // OAuth authentication
    AuthState readState();

    void writeState(@Nullable AuthState state);

    // Invoice
    String getInvoiceRestrictedToAccLevel(String rowHash);

    // dim
    List<Dimension> loadDimensions(String companyUid);

    List<Dimension> loadVisibleDimensions(String companyUid);

    Dimension loadDimensionWithId(long dimensionId, String companyUid);

    List<DimensionValue> loadDimensionValues(String companyUid);

    /**
     * RequestId is removed only through deleteRequestId with a parent uid String. No load method
     * for RequestId is declared here.
     */
    void saveRequestId(RequestId requestId);

    void savePictures(Pictures pictures);

    /**
     * Base64Picture rows are saved as a list but loaded, counted and deleted by a long picture id
     * through loadBase64Pictures, loadBase64PicturesCount and deleteBase64Pictures. deletePictures
     * takes the Pictures object instead.
     */
    void saveBase64Pictures(List<Base64Picture> base64Pictures);

    List<Base64Picture> loadBase64Pictures(long pictureId);

    void deleteBase64Pictures(long pictureId);

    void deletePictures(Pictures pictures);

    void deleteRequestId(String parentUid);

    void saveApprovalRedirectUrl(String approvalRedirectUrl);

    String loadApprovalRedirectUrl();

    void saveTransactionRedirectUrl(String transactionsRedirectUrl);

    String loadTransactionRedirectUrl();

    /**
     * saveMyActionList, saveExpenseReportList and saveTransactionList all take a List of
     * Transaction plus a companyUid. The method chosen, not the element type, decides which list
     * the transactions are saved as.
     */
    void saveMyActionList(List<Transaction> transactions, String companyUid);

    void saveExpenseReportList(List<Transaction> expenseReportTransactions, String companyUid);

    void saveTransactionList(List<Transaction> transactions, String companyUid);

    /**
     * Approvals take no companyUid here. Neither do loadApprovals, getApprovalsCount or
     * deleteApprovalWithId, unlike most reference data in this interface.
     */
    void saveApprovalList(List<Approval> approvals);

    void saveExpensesMonths(List<ExpensesMonth> expensesMonths);

    void saveTimeMonths(List<TimeMonth> timeMonths);

    void saveUserSettings(UserSettings userSettings);

    /**
     * Keyed by employee uid rather than by company, matching the UserSettings object that
     * saveUserSettings takes.
     */
    UserSettings loadUserSettings(String employeeUid);

    void saveWidgetEntity(WidgetEntity widgetEntity);

    void saveWidgetEntities(List<WidgetEntity> widgetEntities);

    void saveTabBarActionEntity(TabBarActionEntity tabBarActionEntity);

    void saveTabBarActionEntities(List<TabBarActionEntity> tabBarActionEntities);

    void saveQuickActions(List<TabBarActionEntity> tabBarActionEntities);

    void updateAppWidgetsData(GetWidgetTransactionResponse widget);

    void saveMembers(List<Member> members, String companyUid);

    List<Member> loadMembers(String companyUid);

    void saveImageLinks(List<ImageLink> imageLinks, String companyUid);

    /**
     * The filter is a Set, so each FilterType counts once however often a caller adds it.
     */
    List<Transaction> loadMyActionFromDB(Set<FilterType> filter, String companyUid);

    /**
     * Takes an ArrayList of receipt ids, not a List. Callers with another List type must copy it
     * first.
     */
    List<Transaction> loadTransactionsWithId(ArrayList<String> receiptIdList, String companyUid);

    long loadDimensionValuesCount(String companyUid);

    List<Transaction> loadTimeFromDB(String companyUid);

    List<Transaction> loadReceiptsFromDB(String companyUid);

    /**
     * Paged by pageSize and page. loadUnsettledCount returns a long total for the company, from
     * which a caller can work out the page count: 45 rows at a pageSize of 20 need 3 pages. The
     * count takes no filter set.
     */
    List<Transaction> loadUnsettledFromDB(Set<FilterType> filter, int pageSize, int page, String companyUid);

    String getRestrictedToAccLevel(String expensePath);

    List<InvoiceAccount> getInvoiceAccounts(String companyUid);

    void deleteCapture(RegistrationCapture registrationCapture);

    void deletePerDiem(RegistrationPerDiem registrationPerDiem);

    List<Trip> getUntransferedTrips(String companyId);

    List<RegistrationCapture> getUntransferredReceipts(String companyUid);

    List<RegistrationCapture> getUntransferredCashes(String companyId);

    List<RegistrationCapture> getUntransferredCards(String companyId);

    List<RegistrationCapture> getUntransferredCaptures(String companyId);

    List<Currency> getCurrencies(String companyUid);

    Currency getCurrency(String currencyCode, String companyUid);

    List<CostType> getCostTypes(String companyUid);

    List<Country> getCountries(String companyUid);

    List<UnitType> getUnitTypes(String companyUid);

    List<SysAccount> getSysAccounts(String companyUid);

    List<ImageLink> loadImageLinks(String companyUid);

    ReportInfo loadReport(String reportName, String companyUid);

    List<ReportInfo> loadReports(String companyUid);

    /**
     * Paged like loadUnsettledFromDB, but no history count is declared. A caller can only tell it
     * has reached the end from the size of what comes back, such as fewer than pageSize items.
     */
    List<Transaction> loadHistoryFromDB(Set<FilterType> filter, int pageSize, int page, String companyUid);

    long loadBase64PicturesCount(long capturePictureId);

    List<Approval> loadApprovals(Set<FilterType> filter);

    long loadDimensionsCount(String companyUid);

    List<Approver> loadApprovers(String companyUid);

    List<Company> loadCompanies(String companyUid);

    Company loadCompanyByName(String name, String companyUid);

    Company loadCompanyByPath(String path);

    /**
     * The overload above takes only a path, so its lookup is not narrowed by the companyUid this
     * one adds.
     */
    Company loadCompanyByPath(String path, String companyUid);

    List<Category> loadCategories(String companyUid);

    List<SecretaryUser> loadSecretaryUsers(String companyUid);

    /**
     * The cost type ids come as an ArrayList, while getNotEmptyInvoiceAccount below accepts any
     * List.
     */
    List<CostType> getNotEmptyCostTypes(ArrayList<String> costTypeList, String companyUid);

    List<InvoiceAccount> getNotEmptyInvoiceAccount(List<String> invoiceAccountList, String companyUid);

    List<UnitType> loadFavUnitTypes(String companyUid);

    UnitType loadUnitWithKey(String keyValue, String companyUid);

    CostType loadCostTypeWithKey(String keyValue, String companyUid);

    InvoiceAccount loadInvoiceAccountWithKey(String keyValue, String companyUid);

    SysAccount loadSysAccountsWithKey(String keyValue, String companyUid);

    Country loadCountryWithIso(String isoCode, String companyUid);

    /**
     * Takes a long approval id together with a dimRef and companyUid, and returns only whether the
     * dimension is required.
     */
    boolean checkDimRequired(long approvalId, String dimRef, String companyUid);

    long getSelectedTabBarActionCount(String companyUid);

    /**
     * Most count methods here return long. getApprovalsCount and getMyActionsCount return int
     * instead.
     */
    int getApprovalsCount();

    long getSaveReportsCount(String companyUid);

    long getTripCoordinatesCount(long tripId);

    long loadUnsettledCount(String companyUid);

    void deleteApprovalWithId(String uniqueId);

    void deleteNotFavorite(String companyUid);

    void deleteAllNotTransferred();

    /**
     * Tab-bar actions can be fetched by type, as the selected set, as the not-selected set, as
     * visible quick actions, or by TabBarActionState, each within one company.
     */
    TabBarActionEntity getTabBarActionEntityWithType(TabBarActionType tabBarActionType, String companyUid);

    List<TabBarActionEntity> getSelectedTabBarActionEntities(String companyUid);

    List<TabBarActionEntity> getNotSelectedTabBarActionEntities(String companyUid);

    List<TabBarActionEntity> getVisibleQuickActions(String companyUid);

    List<TabBarActionEntity> getQuickActionsWithState(TabBarActionState state, String companyUid);

    Category loadCategoryWithKey(String intuneId, String companyUid);

    void saveCategory(Category category);

    /**
     * Each deleteAndSave method takes a whole list with the companyUid it belongs to. The two
     * dimension-value variants also take a dimRef, so one call covers one dimension of one
     * company.
     */
    void deleteAndSaveUnitTypes(List<UnitType> unitTypes, String companyUid);

    void deleteAndSaveCostTypes(List<CostType> costTypes, String companyUid);

    void deleteAndSaveSysAccounts(List<SysAccount> sysAccountList, String companyUid);

    void deleteAndSaveInvoiceAccount(List<InvoiceAccount> invoiceAccountList, String companyUid);

    void deleteAndSaveCountries(List<Country> countries, String companyUid);

    void deleteAndSaveCurrencies(List<Currency> currencies, String companyUid);

    void deleteAndSaveDimensionValues(List<DimensionValue> dimensionValues, String companyUid, String dimRef);

    void deleteAndSaveExtraHours(List<ExtraHours> extraHoursList, String companyUid);

    void deleteAndSaveCompanyDimensionValues(List<DimensionValue> dimensionValues, String companyUid, String dimRef);

    void deleteAndSaveCategories(List<Category> categoryList, String companyUid);

    void deleteAndSaveCompanies(List<Company> companyList, String companyUid);

    void deleteAndSaveSecretaryUsers(List<SecretaryUser> secretaryUserList, String companyUid);

    void deleteAndSavePerDiemList(List<PerDiem> perDiemList, String companyUid);

    void deleteAndSavePerDiemListDT(List<PerDiemDayTrip> perDiemList, String companyUid);

    void deleteAndSaveApprovers(List<Approver> approverList, String companyUid);

    void deleteAndSaveDimensions(List<Dimension> dimensionList, String companyUid);

    void deleteTime(RegistrationTime registrationTime);

    void deleteUnit(RegistrationUnit registrationUnit);

    /**
     * Takes an UntransferredActionEntry from the view package. The other delete methods here take
     * model objects such as RegistrationTime or ReportInfo.
     */
    void deleteRegistrationWithId(UntransferredActionEntry registration);

    void deleteExpenseReport(RegistrationExpenseReport registrationExpenseReport);

    void deleteReport(ReportInfo reportInfo);

    void saveReport(ReportInfo reportInfo);

    void saveRegistrationUnit(RegistrationUnit unit);

    void saveRegistrationCapture(RegistrationCapture registration);

    void saveCompany(Company company);

    void saveUnitType(UnitType unitType);

    void saveRegistrationTime(RegistrationTime registrationTime);

    void saveExpenseReport(RegistrationExpenseReport registrationExpenseReport);

    /**
     * Of the registration saves, only this one returns a value: a long of the same type as the id
     * loadRegistrationPerDiem takes. saveRegistrationCapture, saveRegistrationTime,
     * saveRegistrationUnit and saveExpenseReport return nothing.
     */
    long saveRegistrationPerDiem(RegistrationPerDiem registration);

    List<RegistrationTime> getUntransferredTimes(String companyUid);

    List<RegistrationUnit> getUntransferredUnits(String companyUid);

    List<RegistrationExpenseReport> getUntransferredExpenseReports(String companyUid);

    List<RegistrationPerDiem> getUntransferredPerDiem(String companyUid);

    RegistrationCapture loadRegistrationCapture(long registrationCaptureId);

    RegistrationPerDiem loadRegistrationPerDiem(long registrationCaptureId);

    RegistrationTime loadRegistrationTime(long registrationTimeId);

    RegistrationExpenseReport loadExpenseReport(long expenseReportId);

    RegistrationUnit loadRegistrationUnit(long registrationUnitId);

    /**
     * Of the updateFavorite methods from here down, only this one takes no employeeUid.
     * updateFavoriteDim takes a dimRef in place of the companyUid, and updateFavoriteCar above
     * uses a rowHash.
     */
    void updateFavoriteExtraHours(String recordKey, String companyUid, boolean isFavorite);

    void updateFavoriteUnit(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    void updateFavoriteCostType(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    void updateFavoriteInvoiceAccount(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    /**
     * Takes a boxed Long id, so null is accepted by the type system. Other long-id loaders here
     * take a primitive long.
     */
    FavoriteCategory loadFavoriteCategory(Long id);

    void deleteFavoriteCategory(FavoriteCategory favoriteCategory);

    /**
     * The company argument is named companyIdentifier, but it has the same String type as the
     * companyUid the other favorite-category methods take.
     */
    long getFavoriteCategoriesCount(String companyIdentifier);

    long getFavUnitTypesCount(String companyUid);

    FavoriteCategory getFavoriteCategoryWithName(String name, String companyUid);

    List<FavoriteCategory> getFavoriteCategories(String companyUid);

    void saveFavoriteCategory(FavoriteCategory favoriteCategory);

    void updateFavoriteCategory(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    int getMyActionsCount();

    void updateFavoriteCurrency(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    void updateFavoriteCountry(String recordKey, String companyUid, boolean isFavorite, String employeeUid);

    void updateFavoriteDim(String recordKey, String dimRef, boolean isFavorite, String employeeUid);

    List<DimensionValue> getDimValWithLvl(String companyUid, String dimRef);

    /**
     * The two-argument overload above leaves out isDisabledHidden. Which disabled values it
     * returns is left to the implementation.
     */
    List<DimensionValue> getDimValWithLvl(String companyUid, boolean isDisabledHidden, String dimRef);

    DimensionValue getDimensionValueWithKey(String dimRef, String companyUid);

    List<ExtraHours> loadExtraHours(String companyUid);

    List<PerDiem> loadPerDiemList(String companyUid);

    List<PerDiemDayTrip> loadPerDiemDTList(String companyUid);

    ExtraHours loadExtraHoursWithKey(String recordKey, String companyUid);

    /**
     * Returns a Deduct, not the PerDiem element type of the loadPerDiemList above. The
     * five-argument loadPerDiemList further down also returns Deduct items.
     */
    Deduct loadPerDiemWithKey(String recordKey, String companyUid);

    Deduct loadPerDiemDTWithKey(String recordKey, String companyUid);

    void deleteDimensionValue(DimensionValue dimensionValue);

    void saveDimensionValue(DimensionValue dimensionValue);

    void saveDimensionValues(List<DimensionValue> dimensionValues, String dimRef, String companyUid);

    List<DimensionValue> getDimValWithDepend(String companyUid, String parentDimValUid, String dimRef);

    /**
     * Dependent values are looked up under a parent dimension value uid. As with getDimValWithLvl,
     * one overload adds the isDisabledHidden switch.
     */
    List<DimensionValue> getDimValWithDepend(String companyUid, String parentDimValUid, boolean isDisabledHidden, String dimRef);

    /**
     * The restricted lookups narrow dimension values by a cost type uid here, or by an ims account
     * uid in the two variants below. Each takes a boolean alongside, named isCostAwareDim or
     * isAccLvl.
     */
    List<DimensionValue> getDpdDimWithRestrictedCostType(String companyUid, String restrDimValUid, boolean isCostAwareDim, String dimRef, String costTypeUid);

    List<DimensionValue> getDimWithRestrictedCostType(String companyUid, String costTypeUid, String dimRef);

    List<DimensionValue> getDimWithRestrictedCostType(String companyUid, String costTypeUid, boolean isAccLvl, String dimRef);

    List<DimensionValue> getDimWithRestrictedImsAccount(String companyUid, String imsAccUid, boolean isAccLevel, String dimRef);

    List<DimensionValue> getDpdDimWithRestrictedImsAccount(String companyUid, String restrDimValUid, boolean isCostAwareDim, String dimRef, String imsAccUid);

    List<WidgetEntity> getAllWidgetEntities(String companyUid);

    List<WidgetEntity> getAllVisibleWidgetEntities(String companyUid);

    void setOdometerValue(double odometerValue);

    /**
     * The list and rowHash may be null per their annotations, while the DimensionValueType must
     * not be.
     */
    void saveLSDimValues(@Nullable List<DimensionValue> dimensionValueList, @NotNull DimensionValueType type, @Nullable String rowHash);

    WidgetEntity getWidgetEntityWithType(WidgetType widgetType, String companyUid);

    List<WidgetEntity> getWidgetEntitiesWithState(WidgetState state, String companyUid);

    /**
     * Overload selected by its five arguments: an extra key, whether it is a day trip, whether all
     * rows are wanted, the companyUid and a dpDimKey. It returns Deduct items rather than PerDiem.
     */
    List<Deduct> loadPerDiemList(String extraKey, boolean isDayTrip, boolean needAll, String companyUid, String dpDimKey);

    void saveWidgetUnsettled(WidgetUnsettled widgetUnsettled);

    void saveMileageWidget(WidgetMileage widgetMileage);

    WidgetUnsettled getWidgetUnsettled();

    WidgetMileage loadMileageWidget();

    List<WidgetCompany> loadWidgetCompanies();

    List<ExpensesMonth> loadExpensesMonths();

    List<TimeMonth> loadTimeMonths();

    List<WidgetNotExportedRow> loadNotExportedRows();

    /**
     * detachQuickActions and detachReportsInfo take no arguments and return nothing, so they act
     * on whatever the implementation currently holds.
     */
    void detachQuickActions();

    void detachReportsInfo();

    /**
     * Demo solutions have a load, save and delete trio with no company or employee key.
     */
    List<DemoSolution> loadDemoSolutions();

    void saveDemoSolutions(List<DemoSolution> demoSolutions);

    void deleteDemoSolutions();

    List<WidgetMyActionModule> loadWidgetMyActionModules();

    /**
     * Takes the User together with a flag telling whether the call follows an app version check.
     */
    void checkAndUpdatedDashboardConfig(User user, boolean afterCheckVersionApp);

    /**
     * Failed setting requests are tracked per employeeUid and read back as a Set. Adding the same
     * SettingRequestType twice for one employee leaves one entry in what getFailedSettingsRequests
     * returns.
     */
    void addFailedSettingsRequests(SettingRequestType requestType, String employeeUid);

    void removeFailedSettingsRequests(SettingRequestType requestType, String employeeUid);

    Set<SettingRequestType> getFailedSettingsRequests(String employeeUid);

    /**
     * This flag takes no employeeUid, unlike the failed-request tracking above, so it is a single
     * value rather than one per employee.
     */
    void setSettingsInitialized(boolean settingsInitialized);

    boolean isSettingsInitialized();
}
