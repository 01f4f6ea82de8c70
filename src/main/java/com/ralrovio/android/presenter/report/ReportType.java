package com.ralrovio.android.presenter.report;

/**
 * The transaction kinds a report can cover.
 */
public enum ReportType {
    EXPENSES,
    MILEAGE,
    TIME,
    PER_DIEM,
    UNIT,
    INVOICE
}
