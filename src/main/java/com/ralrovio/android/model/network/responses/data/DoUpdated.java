/*
 * Holds the change flags read from a doupdated element: one int per kind of setup data, plus a
 * force-sync flag. Simple XML fills the fields, and the getters return them unchanged. Because the
 * root is not strict, flags the class does not map are skipped.
 */
package com.ralrovio.android.model.network.responses.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The change flags of a do-update check: 1 where the server holds newer data of that kind than
 * the last-updated time sent, so that kind is fetched again. The names match those of Session.
 */
@Root(name = "doupdated", strict = false)
public class DoUpdated {

    /**
     * Every flag is an optional int, so a flag missing from the reply reads as 0, the same as a
     * sent 0.
     */
    @Element(required = false, name = "doforcesync")
    private int doForceSync;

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

    @Element(required = false, name = "updategetsetupunits")
    private int updateGetSetupUnits;

    /**
     * This field is bound to the element updategetsetupinvoiceaccounts, so its name and getter
     * differ from the XML name. Search by element name when matching server output.
     */
    @Element(required = false, name = "updategetsetupinvoiceaccounts")
    private int updateGetSetupImsAccount;

    /**
     * Simple XML uses this empty constructor to create the object before it sets the fields from
     * the XML.
     */
    public DoUpdated() {
    }

    public int getDoForceSync() {
        return doForceSync;
    }

    public int getUpdateGetUserInfo() {
        return updateGetUserInfo;
    }

    public int getUpdateGetSetupDimension() {
        return updateGetSetupDimension;
    }

    public int getUpdateGetDimensionValues() {
        return updateGetDimensionValues;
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

    public int getUpdateGetSetupCategories() {
        return updateGetSetupCategories;
    }

    public int getUpdateGetSetupSystemAccounts() {
        return updateGetSetupSystemAccounts;
    }

    public int getUpdateGetSetupUnits() {
        return updateGetSetupUnits;
    }

    public int getUpdateGetSetupImsAccount() {
        return updateGetSetupImsAccount;
    }
}
