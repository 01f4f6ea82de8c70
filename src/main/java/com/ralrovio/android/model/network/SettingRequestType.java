/*
 * Thirteen constants naming kinds of setting requests; the enum declares no fields or methods.
 */
package com.ralrovio.android.model.network;

public enum SettingRequestType {
    SESSION,
    USER_INFO,
    USER_INFO_BROKEN,
    SETUP_DIMENSIONS,
    DIMENSION_VALUES,
    COUNTRIES,
    CURRENCIES,
    COST_TYPES,
    SYS_ACC,
    CATEGORIES,
    COMPANIES,
    UNIT_TYPES,
    IMS_ACCOUNT
}
