/*
 * Contract for the generated report screen: it receives the grouped rows with report-wide sums of
 * payments, distance, days and hours, and can open a transaction or show an info button.
 */
package com.ralrovio.android.view.report;

import android.content.Intent;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.report.adapter.report.items.FirstGroupItem;

import java.util.List;

/**
 * Calls the presenter makes into the generated report screen.
 */
public interface IGeneratedReportView extends IView {
    void configureReportView(List<FirstGroupItem> firstGroupItemList, boolean isGrouped,
                             double paymentsSum, double distanceSum, double daysSum, double hoursSum, boolean isReportsApp);

    void openTransaction(Intent transactionIntent);

    void showInfoButton(String infoText);
}
