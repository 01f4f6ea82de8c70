/*
 * Data for one page of the time widget pager. It is either a month label with its entries, or,
 * when typed PROGRESS, the loading placeholder. A new page defaults to CONTENT with an empty entry
 * list.
 */
package com.ralrovio.android.view.dashboard.time.items;

import com.ralrovio.android.model.objects.time.TimePageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A month of the time widget pager with its category totals, or the loading page.
 */
public class TimeMonthPage {

    public enum TimePageType {
        CONTENT,
        PROGRESS
    }

    /**
     * Defaults to CONTENT, so a page only needs this setter to become the loading page.
     */
    private TimePageType timePageType = TimePageType.CONTENT;
    private String month;
    private List<TimePageEntry> pageEntries = new ArrayList<>();

    public TimePageType getTimePageType() {
        return timePageType;
    }

    public void setTimePageType(TimePageType timePageType) {
        this.timePageType = timePageType;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<TimePageEntry> getPageEntries() {
        return pageEntries;
    }

    public void setPageEntries(List<TimePageEntry> pageEntries) {
        // Stores the caller's list itself rather than a copy. A null list is accepted and replaces
        // the empty default.
        this.pageEntries = pageEntries;
    }
}
