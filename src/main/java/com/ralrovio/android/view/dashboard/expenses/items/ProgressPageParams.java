package com.ralrovio.android.view.dashboard.expenses.items;

/**
 * The loading page shown at the end of the pager while the next months load.
 */
public class ProgressPageParams extends ExpensesPage {
}
