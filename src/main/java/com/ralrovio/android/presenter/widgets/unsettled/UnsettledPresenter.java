/*
 * Drives a widget that lists rows not yet exported. It fills one shared list, notExportedRows,
 * from the rest client when a session is available, and from local storage otherwise or after a
 * failed request, then pushes that list and the expanded flag to the view. Each load path turns an
 * empty result into a single zero row in the user's default currency, or sorts a non-empty one, so
 * the list handed to the view after a load always has at least one row. Loading starts from
 * refresh() or when viewChanged() finds the widget has just become visible.
 */
package com.ralrovio.android.presenter.widgets.unsettled;

import android.content.Context;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.widgets.GetWidgetNotExportedResponse;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.presenter.widgets.BaseWidgetPresenter;
import com.ralrovio.android.view.main.unsettled.IUnsettledChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnsettledPresenter extends BaseWidgetPresenter<IUnsettledChartView, UnsettledState> {

    /**
     * Holds the rows of the latest load. It is null until the first load, and each load replaces
     * it as a whole rather than merging into it.
     */
    private List<WidgetNotExportedRow> notExportedRows;
    /**
     * Collapsed by default and kept across reloads, so a reload after expanding still shows every
     * row.
     */
    private boolean expanded = false;

    public UnsettledPresenter(Context context) {
        super(context);
    }

    /**
     * Switches between showing all rows and showing the first three, then redraws from the current
     * list without reloading.
     */
    public void onViewMoreClick() {
        expanded = !expanded;
        if (isViewBinded()) {
            view().updateWidget(expanded, getVisibleRows(), notExportedRows.size(), calculateTotalAmount(notExportedRows));
        }
    }

    @Override
    public void refresh() {
        loadWidget();
    }

    @Override
    protected void setOfflineData() {
        // Normalised the same way as on the remote path: an empty list gets one placeholder row
        // with zero expenses and zero mileage, and a non-empty list is ordered largest first.
        notExportedRows = dataManager.loadNotExportedRows();
        if (notExportedRows.isEmpty()) {
            notExportedRows.add(new WidgetNotExportedRow(user.getCurrencyDefault(), 0f, 0f));
        } else {
            sortRowsByAmount();
        }
        if (isViewBinded()) {
            view().updateWidget(expanded, getVisibleRows(), notExportedRows.size(), calculateTotalAmount(notExportedRows));
        }
    }

    //load data
    private void loadWidget() {
        // Without a session no request is made, and the locally stored rows are shown instead.
        if (!isSessionAvailable()) {
            setOfflineData();
            return;
        }
        // Set before the request is sent, so it is already true whether the request later succeeds
        // or fails.
        widgetUpdated = true;
        restClient.getWidgetNotExported(new BaseCallback<GetWidgetNotExportedResponse>() {
            @Override
            protected void onRequestSuccess(GetWidgetNotExportedResponse response) {
                notExportedRows = response.getNotExportedRows();
                if (notExportedRows == null) {
                    notExportedRows = new ArrayList<>();
                }
                // Null currencies become an empty string, so code that reads a row's currency
                // after this point never gets null. Rows loaded offline skip this step.
                for (WidgetNotExportedRow row : notExportedRows) {
                    if (row.getCurrency() == null) {
                        row.setCurrency("");
                    }
                }
                if (notExportedRows.isEmpty()) {
                    notExportedRows.add(new WidgetNotExportedRow(user.getCurrencyDefault(), 0f, 0f));
                } else {
                    sortRowsByAmount();
                }
                if (isViewBinded()) {
                    view().updateWidget(expanded, getVisibleRows(), notExportedRows.size(), calculateTotalAmount(notExportedRows));
                }
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                // After the base class handles the error, the widget still updates from the
                // locally stored rows.
                handleRequestFailed(error);
                setOfflineData();
            }
        }, getSelectedUserFilePath(), getSelectedUser());
    }

    /**
     * Sorts the rows in place by absolute expenses plus absolute mileage, largest first, because
     * the comparator compares row2 against row1. For example, rows summing to 5 and 20 end up
     * ordered 20, 5, and a row with expenses -30 and mileage 0 counts as 30.
     */
    private void sortRowsByAmount() {
        Collections.sort(notExportedRows, new Comparator<WidgetNotExportedRow>() {
            @Override
            public int compare(WidgetNotExportedRow row1, WidgetNotExportedRow row2) {
                return Float.compare(Math.abs(row2.getAmountExpenses()) + Math.abs(row2.getAmountMileage()),
                        Math.abs(row1.getAmountExpenses()) + Math.abs(row1.getAmountMileage()));
            }
        });
    }

    //helpers
    private List<WidgetNotExportedRow> getVisibleRows() {
        // When collapsed, returns a sub-list view backed by notExportedRows holding at most the
        // first three rows: five rows give rows 0 to 2, and two rows give both.
        if (expanded) {
            return notExportedRows;
        } else {
            return notExportedRows.subList(0, Math.min(notExportedRows.size(), 3));
        }
    }

    /**
     * Returns the absolute expenses plus the absolute mileage of the first row only, which after
     * sorting is the largest row. For example, expenses -12.5 and mileage 4 give 16.5; an empty
     * list gives 0.
     */
    private double calculateTotalAmount(List<WidgetNotExportedRow> rows) {
        if (!rows.isEmpty()) {
            WidgetNotExportedRow row = rows.get(0);
            return Math.abs(row.getAmountExpenses()) + Math.abs(row.getAmountMileage());
        } else {
            return 0f;
        }
    }

    @Override
    protected UnsettledState createViewState() {
        return new UnsettledState();
    }

    @Override
    protected void viewChanged() {
        // The base class update runs first. The view is then styled and its expense and mileage
        // groups are set from the user's settings, and data is fetched only when the widget has
        // just become visible.
        super.viewChanged();

        view().setStyle(user.getSolution());
        view().setupGroups(user.getEnableModuleExpenses(), user.getEnableModuleMileage());
        if (view().isWidgetBecameVisible()) {
            loadWidget();
        }
    }
}
