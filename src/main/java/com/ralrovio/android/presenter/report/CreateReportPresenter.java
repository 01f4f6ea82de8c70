/*
 * Backs the report-builder screen: it loads a saved report definition (a ReportInfo) or starts a
 * blank one, keeps the user's choices in it as they are edited, saves it by name and asks the REST
 * client to generate the report. Edits arrive through public callbacks (modules, sorts, time
 * frame, dates, dimensions, category, cost type, balance). Each callback updates reportInfo, the
 * local selection fields and viewState, and pushes changes to the view only when one is bound.
 * updateView and viewChanged rebuild the whole screen from that shared state after the view
 * reattaches. hasChanges records unsaved edits so that exit can ask for confirmation.
 */
package com.ralrovio.android.presenter.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.report.GenerateReportResponse;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.report.Record;
import com.ralrovio.android.model.objects.report.Report;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.report.ICreateReportView;
import com.ralrovio.android.view.report.adapter.sort.ReportSortItem;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;
import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CreateReportPresenter extends BasePresenter<ICreateReportView, ReportDetailsState> {
    public static final String TAG = "CreateReportPresenter";
    /**
     * Shows dates in the manual range label and in the time-frame-based title; the stored
     * dd-MM-yyyy format is used only to parse record dates when sorting generated results.
     */
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private static final SimpleDateFormat titleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private static SimpleDateFormat storageDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private User user;
    private String userFilePath;
    private ReportInfo reportInfo;
    private Category selectedCategory;
    private CostType selectedCostType;
    private Report report;
    /**
     * Holds one config per visible dimension, keyed by dimension id; buildSortItems and
     * updateDimension read ids from 1 to 8 or 9 as dimension positions.
     */
    private LongSparseArray<DimensionConfig> dimensionConfigs = new LongSparseArray<>();
    /**
     * Stays true until a report is loaded or saved under a name; while true, saving asks for a
     * name even if reportInfo already has one.
     */
    private boolean isNew = true;
    private HashSet<ReportType> selectedTypes = new HashSet<>();
    private ArrayList<ReportSortType> sortTypes = new ArrayList<>();
    /**
     * Set by markChanged on every edit and cleared on save; exit reads it to decide between a
     * confirmation dialog and closing at once.
     */
    private boolean hasChanges = false;

    /**
     * Loads the current user, then the named report for that employee if a name is given; a
     * missing name or an unknown report leaves a fresh ReportInfo with isNew still true.
     * Dimensions are loaded last so that dimension keys restored from a saved report can fill
     * their configs.
     */
    public CreateReportPresenter(Context applicationContext, String reportName) {
        this(applicationContext);
        user = dataManager.getUser();
        userFilePath = user.getHomeEms();

        if (!TextUtils.isEmpty(reportName)) {
            reportInfo = dataManager.loadReport(reportName, user.getEmployeeId());
        }

        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        } else {
            isNew = false;
            restoreFromReportInfo();
        }

        loadDimensions();
    }

    private CreateReportPresenter(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Writes the working module set into reportInfo; it is called just before saving and before
     * generating, so the stored types match the checkboxes.
     */
    private void applySelectedTypes() {
        reportInfo.setTypes(selectedTypes);
    }

    private DimensionValue loadDimValueWithKey(String key) {
        return dataManager.getDimensionValueWithKey(key, getDimFilePath());
    }

    /**
     * Rebuilds the selection fields and viewState from reportInfo, clearing title and label first
     * so a report without a category or cost type does not keep the previous one. It is called
     * from the constructor and from openSavedReport, so it writes only to viewState and never
     * calls the view.
     */
    private void restoreFromReportInfo() {
        selectedCategory = null;
        selectedCostType = null;
        viewState.setTitle("");
        viewState.setLabel("");

        if (!TextUtils.isEmpty(reportInfo.getCategoryKey())) {
            selectedCategory = dataManager.loadCategoryWithKey(reportInfo.getCategoryKey(), userFilePath);

            if (selectedCategory != null) {
                viewState.setTitle(selectedCategory.getName());
            }
        }

        if (!TextUtils.isEmpty(reportInfo.getCosttype())) {
            selectedCostType = dataManager.loadCostTypeWithKey(reportInfo.getCosttype(), userFilePath);

            if (selectedCostType != null) {
                viewState.setLabel(selectedCostType.getName());
            }
        }

        // From here on the module set and sort list are the ones the loaded reportInfo returned,
        // so later edits change those collections.
        selectedTypes = reportInfo.getTypes();
        sortTypes = reportInfo.getSortTypes();

        // A manual range keeps its stored dates; any other frame is recalculated from today, so a
        // saved "this month" report always covers the current month.
        if (reportInfo.getTimeFrame() == TimeFrame.MANUAL) {
            String from = displayDateFormat.format(new Date(reportInfo.getDateFrom()));
            String to = displayDateFormat.format(new Date(reportInfo.getDateTo()));

            String dateString = from + " - " + to;
            viewState.setDate(dateString);
        } else {
            // onTimeFrameChanged marks the report as changed, so the flag is saved and restored to
            // keep a plain load from counting as an unsaved edit.
            boolean changed = hasChanges;
            onTimeFrameChanged(reportInfo.getTimeFrame());
            hasChanges = changed;
        }

        viewState.setEnabled(reportInfo.getBudget() == 1);
    }

    /**
     * Offers only the modules the user has switched on; each flag must equal 1, so any other value
     * hides that module.
     */
    private ArrayList<ReportType> getEnabledReportTypes() {
        ArrayList<ReportType> enabledReportTypes = new ArrayList<>();
        if (user.getEnableModuleExpenses() == 1) {
            enabledReportTypes.add(ReportType.EXPENSES);
        }
        if (user.getEnableModuleMileage() == 1) {
            enabledReportTypes.add(ReportType.MILEAGE);
        }
        if (user.getEnableModuleTime() == 1) {
            enabledReportTypes.add(ReportType.TIME);
        }
        if (user.getEnableModulePerDiem() == 1) {
            enabledReportTypes.add(ReportType.PER_DIEM);
        }
        if (user.getEnableModuleUnit() == 1) {
            enabledReportTypes.add(ReportType.UNIT);
        }
        if (user.getEnableModuleInvoices() == 1) {
            enabledReportTypes.add(ReportType.INVOICE);
        }
        return enabledReportTypes;
    }

    /**
     * Builds the sortable fields with their positions: transaction name at 0, account type at 1
     * when expenses, time or unit is selected, and each visible dimension with id 1 to 8 at id +
     * 1. For example, a dimension with id 3 appears at position 4 if getDimByPosition(3) returns a
     * sort type.
     */
    private ArrayList<ReportSortItem> buildSortItems() {
        ArrayList<ReportSortItem> items = new ArrayList<>();
        items.add(new ReportSortItem(ReportSortType.TRANSACTION_NAME, 0, getString(R.string.transaction_type)));

        if (selectedTypes.contains(ReportType.EXPENSES) ||
                selectedTypes.contains(ReportType.TIME) ||
                selectedTypes.contains(ReportType.UNIT)) {
            items.add(new ReportSortItem(ReportSortType.ACCOUNT_TYPE, 1, getString(R.string.account_type)));
        }

        for (int i = 1; i < 9; i++) {
            DimensionConfig dimensionConfig = dimensionConfigs.get(i);
            if (dimensionConfig != null) {
                ReportSortType sortByDimPos = ReportSortType.getDimByPosition(i);
                if (sortByDimPos != null) {
                    items.add(new ReportSortItem(sortByDimPos, i + 1, dimensionConfig.getDimensionName()));
                }
            }
        }

        return items;
    }

    /**
     * Rebuilds every dimension config from the visible dimensions. If reportInfo already holds a
     * key for a dimension, the matching value is loaded from the dimension file path and attached,
     * and the stored key is rewritten to that value's id. A key that finds no value stays only as
     * the config's string value.
     */
    private void loadDimensions() {
        dimensionConfigs.clear();
        List<Dimension> dimensions = dataManager.loadVisibleDimensions(userFilePath);
        for (int i = 0; i < dimensions.size(); i++) {
            Dimension dimension = dimensions.get(i);

            // Editable dimensions get config mode 3, the others mode 5
            DimensionConfig dimConfig = DimensionUtils.createDimConfigV2(dimension,
                    dimension.getEditable() == 1 ? 3 : 5,
                    null);

            String selectedVal = getDimensionKey(dimension.getDimensionId());
            dimConfig.setStringValue(selectedVal);
            if (!TextUtils.isEmpty(selectedVal)) {
                DimensionValue val = loadDimValueWithKey(selectedVal);
                if (val != null) {
                    dimConfig.setDimensionValue(val);
                    reportInfo.setDimensionKeyById(dimension.getDimensionId(), val.getDimensionValueId());
                }
            }

            dimensionConfigs.put(dimension.getDimensionId(), dimConfig);
        }

        if (isViewBinded()) {
            view().setupDimensions(dimensionConfigs);
        }
    }

    /**
     * Returns the key stored in reportInfo for a dimension id, which callers use to find the
     * parent value a dependent dimension must match.
     */
    public String getDependValue(long dimId) {
        return reportInfo.getDimensionKeyById(dimId);
    }

    /**
     * Dimension values come from the employee's own file when filtered dimensions are on (flag
     * equal to 1), otherwise from the home path.
     */
    protected String getDimFilePath() {
        return user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms();
    }

    /**
     * Shows the generic request error only when at least one module is reported as disabled; an
     * empty set produces no message.
     */
    @Override
    protected void handleInvalidAccessError(Set<String> disabledModules, String message) {
        if (!disabledModules.isEmpty()) {
            view().showError(getString(R.string.request_error_text));
        }
    }

    /**
     * Both helpers return null unless a user is selected in the data manager; generateReport
     * passes them to the request as they are.
     */
    protected String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    protected String getSelectedUserFilePath() {
        return dataManager.isUserSelected() ? userFilePath : null;
    }

    private String getDimensionKey(long dimensionId) {
        return reportInfo != null ? reportInfo.getDimensionKeyById(dimensionId) : null;
    }

    /**
     * Runs when a view attaches: it rebuilds filters and sort items, then restores checked
     * modules, chosen sorts and the time frame. A manual frame uses the date label kept in
     * viewState, since that frame has no fixed list entry.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();

        view().createFilters(getEnabledReportTypes());
        view().createSortSection(buildSortItems());
        if (!selectedTypes.isEmpty()) {
            view().setSelectedModules(selectedTypes);
        }

        if (!sortTypes.isEmpty()) {
            view().setSelectedSortSection(sortTypes, reportInfo.getBudget() == 1);
        }

        if (reportInfo.getTimeFrame() == TimeFrame.MANUAL) {
            view().setupManualFrame(TimeFrame.MANUAL, viewState.getDate());
        } else {
            view().setSelectedTimeFrame(reportInfo.getTimeFrame());
        }
    }

    @Override
    protected ReportDetailsState createViewState() {
        return new ReportDetailsState();
    }

    /**
     * The finish flag wins over everything else: if closeActivity ran while no view was bound, the
     * reattached view finishes at once. A generated report waiting to be shown is opened once, and
     * the visible flag is cleared so it is not opened again.
     */
    @Override
    protected void updateView(ReportDetailsState viewState) {
        super.updateView(viewState);

        if (viewState.isFinish()) {
            view().finishActivity();
            return;
        }

        view().showDelete(!TextUtils.isEmpty(reportInfo.getName()));

        if (viewState.isVisible()) {
            view().openGeneratedReport();
            this.viewState.setVisible(false);
        }

        // The title arrow that switches between saved reports appears only for a saved report when
        // the employee has more than one saved.
        view().showTitleArrow(!isNew && dataManager.getSaveReportsCount(user.getEmployeeId()) > 1);
        if (report != null) {
            view().setTitle(getReportTitle());
        } else {
            view().setTitle(!TextUtils.isEmpty(reportInfo.getName()) ? reportInfo.getName() : getString(R.string.new_report));
        }

        view().setBalance(viewState.isEnabled());

        view().setupDimensions(dimensionConfigs);
        view().setCategoryName(viewState.getTitle());
        view().setCostTypeName(viewState.getLabel());
        view().showTimeDependentFields(selectedTypes.contains(ReportType.TIME));
        view().showSpecificDatatypesGroup(selectedTypes.contains(ReportType.TIME));
        view().showCostType(selectedTypes.contains(ReportType.EXPENSES));
    }

    /**
     * Prefers the report's name. An unnamed TODAY or YESTERDAY report shows a single date, and
     * every other frame shows "from - to", for example "01 Mar 2024 - 15 Mar 2024".
     */
    private String getReportTitle() {
        String name = reportInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        TimeFrame timeFrame = reportInfo.getTimeFrame();
        if (timeFrame == TimeFrame.TODAY || timeFrame == TimeFrame.YESTERDAY) {
            return titleDateFormat.format(new Date(reportInfo.getDateFrom()));
        } else {
            String from = titleDateFormat.format(new Date(reportInfo.getDateFrom()));
            String to = titleDateFormat.format(new Date(reportInfo.getDateTo()));
            return from + " - " + to;
        }
    }

    /**
     * Adds or removes a module and keeps the dependent fields consistent. Unchecking TIME clears
     * the category and, if balance is on, drops the last sort entry and turns balance off, which
     * mirrors setBalance(false). Unchecking EXPENSES clears the cost type. The sort section is
     * always rebuilt afterwards, because the account type item depends on the selected modules.
     */
    public void onModuleChanged(ReportType reportType, boolean isEnabled) {
        if (reportType == null) {
            return;
        }

        markChanged();

        if (isEnabled) {
            selectedTypes.add(reportType);
        } else {
            if (reportType == ReportType.TIME) {
                reportInfo.setCategoryKey("");
                viewState.setTitle("");
                if (isViewBinded()) {
                    view().setCategoryName("");
                }

                if (reportInfo.getBudget() == 1) {
                    if (sortTypes.size() > 0) {
                        sortTypes.remove(sortTypes.size() - 1);
                    }
                    reportInfo.setBudget(0);
                    viewState.setEnabled(false);

                    if (isViewBinded()) {
                        view().setBalance(false);
                        view().setSelectedSortSection(sortTypes, reportInfo.getBudget() == 1);
                    }
                }
            }

            if (reportType == ReportType.EXPENSES) {
                reportInfo.setCosttype("");
                viewState.setLabel("");
                if (isViewBinded()) {
                    view().setCostTypeName("");
                }
            }

            selectedTypes.remove(reportType);
        }

        if (isViewBinded()) {
            boolean isTimeEnabled = selectedTypes.contains(ReportType.TIME);
            view().showTimeDependentFields(isTimeEnabled);
            view().showSpecificDatatypesGroup(isTimeEnabled);
            boolean isExpensesEnabled = selectedTypes.contains(ReportType.EXPENSES);
            view().showCostType(isExpensesEnabled);

            view().createSortSection(buildSortItems());
            if (!sortTypes.isEmpty()) {
                view().setSelectedSortSection(sortTypes, reportInfo.getBudget() == 1);
            }
        }
    }

    /**
     * The numbers passed to the category and cost type screens are passed to the view as they are,
     * along with the current key so the picker can preselect it.
     */
    public void openCategoryScreen() {
        if (isViewBinded()) {
            view().openCategoryActivity(5,
                    selectedCategory != null ? selectedCategory.getKey() : null,
                    user.getEmployeeId());
        }
    }

    public Report getReport() {
        return report;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * The start date arrives as milliseconds, while the end date is built from parts at local
     * midnight; monthTo is zero-based as Calendar.MONTH expects. Setting dates always switches the
     * frame to MANUAL, and the label keeps the "from - to" form used by restoreFromReportInfo.
     */
    public void setDates(long dateFrom, int yearTo, int monthTo, int dayTo) {
        markChanged();
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.YEAR, yearTo);
        calendarTo.set(Calendar.MONTH, monthTo);
        calendarTo.set(Calendar.DAY_OF_MONTH, dayTo);
        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        calendarTo.set(Calendar.MILLISECOND, 0);

        reportInfo.setTimeFrame(TimeFrame.MANUAL);
        reportInfo.setDateFrom(dateFrom);
        reportInfo.setDateTo(calendarTo.getTimeInMillis());

        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append(displayDateFormat.format(new Date(dateFrom)));
        resultBuilder.append(" - ");
        resultBuilder.append(displayDateFormat.format(new Date(calendarTo.getTimeInMillis())));

        viewState.setDate(resultBuilder.toString());

        if (isViewBinded()) {
            view().setupManualFrame(TimeFrame.MANUAL, resultBuilder.toString());
        }
    }

    /**
     * Picking the key that is already selected returns without marking a change. An empty key
     * clears both the stored key and the title, even though the category is still looked up with
     * that key.
     */
    public void setCategory(String key, String value) {
        if (selectedCategory != null && selectedCategory.getKey().equals(key)) {
            return;
        }

        markChanged();

        selectedCategory = dataManager.loadCategoryWithKey(key, userFilePath);
        if (!TextUtils.isEmpty(key)) {
            reportInfo.setCategoryKey(key);
            viewState.setTitle(value);
        } else {
            reportInfo.setCategoryKey("");
            viewState.setTitle("");
        }
    }

    /**
     * Works like setCategory, but also pushes the new label to a bound view at once.
     */
    public void setCostType(String key, String value) {
        if (selectedCostType != null && selectedCostType.getKey().equals(key)) {
            return;
        }

        markChanged();

        selectedCostType = dataManager.loadCostTypeWithKey(key, userFilePath);
        if (!TextUtils.isEmpty(key)) {
            reportInfo.setCosttype(key);
            viewState.setLabel(value);
        } else {
            reportInfo.setCosttype("");
            viewState.setLabel("");
        }

        if (isViewBinded()) {
            view().setCostTypeName(viewState.getLabel());
        }
    }

    public void openCostTypeScreen() {
        if (isViewBinded()) {
            view().openCostTypeActivity(4,
                    selectedCostType != null ? selectedCostType.getKey() : null,
                    user.getEmployeeId());
        }
    }

    /**
     * Lists saved report names in the order the data manager returns them. The preselected index
     * is the current report's name, and it stays 0 when the current report is unnamed or not
     * found.
     */
    public void openSavedReportList() {
        List<ReportInfo> reports = dataManager.loadReports(user.getEmployeeId());
        String[] names = new String[reports.size()];
        int selected = 0;
        for (int i = 0; i < reports.size(); i++) {
            ReportInfo info = reports.get(i);
            String reportName = info.getName();
            names[i] = reportName;
            if (!TextUtils.isEmpty(reportName) && !TextUtils.isEmpty(reportName) && reportName.equals(reportInfo.getName())) {
                selected = i;
            }
        }

        if (isViewBinded()) {
            view().openSavedReportsList(names, selected, getString(R.string.reports));
        }
    }

    /**
     * Swaps in another saved report and refreshes the bound view directly, repeating the work of
     * updateView and viewChanged. It calls view() without checking, so a view must be bound.
     */
    public void openSavedReport(String reportName) {
        reportInfo = dataManager.loadReport(reportName, user.getEmployeeId());
        isNew = false;

        restoreFromReportInfo();
        loadDimensions();

        view().showTitleArrow(!isNew && dataManager.getSaveReportsCount(user.getEmployeeId()) > 1);
        if (report != null) {
            view().setTitle(getReportTitle());
        } else {
            view().setTitle(!TextUtils.isEmpty(reportInfo.getName()) ? reportInfo.getName() : getString(R.string.new_report));
        }

        viewState.setEnabled(reportInfo.getBudget() == 1);
        view().setBalance(reportInfo.getBudget() == 1);
        view().showTimeDependentFields(selectedTypes.contains(ReportType.TIME));
        view().showSpecificDatatypesGroup(selectedTypes.contains(ReportType.TIME));
        view().showCostType(selectedTypes.contains(ReportType.EXPENSES));
        view().setupDimensions(dimensionConfigs);
        if (selectedCategory != null) {
            view().setCategoryName(selectedCategory.getName());
        } else {
            view().setCategoryName("");
        }
        if (selectedCostType != null) {
            view().setCostTypeName(selectedCostType.getName());
        } else {
            view().setCostTypeName("");
        }

        view().createSortSection(buildSortItems());

        if (!selectedTypes.isEmpty()) {
            view().setSelectedModules(selectedTypes);
        }

        if (!sortTypes.isEmpty()) {
            view().setSelectedSortSection(sortTypes, reportInfo.getBudget() == 1);
        }

        if (reportInfo.getTimeFrame() == TimeFrame.MANUAL) {
            view().setupManualFrame(TimeFrame.MANUAL, viewState.getDate());
        } else {
            view().setSelectedTimeFrame(reportInfo.getTimeFrame());
        }
    }

    /**
     * Sets up the end date picker after a start date is picked: the start is normalised to local
     * midnight. If the stored end is missing, the current time is used, and if the start falls
     * after the end, the picker opens on the start date. The start millis go into the Bundle under
     * extra_date_from so they travel with the dialog.
     */
    public void showEndDateDialog(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Long dateTo = reportInfo.getDateTo();
        Calendar dateCalendarTo = Calendar.getInstance();
        if (dateTo == null) {
            dateTo = dateCalendarTo.getTimeInMillis();
        }
        // If the start date is after the current end date, the end date picker starts at the start date.
        if (calendar.getTimeInMillis() > dateTo) {
            dateCalendarTo.setTimeInMillis(calendar.getTimeInMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        Bundle data = new Bundle();
        data.putLong("extra_date_from", calendar.getTimeInMillis());
        if (isViewBinded()) {
            view().showEndDateDialog(calendar, dateCalendarTo, data);
        }
    }

    /**
     * Picking MANUAL does not change reportInfo until setDates runs, so cancelling only reselects
     * the frame that is still stored.
     */
    public void onManualCanceled() {
        if (isViewBinded()) {
            view().setSelectedTimeFrame(reportInfo.getTimeFrame());
        }
    }

    /**
     * MANUAL only opens the start date dialog. The other frames compute a range from local
     * midnight today. For example, on 15 March, LAST_MONTH moves to 1 March 00:00, sets the end 1
     * ms earlier (last millisecond of February) and the start to 1 February 00:00. TODAY,
     * THIS_MONTH and THIS_YEAR end at the current moment, and YESTERDAY ends 1 ms before today's
     * midnight. A frame not listed in the switch stores 0 for both dates, which generateReport
     * rejects.
     */
    public void onTimeFrameChanged(TimeFrame timeFrame) {
        if (timeFrame == null) {
            return;
        }

        if (timeFrame == TimeFrame.MANUAL) {
            if (isViewBinded()) {
                view().showStartDateDialog(reportInfo.getDateFrom());
            }
            return;
        }

        markChanged();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long dateFrom = 0L;
        long dateTo = 0L;

        switch (timeFrame) {
            case TODAY:
                dateFrom = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                dateTo = Calendar.getInstance().getTimeInMillis();
                break;
            case YESTERDAY:
                dateTo = calendar.getTimeInMillis() - 1L;
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                dateFrom = calendar.getTimeInMillis();
                break;
            case THIS_MONTH:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                dateFrom = calendar.getTimeInMillis();
                dateTo = Calendar.getInstance().getTimeInMillis();
                break;
            case LAST_MONTH:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                dateTo = calendar.getTimeInMillis() - 1L;
                calendar.add(Calendar.MONTH, -1);
                dateFrom = calendar.getTimeInMillis();
                break;
            case THIS_YEAR:
                calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                dateFrom = calendar.getTimeInMillis();
                dateTo = Calendar.getInstance().getTimeInMillis();
                break;
        }

        reportInfo.setTimeFrame(timeFrame);
        reportInfo.setDateFrom(dateFrom);
        reportInfo.setDateTo(dateTo);
    }

    /**
     * An unnamed or never-saved report goes through the name dialog. Otherwise reportInfo
     * overwrites the saved copy directly and unsaved edits are cleared. The view is used without a
     * bound check.
     */
    public void checkAndSaveReportInfo() {
        if (TextUtils.isEmpty(reportInfo.getName()) || isNew) {
            view().showSaveDialog();
        } else {
            hasChanges = false;
            dataManager.saveReport(reportInfo);
        }
    }

    /**
     * Refuses a name that already belongs to one of the employee's saved reports. Before saving,
     * it copies the module set, sort list and employee id into reportInfo. After that isNew is
     * false, so later saves skip the name dialog.
     */
    public void saveReportInfo(String name) {
        if (dataManager.loadReport(name, user.getEmployeeId()) != null) {
            if (isViewBinded()) {
                view().showIncorrectNameError();
            }
            return;
        }

        hasChanges = false;

        applySelectedTypes();
        reportInfo.setSortTypes(sortTypes);
        reportInfo.setEmployeeId(user.getEmployeeId());
        reportInfo.setName(name);
        dataManager.saveReport(reportInfo);
        isNew = false;

        if (isViewBinded()) {
            view().setTitle(name);
            view().showTitleArrow(!isNew && dataManager.getSaveReportsCount(user.getEmployeeId()) > 1);
            view().showDelete(true);
            view().hideNameDialog();
        }
    }

    /**
     * Replaces the sort list with the order chosen in the view; only each item's sort type is
     * kept, not its position.
     */
    public void setSelectedSorts(ArrayList<ReportSortItem> sorts) {
        markChanged();
        sortTypes.clear();
        for (ReportSortItem item : sorts) {
            sortTypes.add(item.getSortType());
        }
        reportInfo.setSortTypes(sortTypes);
    }

    /**
     * Stores the chosen value key, or null when cleared, then checks every dimension with a higher
     * id up to 9 that depends on another one. A dependent dimension keeps its value only if both
     * it and its parent's current value exist and its dependantOf equals the parent's value id.
     * Otherwise its value, split, text and stored key are all cleared.
     */
    public void updateDimension(long dimId, String categoryId, String name) {
        markChanged();
        DimensionValue dimensionValue = null;
        if (!TextUtils.isEmpty(categoryId)) {
            dimensionValue = dataManager.getDimensionValueWithKey(categoryId, getDimFilePath());
            reportInfo.setDimensionKeyById(dimId, categoryId);
        } else {
            reportInfo.setDimensionKeyById(dimId, null);
        }

        DimensionConfig dimConfig = dimensionConfigs.get(dimId);
        if (dimConfig != null) {
            dimConfig.setDimensionValue(dimensionValue);
        }

        // Clearing works in a chain because ids are visited in rising order: if dimension 4
        // depends on 3 and 3 on 2, changing 2 clears 3's stored key first, so 4 then finds no
        // parent value and is cleared too.
        for (int i = (int) (dimId + 1); i <= 9; i++) {
            dimConfig = dimensionConfigs.get(i);
            if (dimConfig == null) {
                continue;
            }

            long dependantOf = dimConfig.getDependantOf();
            if (dependantOf != 0) {
                DimensionValue value = dimConfig.getDimensionValue();
                DimensionValue dependValue = null;

                String selectedVal = getDimensionKey(dependantOf);
                if (!TextUtils.isEmpty(selectedVal)) {
                    dependValue = dataManager.getDimensionValueWithKey(selectedVal, getDimFilePath());
                }

                if (value != null && dependValue != null) {
                    if (!value.getDependantOf().equals(dependValue.getDimensionValueId())) {
                        dimConfig.setDimensionValue(null);
                        dimConfig.setDimSplit(null);
                        dimConfig.setStringValue("");
                        reportInfo.setDimensionKeyById(dimConfig.getDimensionId(), "");
                    }
                } else {
                    dimConfig.setDimensionValue(null);
                    dimConfig.setDimSplit(null);
                    dimConfig.setStringValue("");
                    reportInfo.setDimensionKeyById(dimConfig.getDimensionId(), "");
                }
            }
        }


        if (isViewBinded()) {
            view().setupDimensions(dimensionConfigs);
        }
    }

    /**
     * Free-text dimensions store the typed text as the key itself, with no value lookup and no
     * clearing of dependent dimensions.
     */
    public void updateEditableDimension(long dimId, String selectedText) {
        markChanged();
        reportInfo.setDimensionKeyById(dimId, selectedText);
    }

    /**
     * The progress indicator is shown before validation, and each error path hides it through
     * showErrorDialog. A start or end date that is missing or not positive stops the request.
     */
    public void generateReport() {
        showProgressFragment();

        if (reportInfo.getDateFrom() == null || reportInfo.getDateFrom() <= 0) {
            showErrorDialog(getString(R.string.time_date_from_missing_error),
                    getString(R.string.time_date_from_missing_message));
            return;
        }

        if (reportInfo.getDateTo() == null || reportInfo.getDateTo() <= 0) {
            String dateTitle = getString(R.string.date_to);
            String message = getString(R.string.empty_cost_type_message, dateTitle);
            showErrorDialog(getString(R.string.missing_error_title, dateTitle), message);
            return;
        }

        applySelectedTypes();
        restClient.generateReport(new BaseCallback<GenerateReportResponse>() {
            @Override
            protected void onRequestSuccess(GenerateReportResponse response) {
                hideProgressFragment();

                // Records are sorted by ascending date parsed as dd-MM-yyyy. A record with an
                // empty or unparseable date is treated as the current moment, so it sorts among
                // today's records.
                report = response.getReport();
                List<Record> records = report.getRecords();
                if (records != null && !records.isEmpty()) {
                    Collections.sort(records, new Comparator<Record>() {
                        @Override
                        public int compare(Record record, Record record1) {
                            String date = record.getDate();
                            Date startDate = new Date();
                            try {
                                if (!TextUtils.isEmpty(date)) {
                                    startDate = storageDateFormat.parse(date);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "read: " + e, e);
                            }

                            date = record1.getDate();
                            Date endDate = new Date();
                            try {
                                if (!TextUtils.isEmpty(date)) {
                                    endDate = storageDateFormat.parse(date);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "read: " + e, e);
                            }

                            return startDate.compareTo(endDate);
                        }
                    });

                    // With no view bound, the visible flag is set so that updateView opens the
                    // report when the view returns.
                    if (isViewBinded()) {
                        view().openGeneratedReport();
                        view().setTitle(getReportTitle());
                    } else {
                        viewState.setVisible(true);
                    }
                } else {
                    showErrorDialog(null, getString(R.string.empty_report));
                }
            }

            // Left empty; the progress indicator is hidden through hideProgressFragment in the
            // success, empty and failure paths instead.
            @Override
            protected void hideProgressDialog() {

            }

            @Override
            protected void onRequestFailed(Throwable error) {
                handleRequestFailed(error);
                hideProgressFragment();
            }
        }, reportInfo, getSelectedUserFilePath(), getSelectedUser());
    }

    /**
     * An unnamed report was never saved, so only the screen is closed.
     */
    public void deleteReport() {
        if (!TextUtils.isEmpty(reportInfo.getName())) {
            dataManager.deleteReport(reportInfo);
        }

        if (isViewBinded()) {
            view().finishActivity();
        }
    }

    public void updateTitle() {
        if (isViewBinded()) {
            view().setTitle(!TextUtils.isEmpty(reportInfo.getName()) ? reportInfo.getName() : getString(R.string.new_report));
            view().showTitleArrow(!isNew && dataManager.getSaveReportsCount(user.getEmployeeId()) > 1);
            view().showDelete(!TextUtils.isEmpty(reportInfo.getName()));
        }
    }

    /**
     * Shows delete only for a named report; view() is called without a bound check.
     */
    public void checkMenu() {
        view().showDelete(!TextUtils.isEmpty(reportInfo.getName()));
    }

    private void showErrorDialog(String title, String message) {
        hideProgressFragment();
        if (isViewBinded()) {
            view().showErrorDialog(title, message);
        }
    }

    /**
     * Unsaved edits lead to the confirmation dialog; exitFromScreen is the path that closes
     * regardless.
     */
    public void exit() {
        if (hasChanges) {
            view().showExitConfirmationDialog();
        } else {
            closeActivity();
        }
    }

    public ArrayList<ReportSortType> getSortTypes() {
        return sortTypes;
    }

    public void exitFromScreen() {
        closeActivity();
    }

    /**
     * The finish flag is stored before the view is called, so a view that is detached now still
     * finishes when updateView next runs.
     */
    public void closeActivity() {
        viewState.setFinish(true);
        if (isViewBinded()) {
            view().finishActivity();
        }
    }

    /**
     * Turning balance on removes the entry at index 1, if there is more than one, and appends
     * ACCOUNT_TYPE; turning it off removes the last entry. For example, [TRANSACTION_NAME, DIM1,
     * DIM2] becomes [TRANSACTION_NAME, DIM2, ACCOUNT_TYPE] when on, then [TRANSACTION_NAME, DIM2]
     * when off.
     */
    public void setBalance(boolean isEnabled) {
        markChanged();

        viewState.setEnabled(isEnabled);
        reportInfo.setBudget(isEnabled ? 1 : 0);
        if (isEnabled) {
            if (sortTypes.size() > 1) {
                sortTypes.remove(1);
            }
            sortTypes.add(ReportSortType.ACCOUNT_TYPE);
        } else {
            if (sortTypes.size() > 0) {
                sortTypes.remove(sortTypes.size() - 1);
            }
        }
        reportInfo.setSortTypes(sortTypes);

        if (isViewBinded()) {
            view().setSelectedSortSection(sortTypes, reportInfo.getBudget() == 1);
        }
    }

    private void markChanged() {
        hasChanges = true;
    }

    /**
     * After the base teardown, the data manager is told to release its hold on the reports info.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager.detachReportsInfo();
    }
}
