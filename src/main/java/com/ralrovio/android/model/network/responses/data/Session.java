/*
 * Reads the session element of a server response: a required session id plus integer values, each
 * keyed to one setup or user data set, and a force-sync value. The class only stores and returns
 * these numbers. It gives none of them a meaning and checks no range, so code acting on them must
 * decide what a given value signals. It is filled either by Simple XML through the no-arg
 * constructor or directly through the full constructor.
 */
package com.ralrovio.android.model.network.responses.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, extra child elements inside session are skipped instead of causing a
 * read error.
 */
@Root(name = "session", strict = false)
public class Session {

    /**
     * Required, so reading a session element without sessionid fails.
     */
    @Element(name = "sessionid")
    private String sessionId;

    /**
     * When this optional element is absent the int keeps its Java default of 0, so a missing value
     * cannot be told apart from an explicit 0. The same holds for every optional int field below.
     */
    @Element(required = false, name = "updategetuserinfo")
    private int updateGetUserInfo;

    @Element(required = false, name = "updategetsetupdimension")
    private int updateGetSetupDimension;

    @Element(required = false, name = "updategetdimensionvalues")
    private int updateGetDimensionValues;

    @Element(required = false, name = "updategetsetupcosttypes")
    private int updateGetSetupCostTypes;

    @Element(required = false, name = "updategetsetupcountries")
    private int updateGetSetupCountries;

    @Element(required = false, name = "updategetsetupcurrencies")
    private int updateGetSetupCurrencies;

    @Element(required = false, name = "updategetsetupcategories")
    private int updateGetSetupCategories;

    @Element(required = false, name = "updategetsetupsystemaccounts")
    private int updateGetSetupSystemAccounts;

    @Element(required = false, name = "updategetsetuppdextrahours")
    private int updateGetSetupPDExtraHours;

    @Element(required = false, name = "updategetsetuppdadddeduct")
    private int updateGetSetupPDAddDeduct;

    @Element(required = false, name = "updategetsetupunits")
    private int updateGetSetupUnits;

    /**
     * The XML name is updategetsetupinvoiceaccounts, while the field and its accessors use
     * ImsAccount. The parser matches on the element name, not the field name.
     */
    @Element(required = false, name = "updategetsetupinvoiceaccounts")
    private int updateGetSetupImsAccount;

    @Element(required = false, name = "doforcesync")
    private int doForceSync;

    /**
     * Lets Simple XML create an empty instance before it sets the fields from the element's
     * children.
     */
    public Session() {
    }

    /**
     * Each getter returns the stored int unchanged; no conversion to a boolean or enum happens
     * here.
     */
    public int getDoForceSync() {
        return doForceSync;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUpdateGetDimensionValues() {
        return updateGetDimensionValues;
    }

    public int getUpdateGetSetupCategories() {
        return updateGetSetupCategories;
    }

    public int getUpdateGetSetupCostTypes() {
        return updateGetSetupCostTypes;
    }

    public int getUpdateGetSetupCountries() {
        return updateGetSetupCountries;
    }

    public int getUpdateGetSetupCurrencies() {
        return updateGetSetupCurrencies;
    }

    public int getUpdateGetSetupDimension() {
        return updateGetSetupDimension;
    }

    public int getUpdateGetSetupImsAccount() {
        return updateGetSetupImsAccount;
    }

    public int getUpdateGetSetupPDAddDeduct() {
        return updateGetSetupPDAddDeduct;
    }

    public int getUpdateGetSetupPDExtraHours() {
        return updateGetSetupPDExtraHours;
    }

    public int getUpdateGetSetupSystemAccounts() {
        return updateGetSetupSystemAccounts;
    }

    public int getUpdateGetSetupUnits() {
        return updateGetSetupUnits;
    }

    public int getUpdateGetUserInfo() {
        return updateGetUserInfo;
    }

    /**
     * Setters store the value as given, with no range check, so a later getter returns exactly
     * what was set.
     */
    public void setDoForceSync(int doForceSync) {
        this.doForceSync = doForceSync;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUpdateGetDimensionValues(int updateGetDimensionValues) {
        this.updateGetDimensionValues = updateGetDimensionValues;
    }

    public void setUpdateGetSetupCategories(int updateGetSetupCategories) {
        this.updateGetSetupCategories = updateGetSetupCategories;
    }

    public void setUpdateGetSetupCostTypes(int updateGetSetupCostTypes) {
        this.updateGetSetupCostTypes = updateGetSetupCostTypes;
    }

    public void setUpdateGetSetupCountries(int updateGetSetupCountries) {
        this.updateGetSetupCountries = updateGetSetupCountries;
    }

    public void setUpdateGetSetupCurrencies(int updateGetSetupCurrencies) {
        this.updateGetSetupCurrencies = updateGetSetupCurrencies;
    }

    public void setUpdateGetSetupDimension(int updateGetSetupDimension) {
        this.updateGetSetupDimension = updateGetSetupDimension;
    }

    public void setUpdateGetSetupImsAccount(int updateGetSetupImsAccount) {
        this.updateGetSetupImsAccount = updateGetSetupImsAccount;
    }

    public void setUpdateGetSetupPDAddDeduct(int updateGetSetupPDAddDeduct) {
        this.updateGetSetupPDAddDeduct = updateGetSetupPDAddDeduct;
    }

    public void setUpdateGetSetupPDExtraHours(int updateGetSetupPDExtraHours) {
        this.updateGetSetupPDExtraHours = updateGetSetupPDExtraHours;
    }

    public void setUpdateGetSetupSystemAccounts(int updateGetSetupSystemAccounts) {
        this.updateGetSetupSystemAccounts = updateGetSetupSystemAccounts;
    }

    public void setUpdateGetSetupUnits(int updateGetSetupUnits) {
        this.updateGetSetupUnits = updateGetSetupUnits;
    }

    public void setUpdateGetUserInfo(int updateGetUserInfo) {
        this.updateGetUserInfo = updateGetUserInfo;
    }

    /**
     * Thirteen int parameters follow the session id in the same order as the field declarations,
     * with updateGetSetupImsAccount second to last and doForceSync last. Because they all share
     * one type, a swapped argument still compiles.
     */
    public Session(String sessionId, int updateGetUserInfo, int updateGetSetupDimension, int updateGetDimensionValues, int updateGetSetupCostTypes, int updateGetSetupCountries, int updateGetSetupCurrencies, int updateGetSetupCategories, int updateGetSetupSystemAccounts, int updateGetSetupPDExtraHours, int updateGetSetupPDAddDeduct, int updateGetSetupUnits, int updateGetSetupImsAccount, int doForceSync) {
        this.sessionId = sessionId;
        this.updateGetUserInfo = updateGetUserInfo;
        this.updateGetSetupDimension = updateGetSetupDimension;
        this.updateGetDimensionValues = updateGetDimensionValues;
        this.updateGetSetupCostTypes = updateGetSetupCostTypes;
        this.updateGetSetupCountries = updateGetSetupCountries;
        this.updateGetSetupCurrencies = updateGetSetupCurrencies;
        this.updateGetSetupCategories = updateGetSetupCategories;
        this.updateGetSetupSystemAccounts = updateGetSetupSystemAccounts;
        this.updateGetSetupPDExtraHours = updateGetSetupPDExtraHours;
        this.updateGetSetupPDAddDeduct = updateGetSetupPDAddDeduct;
        this.updateGetSetupUnits = updateGetSetupUnits;
        this.updateGetSetupImsAccount = updateGetSetupImsAccount;
        this.doForceSync = doForceSync;
    }
}
