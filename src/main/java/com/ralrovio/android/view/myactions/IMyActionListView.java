/*
 * Defines the contract a presenter uses to drive the action-list screen: it fills the list and
 * filter strip, moves between the unprocessed, untransferred and receipt views, toggles action and
 * edit modes, opens follow-up screens and shows dialogs. The view reports user input back through
 * the presenter, and the presenter answers only through these calls.
 */
package com.ralrovio.android.view.myactions;

import android.content.Intent;
import android.os.Bundle;

import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.presenter.myactions.MyActionListPresenter;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each method is a presenter-to-view callback. The implementing screen decides how each request is
 * rendered.
 */
public interface IMyActionListView extends IView {

    void createFilters(ArrayList<FilterType> availableFilterTypes);

    void initialHistoryLoaded(ArrayList<MyActionEntry> items, String redirectUrl);

    void openCreateExpenseReportActivity(Bundle extras);

    void openSetDimensionActivity(Bundle extras);

    void openTransaction(Intent intent);

    void openUntransferred(UntransferredActionEntry entry);

    void setActionModeEnabled(boolean actionModeEnabled);

    void setActiveFilters(HashSet<FilterType> selectedFilters);

    void setActiveOptionAll();

    void setActiveOptionReceipts();

    /**
     * Selects the tab matching the type without reporting the change back to the presenter as a
     * user selection.
     */
    void setActiveTab(MyActionListPresenter.MyActionsType actionsType);

    void setEnableEdit(boolean enable);

    void setFiltersVisibility(HashSet<FilterType> selectedFilters);

    void setHasDimensions(boolean hasDimensions);

    void setRefreshing(boolean refreshing);

    void setUnsupportedVersion(boolean unsupportedVersion);

    void setUpMyActions(List<MyActionEntry> items, String redirectUrl);

    void showNotValidEnclosuresDialog();

    void showOptionDialog(String[] dataForOptions);

    /**
     * Adds or removes the receipts and untransferred sections so that only sections with content
     * stay available.
     */
    void showSectionButton(boolean hasReceipts, boolean notTransferred);

    void toggleAllTab();
}
