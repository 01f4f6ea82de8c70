/*
 * Loads a dashboard widget's monthly cash and card expense totals batch by batch, turns each month
 * into a pager page and records the pages in the view state. refresh starts from the first day of
 * next month and replaces all pages. onPageSelected fetches the next batch once the user nears the
 * last page. Each successful response supplies the date for the following request, and a zero
 * next-data flag stops further paging. Without a session, or when a refresh fails, months cached
 * by the data manager are shown instead.
 */
package com.ralrovio.android.presenter.dashboard.expenses;

import android.content.Context;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetExpensesResponse;
import com.ralrovio.android.model.objects.widgets.ExpensesMonth;
import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter;
import com.ralrovio.android.view.dashboard.expenses.IExpensesWidgetView;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPage;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPageParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpensesWidgetPresenter extends BaseWidgetPresenter<IExpensesWidgetView, ExpensesViewState> {

    public static final String TAG = "ExpensesWidgetPresenter";

    /**
     * Month ids arrive in year_month form and are shown as year plus full month name in the device
     * locale.
     */
    private static final SimpleDateFormat monthIdFormat = new SimpleDateFormat("yyyy_MM", Locale.getDefault());
    private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyy MMMM", Locale.getDefault());

    /**
     * Date string in day-month-year form sent with each request. It begins at the first of next
     * month and is then replaced by the server's next date after every success.
     */
    private String requestDate;

    /**
     * Set while a request is in flight so page swipes cannot start an overlapping request.
     */
    private boolean loading = false;
    /**
     * Once true, swipes stop triggering loads until refresh clears it.
     */
    private boolean endReached = false;

    public ExpensesWidgetPresenter(Context context) {
        super(context);
        // Setting the day to 1 before adding a month yields the first day of the following month,
        // whatever today's day is.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        requestDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Cash and card sections are enabled when the user's matching disable flag is 0.
        view().configureViewPager(user.getDisableCash() == 0, user.getDisableCard() == 0);

        if (view().isWidgetBecameVisible()) {
            refresh();
        }
    }

    public void onPageSelected(int position, int count) {
        // Loads when two or fewer pages remain. With count 10, position 8 gives 2 and loads, while
        // position 7 gives 3 and does not.
        if (!endReached && !loading && (count - position) <= 2) {
            loadWidget(false);
        }
    }

    private void loadWidget(final boolean replace) {
        // Offline, the cached months replace the pager and paging is marked finished, so swipes do
        // nothing.
        if (!isSessionAvailable()) {
            setOfflineData();
            endReached = true;
            loading = false;
            return;
        }

        loading = true;
        widgetUpdated = true;
        if(isViewBinded()) {view().addProgress();}

        restClient.getWidgetExpenses(new BaseCallback<GetWidgetExpensesResponse>() {

            @Override
            protected void onRequestSuccess(GetWidgetExpensesResponse response) {
                // The next batch continues from the date the server returns, not from a locally
                // computed one.
                requestDate = response.getNextDate();

                List<ExpensesMonth> monthList = response.getWidgetExpenses();
                dataManager.saveExpensesMonths(monthList);
                List<ExpensesPage> pages = toPages(monthList);

                // replace is true only for refresh, which swaps the whole list. Paging appends
                // this batch.
                if (replace) {
                    viewState.setPages(pages);
                } else {
                    viewState.addPages(pages);
                }

                endReached = response.getNextdata() == 0;
                // Only this batch goes to the view, and the replace flag tells it whether to
                // append or replace.
                if (isViewBinded()) {view().setupExpensesPager(pages, replace);}
                loading = false;
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                Log.e(TAG, "onRequestFailed: " + t.toString(), t);
                handleRequestFailed(t);
                // A failed refresh falls back to the cache. A failed page load leaves the shown
                // pages alone. Both stop paging until the next refresh.
                if (replace) {setOfflineData();}
                endReached = true;
                loading = false;
            }
        }, getSelectedUserFilePath(), getSelectedUser(), requestDate, 1);
    }

    /**
     * Weights are each method's share of the month total, floored at 0.05. For example, card 30
     * and cash 70 give 0.3 and 0.7. Card 99 and cash 1 give 0.99 and 0.01, which is raised to
     * 0.05. A zero total gives 0 for both, so both become 0.05.
     */
    private List<ExpensesPage> toPages(List<ExpensesMonth> monthList) {
        List<ExpensesPage> pages = new ArrayList<>();
        ExpensesPageParams expensesPage;
        for (ExpensesMonth item : monthList) {
            expensesPage = new ExpensesPageParams();
            double cardTotal = item.getCardTotal();
            double cashTotal = item.getCashTotal();
            double total = cardTotal + cashTotal;

            double cardValPerc = total != 0 ? (cardTotal / total) : 0;
            double cashValPerc = total != 0 ? (cashTotal / total) : 0;

            expensesPage.setCashWeight(cashValPerc < 0.05f ? 0.05f : (float) cashValPerc);
            expensesPage.setCashValue(getString(R.string.expenses_value, getFormattedNumber(cashTotal, 2), user.getCurrencyDefault()));
            expensesPage.setCardWeight(cardValPerc < 0.05f ? 0.05f : (float) cardValPerc);
            expensesPage.setCardValue(getString(R.string.expenses_value, getFormattedNumber(cardTotal, 2), user.getCurrencyDefault()));

            try {
                Date monthDate = monthIdFormat.parse(item.getId());
                String monthString = monthNameFormat.format(monthDate);
                expensesPage.setMonth(monthString);
            } catch (ParseException e) {
                Log.e(TAG, "onRequestSuccess: " + e, e);
            }

            pages.add(expensesPage);
        }
        return pages;
    }

    @Override
    public void refresh() {
        // Resets the date and the end flag so loading starts over from next month and replaces
        // every page.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        requestDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());
        endReached = false;
        loadWidget(true);
    }

    @Override
    protected void setOfflineData() {
        List<ExpensesMonth> savedExpensesMonths = dataManager.loadExpensesMonths();
        // A null or empty cache yields an empty page list, which still clears the pager.
        List<ExpensesPage> pages = savedExpensesMonths != null && !savedExpensesMonths.isEmpty() ? toPages(savedExpensesMonths) : null;

        if (pages == null) {pages = new ArrayList<>();}

        viewState.setPages(pages);
        if (isViewBinded()) {view().setupExpensesPager(pages, true);}
    }

    @Override
    protected ExpensesViewState createViewState() {
        return new ExpensesViewState();
    }
}
