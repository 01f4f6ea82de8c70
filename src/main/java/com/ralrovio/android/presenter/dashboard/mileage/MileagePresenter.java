/*
 * Fetches a mileage widget summary in one request and builds pager pages from it. These are an
 * optional per-month comparison page, a yearly page with distance and amount entries, and an
 * average-per-month page. The request date is always the first day of next month, set in the
 * constructor and again on refresh. Non-null results are cached. When there is no session or the
 * request fails, the cached summary is rendered through the same page builder. There is no paging,
 * so each load replaces every page.
 */
package com.ralrovio.android.presenter.dashboard.mileage;

import android.content.Context;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetMileageResponse;
import com.ralrovio.android.model.objects.mileage.MileageWidgetEntry;
import com.ralrovio.android.model.objects.widgets.MileageMonth;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;
import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter;
import com.ralrovio.android.view.dashboard.mileage.circle.MileageFragment;
import com.ralrovio.android.view.dashboard.mileage.circle.items.MileageEntryPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MileagePresenter extends BaseWidgetPresenter<MileageFragment, MileageViewState> {

    public static final String TAG = "MileagePresenter";

    private static final SimpleDateFormat monthIdFormat = new SimpleDateFormat("yyyy_MM", Locale.getDefault());
    /**
     * Month entries are labelled with the full month name only, in the device locale.
     */
    private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

    private String requestDate;

    public MileagePresenter(Context context) {
        super(context);
        updateRequestDate();
    }

    @Override
    protected MileageViewState createViewState() {
        return new MileageViewState();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Loading happens only when the widget has just become visible, not on every view change.
        if (view().isWidgetBecameVisible()) {
            loadWidget();
        }
    }

    private void loadWidget() {
        if (!isSessionAvailable()) {
            setOfflineData();
            return;
        }

        widgetUpdated = true;

        restClient.getWidgetMileage(new BaseCallback<GetWidgetMileageResponse>() {

            @Override
            protected void onRequestSuccess(GetWidgetMileageResponse response) {
                WidgetMileage widgetMileage = response.getWidgetMileage();
                // A null summary is not cached, but toPages turns it into an empty list, so the
                // pager is still cleared.
                if (widgetMileage != null) {
                    dataManager.saveMileageWidget(widgetMileage);
                }
                List<MileageEntryPage> pages = toPages(widgetMileage);
                viewState.setPages(pages);
                if (isViewBinded()) {view().setupMileagePager(pages);}
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                Log.e(TAG, "onRequestFailed: " + t.toString(), t);
                handleRequestFailed(t);
                setOfflineData();
            }
        }, getSelectedUserFilePath(), getSelectedUser(), requestDate, 1);
    }

    /**
     * Returns an empty list for a null summary. Otherwise it returns two or three pages: the
     * months page appears only when the month list is non-empty.
     */
    private List<MileageEntryPage> toPages(WidgetMileage widgetMileage) {
        List<MileageEntryPage> pages = new ArrayList<>();
        if (widgetMileage == null) {return new ArrayList<>();}

        List<MileageMonth> widgetExpenses = widgetMileage.getWidgetExpenses();
        if ((widgetExpenses != null) && !widgetExpenses.isEmpty()) {
            // The largest month sets the scale. With months 120, 80 and 40, the second entry is
            // filled 80 with 40 empty, and the first is filled 120 with 0 empty.
            float maxMonthDist = 0f;
            for (MileageMonth item : widgetExpenses) {
                float monthDist = item.getMileageTotal();
                if (monthDist > maxMonthDist) {maxMonthDist = monthDist;}
            }

            MileageEntryPage page = new MileageEntryPage();
            page.setMileagePageType(MileageEntryPage.MileagePageType.BY_MONTHS);

            MileageMonth currentMonth;
            float monthDist;
            MileageWidgetEntry mileageWidgetEntry;
            for (int i = 0; i < widgetExpenses.size(); i++) {
                currentMonth = widgetExpenses.get(i);
                monthDist = currentMonth.getMileageTotal();
                mileageWidgetEntry = new MileageWidgetEntry();
                mileageWidgetEntry.setPartEmpty(maxMonthDist - monthDist);
                // When every month is zero, each entry is filled 1 with 0 empty, so the parts
                // never sum to zero. The description still shows the real 0.
                mileageWidgetEntry.setPartFilled(maxMonthDist != 0 ? monthDist : 1f);
                mileageWidgetEntry.setDescription(getString(R.string.mileage_page_desc_distance, getFormattedNumber(monthDist, 0)));

                try {
                    Date monthDate = monthIdFormat.parse(currentMonth.getId());
                    String monthString = monthNameFormat.format(monthDate);
                    mileageWidgetEntry.setName(monthString);
                } catch (ParseException e) {
                    Log.e(TAG, "onRequestSuccess: " + e, e);
                }

                // Only the first three months get a colour here. Later entries are added with
                // whatever color MileageWidgetEntry has by default.
                switch (i) {
                    case 0: {
                        mileageWidgetEntry.setColor(R.color.widgetDarkBlue);
                        break;
                    }
                    case 1: {
                        mileageWidgetEntry.setColor(R.color.widgetBlue);
                        break;
                    }
                    case 2: {
                        mileageWidgetEntry.setColor(R.color.textLightGray);
                        break;
                    }
                }

                page.addMileageWidgetEntries(mileageWidgetEntry);
            }
            pages.add(page);
        }

        // Add page with amount and distance by year
        MileageEntryPage page = new MileageEntryPage();
        page.setMileagePageType(MileageEntryPage.MileagePageType.TOTAL);
        MileageWidgetEntry mileageWidgetEntry = new MileageWidgetEntry();
        mileageWidgetEntry.setPartEmpty(0f);
        // A zero yearly distance is drawn as filled 1, while the description formats the actual
        // value with no decimals.
        mileageWidgetEntry.setPartFilled(widgetMileage.getDistYr() != 0 ? widgetMileage.getDistYr() : 1f);
        mileageWidgetEntry.setName(getString(R.string.distance));
        mileageWidgetEntry.setColor(R.color.widgetDarkBlue);
        mileageWidgetEntry.setDescription(getString(R.string.mileage_page_desc_distance, getFormattedNumber(widgetMileage.getDistYr(), 0)));
        page.addMileageWidgetEntries(mileageWidgetEntry);

        mileageWidgetEntry = new MileageWidgetEntry();
        mileageWidgetEntry.setPartEmpty(0f);
        // The amount is formatted with two decimals and the user's default currency, and 1 stands
        // in for a zero amount as with distance.
        mileageWidgetEntry.setPartFilled(widgetMileage.getAmountYr() != 0 ? widgetMileage.getAmountYr() : 1f);
        mileageWidgetEntry.setName(getString(R.string.amount));
        mileageWidgetEntry.setColor(R.color.textLightGray);
        mileageWidgetEntry.setDescription(getString(R.string.mileage_page_desc_amount, getFormattedNumber(widgetMileage.getAmountYr(), 2), user.getCurrencyDefault()));
        page.addMileageWidgetEntries(mileageWidgetEntry);
        pages.add(page);

        // Add page with average
        mileageWidgetEntry = new MileageWidgetEntry();
        mileageWidgetEntry.setPartEmpty(0f);
        // As with the other entries, a zero average is drawn as filled 1 while the text shows the
        // real figure.
        mileageWidgetEntry.setPartFilled(widgetMileage.getAverageDistYr() != 0 ? widgetMileage.getAverageDistYr() : 1f);
        mileageWidgetEntry.setColor(R.color.widgetBlue);
        mileageWidgetEntry.setDescription(getString(R.string.mileage_page_desc_distance, getFormattedNumber(widgetMileage.getAverageDistYr(), 0)));
        // A fresh page is created here, so the average entry does not join the yearly page built
        // above.
        page = new MileageEntryPage();
        page.addMileageWidgetEntries(mileageWidgetEntry);
        page.setMileagePageType(MileageEntryPage.MileagePageType.AVERAGE_PER_MONTHS);
        pages.add(page);

        return pages;
    }

    /**
     * Sets the day to 1 and then adds a month, giving the first day of next month as a
     * day-month-year string.
     */
    private void updateRequestDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        requestDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    @Override
    public void refresh() {
        // Resets the date before loading so a refresh asks for the same window as the first load.
        updateRequestDate();
        loadWidget();
    }

    @Override
    protected void setOfflineData() {
        // Rebuilds pages from the cached summary. A missing cache gives an empty list, which still
        // replaces the view state and pager.
        WidgetMileage widgetMileage = dataManager.loadMileageWidget();

        List<MileageEntryPage> pages = widgetMileage != null ? toPages(widgetMileage) : null;
        if (pages == null) {pages = new ArrayList<>();}

        viewState.setPages(pages);
        if (isViewBinded()) {view().setupMileagePager(pages);}
    }

}
