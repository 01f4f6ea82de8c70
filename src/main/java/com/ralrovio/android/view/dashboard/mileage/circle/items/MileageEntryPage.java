/*
 * Bundles the mileage widget entries shown on one pager page with the kind of page they make up.
 * Entries can only be appended, one at a time. getMileageWidgetEntries returns the live list, not
 * a copy.
 */
package com.ralrovio.android.view.dashboard.mileage.circle.items;

import com.ralrovio.android.model.objects.mileage.MileageWidgetEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the mileage widget: by months, the year total, or the monthly average.
 */
public class MileageEntryPage {

    public enum MileagePageType {
        BY_MONTHS,
        TOTAL,
        AVERAGE_PER_MONTHS
    }

    private MileagePageType mileagePageType;
    /**
     * Never null and starts empty, so callers can iterate it without a null check.
     */
    private final List<MileageWidgetEntry> mileageWidgetEntries = new ArrayList<>();

    public MileagePageType getMileagePageType() {
        return mileagePageType;
    }

    public void setMileagePageType(MileagePageType mileagePageType) {
        this.mileagePageType = mileagePageType;
    }

    public List<MileageWidgetEntry> getMileageWidgetEntries() {
        return mileageWidgetEntries;
    }

    public void addMileageWidgetEntries(MileageWidgetEntry entry) {
        mileageWidgetEntries.add(entry);
    }
}
