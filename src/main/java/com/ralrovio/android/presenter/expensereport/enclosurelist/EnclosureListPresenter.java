/*
 * Keeps a list of transactions and a redirect URL read from the data manager, and shows both on
 * the bound view. Each view update shows the list at once and registers a local broadcast receiver
 * for "action_refresh_transactions", which shows the same list again when that broadcast arrives.
 * Unbinding the view unregisters that receiver. Callers replace the list with setTransactions and
 * take single items out with removeTransaction.
 */
package com.ralrovio.android.presenter.expensereport.enclosurelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.expensereport.enclosurelist.IEnclosureListView;

import java.util.ArrayList;
import java.util.List;

public class EnclosureListPresenter extends BasePresenter<IEnclosureListView, EnclosureListState> {

    public static final String TAG = "InsertEnclPresenter";
    private String redirectUrl;
    private List<Transaction> transactions = new ArrayList<>();

    public EnclosureListPresenter(Context context, Bundle intentExtras) {
        super(context);
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isViewBinded()) {
                    return;
                }
                view().showTransactions(transactions, redirectUrl);
            }
        };
        // Read once here; every later showTransactions call passes this same value.
        redirectUrl = dataManager.loadTransactionRedirectUrl();
    }

    public void setTransactions(List<Transaction> transactionList) {
        // The caller's list object is kept as is, so removeTransaction changes that same list.
        transactions = transactionList;
    }

    /**
     * Returns the position the item had before removal, or -1 when indexOf finds no equal item, in
     * which case nothing is removed; for [a, b, c], removing b returns 1 and leaves [a, c].
     */
    public int removeTransaction(Transaction transaction) {
        int indexOf = transactions.indexOf(transaction);
        if (indexOf >= 0) {
            transactions.remove(indexOf);
        }
        return indexOf;
    }

    /**
     * Ignores the intent's contents and shows the presenter's current list, so a refresh broadcast
     * only redraws data already held here.
     */
    private BroadcastReceiver transactionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isViewBinded()) {
                return;
            }
            view().showTransactions(transactions, redirectUrl);
        }
    };

    @Override
    public void unbindView() {
        super.unbindView();
        // Failures while unregistering are logged and swallowed, so unbinding itself always
        // completes.
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
            localBroadcastManager.unregisterReceiver(transactionsReceiver);
        } catch (Exception e) {
            Log.e(TAG, "startGPSServiceIfNecessary: " + e.toString(), e);
        }
    }

    @Override
    protected EnclosureListState createViewState() {
        return new EnclosureListState();
    }

    @Override
    protected void updateView(EnclosureListState viewState) {
        super.updateView(viewState);

        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
            // Registration happens on every view update, so refresh broadcasts only reach the view
            // between an update and the next unbind.
            localBroadcastManager.registerReceiver(transactionsReceiver, new IntentFilter("action_refresh_transactions"));
        } catch (Exception e) {
            Log.e(TAG, "updateView: " + e.toString(), e);
        }

        // Shows the list right away, without waiting for a refresh broadcast.
        view().showTransactions(transactions, redirectUrl);
    }
}
