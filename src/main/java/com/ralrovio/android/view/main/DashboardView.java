/*
 * Calls DashboardPresenter makes into the tablet dashboard. They cover the paged history (first
 * load, appended pages, progress), widget setup and refresh, the filter types, user and logo
 * updates, subscription and version notices, dialogs, and starting activities through the view.
 */
package com.ralrovio.android.view.main;

import android.content.Intent;

import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.util.ArrayList;

/**
 * The tablet dashboard as DashboardPresenter drives it.
 */
public interface DashboardView extends IView {

    void addHistoryEntries(ArrayList<HistoryItem> items);

    boolean canUpdate();

    void changeConfiguration(int screenBucket);

    void checkWidgetsVisibility();

    void clearWidgets();

    void createFilters(ArrayList<FilterType> availableFilterTypes);

    void finishRefreshing();

    void forceReloadWidgets();

    void initBillingManger();

    void initialHistoryLoaded(ArrayList<HistoryItem> items);

    void onInitialHistoryLoading();

    void openAccountSettings();

    void openUntransferred(UntransferredActionEntry entry);

    void refreshWidgets();

    void resetWidgetInfo();

    void setupSubscriptionWidget(boolean hide, String title, String desc, Solution solution);

    void setupWidget(int position, WidgetEntity widgetType);

    void showHistoryProgress(boolean show);

    void showLogIntoDemoDialog(String message);

    void showSetPscdDialog();

    void showUnsettledCount(long count);

    void showUpdateVersionView(String currentVersion, String newVersion);

    /**
     * An Activity that implements this interface already satisfies this method through its own
     * public startActivity(Intent).
     */
    void startActivity(Intent intent);

    void updateLogo(Solution solution);

    void updateMyActions();

    void updateUser();
}
