/*
 * Lists the eleven actions a tab bar entry can stand for.
 */
package com.ralrovio.android.model.objects.dashboard;

public enum TabBarActionType {
    TAKE_PHOTO,
    UPLOAD_PHOTO,
    MILEAGE_AUTO,
    MILEAGE_MANUAL,
    ADD_TIME,
    ADD_NEW_TRIP,
    UNIT,
    EXPENSE_REPORT,
    INVOICE,
    EXPORT,
    GET_REPORT
}
