/*
 * Holds the mileage pages last built by the presenter. It starts empty, and each load or cached
 * fallback replaces the whole list with the caller's list object.
 */
package com.ralrovio.android.presenter.dashboard.mileage;

import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.dashboard.mileage.circle.items.MileageEntryPage;

import java.util.ArrayList;
import java.util.List;

class MileageViewState extends BaseState {

    private List<MileageEntryPage> pages;

    MileageViewState() {
        pages = new ArrayList<>();
    }

    void setPages(List<MileageEntryPage> pages) {
        this.pages = pages;
    }
}
