package com.ralrovio.android.view.perdiem.fragments;

import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.perdiem.PerDiemEntryPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The days-and-deductions step of a per-diem trip (SecondStepPresenter).
 */
public interface ISecondStepView extends IView {

    /**
     * Phone form: one page per day.
     */
    void setDeducts(ArrayList<PerDiemEntryPage> pages, String scenarioId);

    /**
     * Tablet form: every day with the deductions it may choose from.
     */
    void setDeducts(ArrayList<PerDiemEntryPage> pages, List<AvailableDeductEntity> availableDeductEntities);

    void setDestination(String destination);

    void setTerm(String term);

    boolean getNeedUpdateDeducts();
}
