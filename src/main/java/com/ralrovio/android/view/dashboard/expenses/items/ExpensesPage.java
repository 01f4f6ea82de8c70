package com.ralrovio.android.view.dashboard.expenses.items;

/**
 * One page of the expenses widget pager: a month's bars or the loading page.
 */
public abstract class ExpensesPage {
}
