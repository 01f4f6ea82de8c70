package com.ralrovio.android.view.report.adapter.sort;

/**
 * The fields report records can be sorted and grouped by.
 */
public enum ReportSortType {
    TRANSACTION_NAME,
    ACCOUNT_TYPE,
    DIM_1,
    DIM_2,
    DIM_3,
    DIM_4,
    DIM_5,
    DIM_6,
    DIM_7,
    DIM_8,
    DIM_9;

    /**
     * The sort type of dimension 1 to 9, null for any other number.
     */
    public static ReportSortType getDimByPosition(int position) {
        if (position < 1 || position > 9) {
            return null;
        }
        return valueOf("DIM_" + position);
    }
}
