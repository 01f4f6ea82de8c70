package com.ralrovio.android.model.objects;

/**
 * The app modules whose settings requests must have succeeded before they can be used.
 */
public enum Module {
    GENERAL,
    EXPENSES,
    TIME,
    MILEAGE,
    PER_DIEM,
    REPORT,
    APPROVE,
    EXPENSE_REPORT,
    UNIT
}
