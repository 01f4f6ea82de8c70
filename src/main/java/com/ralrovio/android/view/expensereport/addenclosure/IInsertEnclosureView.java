package com.ralrovio.android.view.expensereport.addenclosure;

import android.os.Bundle;

import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;

import java.util.ArrayList;

/**
 * View side of the insert-enclosure screen: the list of transactions that can be enclosed, the
 * selection mode, and the hand-over of the chosen ids.
 */
public interface IInsertEnclosureView extends IView {
    void initialHistoryLoaded(ArrayList<TransactionActionEntry> entries, String redirectUrl);

    /**
     * The bundle carries the chosen transaction ids under "inserted_ids".
     */
    void insertTransactions(Bundle extras);

    void setActionModeEnabled(boolean enabled);

    void setRefreshing(boolean isRefreshing);
}
