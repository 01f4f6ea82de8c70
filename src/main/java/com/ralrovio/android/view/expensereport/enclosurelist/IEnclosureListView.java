/*
 * View contract through which the presenter hands the enclosure list and the image redirect URL to
 * the screen.
 */
package com.ralrovio.android.view.expensereport.enclosurelist;

import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.view.IView;

import java.util.List;

public interface IEnclosureListView extends IView {
    void showTransactions(List<Transaction> transactions, String redirectUrl);
}
