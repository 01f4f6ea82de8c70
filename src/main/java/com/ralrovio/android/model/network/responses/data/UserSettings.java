/*
 * Holds one user's local settings in memory: identifiers, sync timestamps, a set of settings
 * requests that have failed, capture and transfer preferences, remembered country and currency,
 * lock options, counters and weekly-report preferences. It carries no XML annotations. Callers
 * either start from the no-arg constructor, which keeps the field defaults below, or pass every
 * value to the full constructor, which replaces all of them. The failed-request helpers always act
 * on whatever set is currently stored.
 */
package com.ralrovio.android.model.network.responses.data;

import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.transactions.weeklyreport.GroupType;

import java.util.HashSet;
import java.util.Set;

public class UserSettings {

    /**
     * A boxed Long, so it can be null, for example on an instance from the no-arg constructor
     * before setId is called.
     */
    private Long id;
    private String employeeId;
    private String filePath;
    /**
     * Both timestamps start at -1 only through the no-arg constructor; the full constructor stores
     * whatever it is given.
     */
    private long lastUpdatedTimestamp = -1;
    private long dimValuesUpdatedTimestamp = -1;
    /**
     * The set is kept by reference: the constructor and setter store the caller's set and the
     * getter returns it, so changes on either side are shared. If null is stored, the add,
     * contains and remove helpers throw NullPointerException.
     */
    private Set<SettingRequestType> failedSettingsRequests = new HashSet<>();
    private boolean onlyWiFi = false;
    private boolean transferOnRequest = false;
    private boolean findReceipt = true;
    private boolean findAmount = true;
    private boolean addToRoll = true;
    private boolean rememberCountry = true;
    private String lastSavedCountry;
    private boolean rememberCurrency = true;
    private String lastSavedCurrency;
    private String pscd = "";
    /**
     * The array is stored and returned by reference, so changing its bytes outside this object
     * changes what this object holds.
     */
    private byte[] pscdSalt = new byte[0];
    private boolean unlockWithFingerprint = false;
    private boolean lockApplication = false;
    /**
     * Starts at 0, and this class never increments it; callers set the new total through the
     * setter.
     */
    private long successfulTransactionsCount = 0;
    private long lastShowingRateDate = 0;
    /**
     * A boxed Double that stays null until set, so unboxing the getter's result without a null
     * check can throw.
     */
    private Double workingHours;
    private GroupType wtrGroupType;
    private String restrictedToAccountsLevel;

    /**
     * Field initializers run before this body, but every field is then overwritten, so none of the
     * defaults above survive; nulls are stored as passed.
     */
    public UserSettings(Long id, String employeeId, String filePath, long lastUpdatedTimestamp, long dimValuesUpdatedTimestamp, Set<SettingRequestType> failedSettingsRequests, boolean onlyWiFi, boolean transferOnRequest, boolean findReceipt, boolean findAmount, boolean addToRoll, boolean rememberCountry, String lastSavedCountry, boolean rememberCurrency, String lastSavedCurrency, String pscd, byte[] pscdSalt, boolean unlockWithFingerprint, boolean lockApplication, long successfulTransactionsCount, long lastShowingRateDate, Double workingHours, GroupType wtrGroupType, String restrictedToAccountsLevel) {
        this.id = id;
        this.employeeId = employeeId;
        this.filePath = filePath;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.dimValuesUpdatedTimestamp = dimValuesUpdatedTimestamp;
        this.failedSettingsRequests = failedSettingsRequests;
        this.onlyWiFi = onlyWiFi;
        this.transferOnRequest = transferOnRequest;
        this.findReceipt = findReceipt;
        this.findAmount = findAmount;
        this.addToRoll = addToRoll;
        this.rememberCountry = rememberCountry;
        this.lastSavedCountry = lastSavedCountry;
        this.rememberCurrency = rememberCurrency;
        this.lastSavedCurrency = lastSavedCurrency;
        this.pscd = pscd;
        this.pscdSalt = pscdSalt;
        this.unlockWithFingerprint = unlockWithFingerprint;
        this.lockApplication = lockApplication;
        this.successfulTransactionsCount = successfulTransactionsCount;
        this.lastShowingRateDate = lastShowingRateDate;
        this.workingHours = workingHours;
        this.wtrGroupType = wtrGroupType;
        this.restrictedToAccountsLevel = restrictedToAccountsLevel;
    }

    /**
     * A HashSet ignores a key that is already present, so repeated failures of the same request
     * type are recorded once.
     */
    public void addFailedSettingsRequests(SettingRequestType key) {
        this.failedSettingsRequests.add(key);
    }

    /**
     * True only while the key has been added and not removed since.
     */
    public boolean containsFailedSettingsRequests(SettingRequestType key) {
        return this.failedSettingsRequests.contains(key);
    }

    public boolean getAddToRoll() {
        return addToRoll;
    }

    public long getDimValuesUpdatedTimestamp() {
        return dimValuesUpdatedTimestamp;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public Set<SettingRequestType> getFailedSettingsRequests() {
        return failedSettingsRequests;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getFindAmount() {
        return findAmount;
    }

    public boolean getFindReceipt() {
        return findReceipt;
    }

    public Long getId() {
        return id;
    }

    public String getLastSavedCountry() {
        return lastSavedCountry;
    }

    public String getLastSavedCurrency() {
        return lastSavedCurrency;
    }

    public long getLastShowingRateDate() {
        return lastShowingRateDate;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public boolean getLockApplication() {
        return lockApplication;
    }

    public boolean getOnlyWiFi() {
        return onlyWiFi;
    }

    public String getPscd() {
        return pscd;
    }

    public byte[] getPscdSalt() {
        return pscdSalt;
    }

    public boolean getRememberCountry() {
        return rememberCountry;
    }

    public boolean getRememberCurrency() {
        return rememberCurrency;
    }

    public String getRestrictedToAccountsLevel() {
        return restrictedToAccountsLevel;
    }

    public long getSuccessfulTransactionsCount() {
        return successfulTransactionsCount;
    }

    public boolean getTransferOnRequest() {
        return transferOnRequest;
    }

    public boolean getUnlockWithFingerprint() {
        return unlockWithFingerprint;
    }

    public Double getWorkingHours() {
        return workingHours;
    }

    public GroupType getWtrGroupType() {
        return wtrGroupType;
    }

    /**
     * Removing a key that is not present leaves the set unchanged and throws nothing.
     */
    public void removeFailedSettingsRequests(SettingRequestType key) {
        this.failedSettingsRequests.remove(key);
    }

    public void setAddToRoll(boolean addToRoll) {
        this.addToRoll = addToRoll;
    }

    public void setDimValuesUpdatedTimestamp(long dimValuesUpdatedTimestamp) {
        this.dimValuesUpdatedTimestamp = dimValuesUpdatedTimestamp;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Replaces the stored set, so later helper calls act on the new set and the previous one is no
     * longer touched.
     */
    public void setFailedSettingsRequests(Set<SettingRequestType> failedSettingsRequests) {
        this.failedSettingsRequests = failedSettingsRequests;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFindAmount(boolean findAmount) {
        this.findAmount = findAmount;
    }

    public void setFindReceipt(boolean findReceipt) {
        this.findReceipt = findReceipt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastSavedCountry(String lastSavedCountry) {
        this.lastSavedCountry = lastSavedCountry;
    }

    public void setLastSavedCurrency(String lastSavedCurrency) {
        this.lastSavedCurrency = lastSavedCurrency;
    }

    public void setLastShowingRateDate(long lastShowingRateDate) {
        this.lastShowingRateDate = lastShowingRateDate;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public void setLockApplication(boolean lockApplication) {
        this.lockApplication = lockApplication;
    }

    public void setOnlyWiFi(boolean onlyWiFi) {
        this.onlyWiFi = onlyWiFi;
    }

    public void setPscd(String pscd) {
        this.pscd = pscd;
    }

    public void setPscdSalt(byte[] pscdSalt) {
        this.pscdSalt = pscdSalt;
    }

    public void setRememberCountry(boolean rememberCountry) {
        this.rememberCountry = rememberCountry;
    }

    public void setRememberCurrency(boolean rememberCurrency) {
        this.rememberCurrency = rememberCurrency;
    }

    public void setRestrictedToAccountsLevel(String restrictedToAccountsLevel) {
        this.restrictedToAccountsLevel = restrictedToAccountsLevel;
    }

    public void setSuccessfulTransactionsCount(long successfulTransactionsCount) {
        this.successfulTransactionsCount = successfulTransactionsCount;
    }

    public void setTransferOnRequest(boolean transferOnRequest) {
        this.transferOnRequest = transferOnRequest;
    }

    public void setUnlockWithFingerprint(boolean unlockWithFingerprint) {
        this.unlockWithFingerprint = unlockWithFingerprint;
    }

    public void setWorkingHours(Double workingHours) {
        this.workingHours = workingHours;
    }

    public void setWtrGroupType(GroupType wtrGroupType) {
        this.wtrGroupType = wtrGroupType;
    }

    /**
     * Keeps every initializer default: timestamps at -1; WiFi-only, transfer-on-request,
     * fingerprint unlock and application lock off; the find, roll and remember options on; and the
     * failed-request set empty.
     */
    public UserSettings() {

    }
}
