/*
 * Contract the report presenter drives on the create report screen. It builds the module filters
 * and sort options and shows the chosen modules, sort, time frame, category, cost type and
 * balance. It shows or hides dependent field groups and opens the category and cost type lists,
 * the saved reports list and the date dialogs. It also shows the save, name, exit and error
 * dialogs.
 */
package com.ralrovio.android.view.report;

import android.os.Bundle;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.presenter.report.ReportType;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.report.adapter.sort.ReportSortItem;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;
import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Calls the presenter makes into the create report screen.
 */
public interface ICreateReportView extends IView {
    void createFilters(ArrayList<ReportType> filtersData);

    void createSortSection(ArrayList<ReportSortItem> filterData);

    void finishActivity();

    void hideNameDialog();

    void openCategoryActivity(int requestCode, String employeeId, String defCategoryId);

    void openCostTypeActivity(int requestCode, String employeeId, String defTypeOfCostId);

    void openGeneratedReport();

    void openSavedReportsList(String[] stringArray, int selectedItemInd, String title);

    void setBalance(boolean isBalance);

    void setCategoryName(String category);

    void setCostTypeName(String costType);

    /**
     * A HashSet is passed, so each ReportType can be marked at most once.
     */
    void setSelectedModules(HashSet<ReportType> selectedModules);

    void setSelectedSortSection(ArrayList<ReportSortType> filterData, boolean showBalance);

    void setSelectedTimeFrame(TimeFrame selectedTimeFrame);

    void setTitle(String titleText);

    /**
     * Unlike IPerDiemBaseFirstView.setupDimensions, this variant takes no edit-mode flag.
     */
    void setupDimensions(LongSparseArray<DimensionConfig> dimensionConfigs);

    void setupManualFrame(TimeFrame manualTimeFrame, String nameValue);

    void showCostType(boolean show);

    void showDelete(boolean show);

    void showEndDateDialog(Calendar minDate, Calendar defEndDate, Bundle args);

    void showError(String errorMessage);

    void showErrorDialog(String title, String message);

    void showExitConfirmationDialog();

    void showIncorrectNameError();

    void showSaveDialog();

    void showSpecificDatatypesGroup(boolean shouldShow);

    /**
     * The minimum start date comes as epoch milliseconds in a boxed Long, while the end date
     * dialog takes Calendar values and a Bundle.
     */
    void showStartDateDialog(Long minDateInMillis);

    void showTimeDependentFields(boolean isShow);

    void showTitleArrow(boolean show);
}
