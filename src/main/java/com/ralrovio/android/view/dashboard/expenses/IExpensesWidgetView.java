/*
 * Contract for the dashboard expenses widget: a pager of ExpensesPage items, card and cash display
 * set by configureViewPager, progress shown by addProgress, pages refreshed from state.
 */
package com.ralrovio.android.view.dashboard.expenses;

import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPage;
import com.ralrovio.android.view.main.IWidgetView;

import java.util.List;

public interface IExpensesWidgetView extends IWidgetView {

    void addProgress();

    void configureViewPager(boolean showCash, boolean showCard);

    void setupExpensesPager(List<ExpensesPage> months, boolean isInit);

    void updateFromState(List<ExpensesPage> months);
}
