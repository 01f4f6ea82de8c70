package com.ralrovio.android.view.report.adapter.sort;

/**
 * One sort option of the create report screen: its sort type, its place in the list and the
 * name shown for it.
 */
public class ReportSortItem {
    private final ReportSortType sortType;
    private final int position;
    private final String name;

    public ReportSortItem(ReportSortType sortType, int position, String name) {
        this.sortType = sortType;
        this.position = position;
        this.name = name;
    }

    public ReportSortType getSortType() {
        return sortType;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
