/*
 * Holds the expense pages the widget presenter has loaded. It starts with an empty list, grows by
 * appending batches, and is replaced wholesale when a refresh or the cached data rebuilds it.
 */
package com.ralrovio.android.presenter.dashboard.expenses;

import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPage;

import java.util.ArrayList;
import java.util.List;

class ExpensesViewState extends BaseState {

    private List<ExpensesPage> pages;

    ExpensesViewState() {
        pages = new ArrayList<>();
    }

    /**
     * Appends into whatever list is current, which after setPages is the caller's own list object.
     */
    void addPages(List<ExpensesPage> pages) {
        this.pages.addAll(pages);
    }

    /**
     * Stores the given list itself rather than copying its elements.
     */
    void setPages(List<ExpensesPage> pages) {
        this.pages = pages;
    }
}
