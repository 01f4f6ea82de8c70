/*
 * Shows monthly time totals, split by category, as pages in a pager and loads older months as the
 * user nears the last page. A date cursor (nextDate), a loading flag and an endReached flag are
 * shared between the constructor, refresh, onPageSelected and the request callbacks. When the view
 * changes and the widget becomes visible, refresh resets the cursor and loads with replace. Later
 * loads from onPageSelected append pages. Each successful load takes the next cursor from the
 * response, caches the months through dataManager and turns them into pages. With no session, or
 * when a replacing load fails, the cached months are shown instead.
 */
package com.ralrovio.android.presenter.dashboard.time;

import android.content.Context;
import android.util.Log;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTimeResponse;
import com.ralrovio.android.model.objects.time.TimePageEntry;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetTime;
import com.ralrovio.android.model.objects.widgets.WidgetTimeCategory;
import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter;
import com.ralrovio.android.view.dashboard.time.ITimeView;
import com.ralrovio.android.view.dashboard.time.items.TimeMonthPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePresenter extends BaseWidgetPresenter<ITimeView, TimePresenterState> {

    public static final String TAG = "TimePagePresenter";

    /**
     * Parses month ids, which have a year, an underscore and a two-digit month, into a Date. The
     * Date is then re-rendered by monthNameFormat as the year followed by the full month name in
     * the default locale.
     */
    private static final SimpleDateFormat monthIdFormat = new SimpleDateFormat("yyyy_MM", Locale.getDefault());
    private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("yyyy MMMM", Locale.getDefault());

    private boolean loading = false;
    private boolean endReached = false;
    /**
     * Paging cursor sent with each request, formatted day-month-year. It is replaced by the
     * server's next date after every successful load.
     */
    private String nextDate;

    public TimePresenter(Context context) {
        super(context);

        // Moves to the first day of the following month, so the first request starts just past the
        // current month. For example, the 15th of a month becomes the 1st of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        SimpleDateFormat iso8601Format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        nextDate = iso8601Format.format(calendar.getTime());
    }

    /**
     * Builds one CONTENT page per month. Each category becomes an entry holding its name, its
     * total as a float and its unit. Months whose category list is null produce no page at all, so
     * the result can be shorter than the input. A null or empty input gives an empty list.
     */
    private List<TimeMonthPage> buildMonthPages(List<TimeMonth> pageEntries) {
        List<TimeMonthPage> monthPages = new ArrayList<>();

        if (pageEntries != null && !pageEntries.isEmpty()) {
            for (int i = 0; i < pageEntries.size(); i++) {
                TimeMonth timeMonth = pageEntries.get(i);
                ArrayList<TimePageEntry> timeEntries = new ArrayList<>();
                TimeMonthPage monthPage = new TimeMonthPage();
                monthPage.setTimePageType(TimeMonthPage.TimePageType.CONTENT);
                ArrayList<WidgetTimeCategory> widgetTimeCategories = timeMonth.getWidgetTimeCategories();

                if (widgetTimeCategories != null) {
                    for (int j = 0; j < widgetTimeCategories.size(); j++) {
                        WidgetTimeCategory widgetTimeCategory = widgetTimeCategories.get(j);
                        timeEntries.add(new TimePageEntry(widgetTimeCategory.getCategoryName(), widgetTimeCategory.getTotal().floatValue(), widgetTimeCategory.getUnit()));
                    }

                    // If the id does not parse, the error is logged and the page is still added,
                    // just without a month name.
                    try {
                        Date date = monthIdFormat.parse(timeMonth.getId());
                        String monthName = monthNameFormat.format(date);
                        monthPage.setMonth(monthName);
                    } catch (ParseException ex) {
                        Log.e(TAG, "onRequestSuccess: " + ex, ex);
                    }
                    monthPage.setPageEntries(timeEntries);
                    monthPages.add(monthPage);
                }
            }
        }

        return monthPages;
    }

    /**
     * Replace is true for a fresh load that swaps out all pages and false for an appended page of
     * older months.
     */
    private void loadWidgetTime(final boolean replace) {
        // Offline, the cached months replace the pager contents. endReached is set so that
        // onPageSelected does not keep trying to page.
        if (!isSessionAvailable()) {
            setOfflineData();
            endReached = true;
            loading = false;
            return;
        }

        // Setting loading before the request keeps onPageSelected from starting a second request
        // while this one is in flight.
        loading = true;
        widgetUpdated = true;
        if (isViewBinded())
            view().addProgress();

        restClient.getWidgetTime(new BaseCallback<GetWidgetTimeResponse>() {

            @Override
            protected void onRequestSuccess(GetWidgetTimeResponse response) {
                nextDate = response.getNextDate();
                WidgetTime widgetTime = response.getWidgetTime();
                List<TimeMonth> timeMonths = new ArrayList<>();
                if (widgetTime != null) {
                    ArrayList<TimeMonth> widgetTimeMonths = widgetTime.getWidgetTimeMonths();
                    // Only a non-empty month list is written to the cache, so an empty reply
                    // leaves the earlier cached months in place.
                    if (widgetTimeMonths != null && !widgetTimeMonths.isEmpty()) {
                        timeMonths.addAll(widgetTimeMonths);
                        dataManager.saveTimeMonths(timeMonths);
                    }
                }

                List<TimeMonthPage> monthPages = buildMonthPages(timeMonths);
                // An end index of 1 in the response marks the last page and stops further paging.
                endReached = (response.getEndIndex() == 1);
                if (isViewBinded())
                    view().setupTimePager(monthPages, replace);

                loading = false;
            }

            @Override
            protected void onRequestFailed(Throwable cause) {
                handleRequestFailed(cause);
                // Only a replacing load falls back to cached data. An appending load keeps the
                // pages already shown, and endReached stops any retry.
                if (replace) {
                    setOfflineData();
                }
                endReached = true;
                loading = false;
            }
        }, getSelectedUserFilePath(), getSelectedUser(), nextDate, 1);
    }

    /**
     * Loads more once the selected page is within two of the end. For example, with 5 pages,
     * position 3 gives 5 - 3 = 2 and triggers a load, while position 2 gives 3 and does not.
     */
    public void onPageSelected(int position, int pagesCount) {
        if (!endReached && !loading && pagesCount - position <= 2) {
            loadWidgetTime(false);
        }
    }

    @Override
    public void refresh() {
        // Recomputes the same first-of-next-month cursor as the constructor and clears endReached,
        // so paging starts again from the newest month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        SimpleDateFormat iso8601Format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        nextDate = iso8601Format.format(calendar.getTime());
        endReached = false;
        loadWidgetTime(true);
    }

    @Override
    protected void setOfflineData() {
        // Always hands the view a list, empty when nothing is cached, and always with replace set
        // to true.
        List<TimeMonth> timeMonths = dataManager.loadTimeMonths();
        List<TimeMonthPage> monthPages = null;
        if (timeMonths != null && !timeMonths.isEmpty()) {
            monthPages = buildMonthPages(timeMonths);
        }

        if (monthPages == null) {
            monthPages = new ArrayList<>();
        }

        if (isViewBinded())
            view().setupTimePager(monthPages, true);
    }

    @Override
    protected TimePresenterState createViewState() {
        return new TimePresenterState();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        view().configureViewPager();
        // Reloads with replace when the widget becomes visible. It resets nextDate and endReached
        // so paging starts over from the newest month.
        if (view().isWidgetBecameVisible()) {
            refresh();
        }
    }
}
