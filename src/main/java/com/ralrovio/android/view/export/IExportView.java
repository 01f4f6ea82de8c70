/*
 * Calls a presenter makes into the export screen: show the chosen time frame and the matching
 * transactions, show the start-date and end-date pickers, and open either a single transaction or
 * the export preview with its extras.
 */
package com.ralrovio.android.view.export;

import android.content.Intent;
import android.os.Bundle;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calls the presenter makes into the export screen.
 */
public interface IExportView extends IView {
    void openExportPreview(Bundle extras);

    void openTransaction(Intent intent);

    void setTimeFrame(String timeFrame);

    void setTransactions(ArrayList<TransactionActionEntry> transactionActionEntries);

    void showEndDateDialog(Calendar startDate, Calendar endDate, Bundle extras);

    void showStartDateDialog(long dateFrom);
}
