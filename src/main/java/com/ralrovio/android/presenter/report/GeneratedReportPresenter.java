/*
 * Turns a report's records into a two-level grouped list for the view and computes report-wide
 * totals. viewChanged picks the primary and secondary sort types from reportInfo and resets the
 * totals. groupRecords then buckets the records by those types while adding to the totals, and
 * buildGroupItems sums each bucket and sorts both levels by title. setReportInfo must run before
 * viewChanged, which reads reportInfo without a null check; without setReport only the info
 * message is shown. openTransaction fetches one record's full transaction, saves it through
 * FileUtils and hands a read-only Intent to the view.
 */
package com.ralrovio.android.presenter.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.report.Record;
import com.ralrovio.android.model.objects.report.Report;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.report.IGeneratedReportView;
import com.ralrovio.android.view.report.adapter.report.items.FirstGroupItem;
import com.ralrovio.android.view.report.adapter.report.items.SecondGroupItem;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GeneratedReportPresenter extends BasePresenter<IGeneratedReportView, GeneratedReportState> {

    /**
     * Stops openTransaction from starting a second request while one is pending; it is set before
     * the request and cleared in the callback's hideProgressDialog.
     */
    private boolean opening = false;
    /**
     * Loaded once in the constructor. Its default currency, distance unit and home value feed
     * every group item and every dimension lookup.
     */
    private User user;
    private Report report;
    /**
     * Must be set before viewChanged runs, because its sort types, budget flag and types are read
     * there without a null check.
     */
    private ReportInfo reportInfo;
    /**
     * Report-wide totals. They are filled by groupRecords and are reset in viewChanged before
     * each grouping.
     */
    private double totalPayments = 0;
    private double totalDistance = 0;
    private double totalDays = 0;
    private double totalHours = 0;

    public GeneratedReportPresenter(final Context context) {
        super(context);
        this.user = dataManager.getUser();
    }

    /**
     * Builds one FirstGroupItem per primary key and one SecondGroupItem per secondary key inside
     * it. Each record is summed into its second group, and the second-group sums are then added
     * into the first group. Unlike groupRecords it leaves the report-wide totals alone and counts
     * type 5 amounts as units. Both levels are sorted by title before returning.
     */
    private List<FirstGroupItem> buildGroupItems(HashMap<String, Map<String, List<Record>>> groups, ReportSortType primaryType, ReportSortType secondaryType) {
        // Read once per call; it decides whether time records add to or subtract from the group
        // values below.
        boolean budgetApplies = reportInfo.getBudget() == 1;
        List<FirstGroupItem> firstGroupItems = new ArrayList<>();
        for (String key : groups.keySet()) {
            Map<String, List<Record>> subData = groups.get(key);
            List<SecondGroupItem> secondGroupItems = new ArrayList<>();
            double paymentForGroup = 0;
            double distanceForGroup = 0;
            double daysForGroup = 0;
            double hoursForGroup = 0;
            double unitsForGroup = 0;
            for (String subKey : subData.keySet()) {
                SecondGroupItem secondGroupItem = new SecondGroupItem();
                secondGroupItem.setPaymentsUnit(user.getCurrencyDefault());
                secondGroupItem.setDistanceUnit(user.getDistanceUnit());
                secondGroupItem.setUnitsName(getString(R.string.units));
                // A key is null when its sort type is null, because getSortValue then returns
                // null, and TextUtils.isEmpty treats null as empty. A blank key gets the 'other'
                // label with the sort type's name only when a sort type exists; otherwise the raw
                // key, possibly null, becomes the title.
                String groupName = TextUtils.isEmpty(subKey) && secondaryType != null ? getString(R.string.other, getSortTypeName(secondaryType)) : subKey;
                // replace the split marker with its label
                if (TextUtils.equals("@splitThisDimension", groupName)) {
                    groupName = getString(R.string.split);
                }
                secondGroupItem.setTitle(groupName);
                // If both sorts are empty then hide second groups
                secondGroupItem.setHidden(primaryType == null && secondaryType == null);
                List<Record> recordsList = subData.get(subKey);
                secondGroupItem.setRecords(recordsList);
                for (Record record : recordsList) {
                    String unit = record.getUnit();
                    Double amount = record.getAmount();
                    // Type 2 adds its amount to payments and its trans amount to distance, using 0
                    // when the trans amount is null.
                    if (record.getTransactionType() == 2) {
                        secondGroupItem.setPayments(secondGroupItem.getPayments() + amount);

                        // add distance
                        Double tmpDistance;
                        Double dimRmDistance = record.getAmountTrans();
                        if (dimRmDistance != null) {
                            tmpDistance = dimRmDistance;
                        } else {
                            tmpDistance = 0D;
                        }
                        secondGroupItem.setDistance(secondGroupItem.getDistance() + tmpDistance);
                    } else if (record.getTransactionType() == 3) {
                        // Time: in budget reports, budget records add and the others subtract
                        if ("hours".equals(unit)) {
                            // Example: in a budget report, hours records of 8 (budget 1) and 3
                            // (budget 0) in one group give 8 - 3 = 5 group hours, while the report
                            // total from groupRecords counts only the 3.
                            if (!budgetApplies) {
                                secondGroupItem.setTotalHours(secondGroupItem.getTotalHours() + amount);
                            } else {
                                if (record.getBudget() == 1) {
                                    secondGroupItem.setTotalHours(secondGroupItem.getTotalHours() + amount);
                                } else {
                                    secondGroupItem.setTotalHours(secondGroupItem.getTotalHours() - amount);
                                }
                            }
                        } else if ("days".equals(unit)) {
                            if (!budgetApplies) {
                                secondGroupItem.setTotalDays(secondGroupItem.getTotalDays() + amount);
                            } else {
                                if (record.getBudget() == 1) {
                                    secondGroupItem.setTotalDays(secondGroupItem.getTotalDays() + amount);
                                } else {
                                    secondGroupItem.setTotalDays(secondGroupItem.getTotalDays() - amount);
                                }
                            }
                        }
                    } else if (record.getTransactionType() == 5) {
                        // Type 5 amounts count as units here, although groupRecords leaves them
                        // out of the report totals.
                        secondGroupItem.setUnits(secondGroupItem.getUnits() + amount);
                    } else if (record.getTransactionType() == 11) {
                        // not added to the group values
                    } else {
                        secondGroupItem.setPayments(secondGroupItem.getPayments() + amount);
                    }
                }
                // The second group is complete at this point, so its sums can be rolled into the
                // first group's running values.
                secondGroupItems.add(secondGroupItem);
                paymentForGroup += secondGroupItem.getPayments();
                distanceForGroup += secondGroupItem.getDistance();
                daysForGroup += secondGroupItem.getTotalDays();
                hoursForGroup += secondGroupItem.getTotalHours();
                unitsForGroup += secondGroupItem.getUnits();
            }
            String firstGroupName = TextUtils.isEmpty(key) && primaryType != null ? getString(R.string.other, getSortTypeName(primaryType)) : key;
            // replace the split marker with its label
            if (TextUtils.equals("@splitThisDimension", firstGroupName)) {
                firstGroupName = getString(R.string.split);
            }
            // Titles are ordered by String.compareTo, so the order is case-sensitive. Null titles
            // go last; a title is null when the key is null and no sort type applies.
            Collections.sort(secondGroupItems, new Comparator<SecondGroupItem>() {
                @Override
                public int compare(SecondGroupItem lhs, SecondGroupItem rhs) {
                    if (lhs.getTitle() == null && rhs.getTitle() == null) {
                        return 0;
                    } else if (lhs.getTitle() == null) {
                        return 1;
                    } else if (rhs.getTitle() == null) {
                        return -1;
                    } else {
                        return lhs.getTitle().compareTo(rhs.getTitle());
                    }
                }
            });
            // The hidden flag passed here is true when there is no primary sort type, which
            // matches the single-level layout chosen in viewChanged.
            firstGroupItems.add(new FirstGroupItem(
                    firstGroupName,
                    hoursForGroup,
                    daysForGroup,
                    paymentForGroup,
                    user.getCurrencyDefault(),
                    distanceForGroup, primaryType == null, secondGroupItems, user.getDistanceUnit(),
                    unitsForGroup, getString(R.string.units)));
        }

        // Uses the same case-sensitive, null-last order as the second level.
        Collections.sort(firstGroupItems, new Comparator<FirstGroupItem>() {
            @Override
            public int compare(FirstGroupItem lhs, FirstGroupItem rhs) {
                if (lhs.getTitle() == null && rhs.getTitle() == null) {
                    return 0;
                } else if (lhs.getTitle() == null) {
                    return 1;
                } else if (rhs.getTitle() == null) {
                    return -1;
                } else {
                    return lhs.getTitle().compareTo(rhs.getTitle());
                }
            }
        });

        return firstGroupItems;
    }

    /**
     * Gives the name used in 'other' group titles. Account and transaction types map to string
     * resources, and DIM_1 to DIM_9 load the dimension with that id for the user's home value and
     * use its name. Any case not listed, or a dimension that fails to load, yields an empty
     * string.
     */
    private String getSortTypeName(ReportSortType sortType) {
        Dimension dimension;
        String value = "";
        switch (sortType) {
            case ACCOUNT_TYPE:
                value = getString(R.string.account_type);
                break;
            case TRANSACTION_NAME:
                value = getString(R.string.transaction_type);
                break;
            case DIM_1:
                dimension = dataManager.loadDimensionWithId(1L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_2:
                dimension = dataManager.loadDimensionWithId(2L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_3:
                dimension = dataManager.loadDimensionWithId(3L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_4:
                dimension = dataManager.loadDimensionWithId(4L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_5:
                dimension = dataManager.loadDimensionWithId(5L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_6:
                dimension = dataManager.loadDimensionWithId(6L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_7:
                dimension = dataManager.loadDimensionWithId(7L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_8:
                dimension = dataManager.loadDimensionWithId(8L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
            case DIM_9:
                dimension = dataManager.loadDimensionWithId(9L, user.getHomeEms());
                if (dimension != null) {
                    value = dimension.getName();
                }
                break;
        }
        return value;
    }

    /**
     * Returns null for a missing sort type, so all records then share the null key, which HashMap
     * accepts.
     */
    private String getSortValue(Record record, ReportSortType sortType) {
        if (sortType == null) {
            return null;
        }
        return record.getFieldBySortType(sortType);
    }

    /**
     * Buckets records by primary value, then by secondary value, keeping input order within each
     * list. As a side effect it adds each record to the report-wide total fields, so callers must
     * reset them first, as viewChanged does. A null or empty list returns an empty map and leaves
     * the totals unchanged.
     */
    private HashMap<String, Map<String, List<Record>>> groupRecords(List<Record> recordList, ReportSortType primaryType, ReportSortType secondaryType) {

        HashMap<String, Map<String, List<Record>>> groups = new HashMap<>();
        if (recordList == null || recordList.isEmpty()) {
            return groups;
        }
        for (Record record : recordList) {
            String unit = record.getUnit();
            Double amount = record.getAmount();
            if (record.getTransactionType() == 2) {
                totalPayments += amount;

                // add distance
                Double tmpDistance;
                Double dimRmDistance = record.getAmountTrans();
                if (dimRmDistance != null) {
                    tmpDistance = dimRmDistance;
                } else {
                    tmpDistance = 0D;
                }
                totalDistance += tmpDistance;
            } else if (record.getTransactionType() == 3) {
                // Time: in budget reports only non-budget records count in the totals
                if ("hours".equals(unit)) {
                    // Example: in a budget report with hours records of 8 (budget 1) and 3 (budget
                    // 0), only the 3 enters totalHours. In a non-budget report every hours and
                    // days record counts.
                    if (reportInfo.getBudget() != 1 || reportInfo.getBudget() == 1 && record.getBudget() != 1) {
                        totalHours += amount;
                    }
                } else if ("days".equals(unit)) {
                    if (reportInfo.getBudget() != 1 || reportInfo.getBudget() == 1 && record.getBudget() != 1) {
                        totalDays += amount;
                    }
                }
            } else if (record.getTransactionType() == 5) {
                // not added to the totals
            } else if (record.getTransactionType() == 11) {
                // not added to the totals
            } else {
                totalPayments += amount;
            }

            String primaryValue = getSortValue(record, primaryType);
            // The first record for a primary value creates its inner map, and later records reuse
            // it. Inner lists are created the same way, once per secondary value.
            if (!groups.containsKey(primaryValue)) {
                Map<String, List<Record>> subData = new HashMap<>();
                String secondaryValue = getSortValue(record, secondaryType);
                if (!subData.containsKey(secondaryValue)) {
                    List<Record> list = new ArrayList<>();
                    list.add(record);
                    subData.put(secondaryValue, list);
                } else {
                    subData.get(secondaryValue).add(record);
                }
                groups.put(primaryValue, subData);
            } else {
                Map<String, List<Record>> subData = groups.get(primaryValue);
                String secondaryValue = getSortValue(record, secondaryType);
                if (!subData.containsKey(secondaryValue)) {
                    List<Record> list = new ArrayList<>();
                    list.add(record);
                    subData.put(secondaryValue, list);
                } else {
                    subData.get(secondaryValue).add(record);
                }
            }
        }
        return groups;
    }

    /**
     * Null when no user is selected; otherwise the selected user's home value. It is passed as the
     * last argument of the detail request.
     */
    protected String getSelectedUserFilePath() {
        String filePath = null;
        if (dataManager.isUserSelected()) {
            filePath = dataManager.getUser().getHomeEms();
        }
        return filePath;
    }

    /**
     * Ignores a null record and any call made while a request is pending. On success it saves the
     * detail, builds the transaction Intent and passes it to the view only if a view is bound. A
     * save error goes to handleRequestFailed, and no Intent is built.
     */
    public void openTransaction(Record record) {
        if (record != null && !opening) {
            opening = true;
            showProgressFragment();

            // The request is keyed by the record's transaction id and type, plus the selected user
            // path.
            restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {

                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                    // Clearing the flag here is what lets the next openTransaction call go
                    // through.
                    opening = false;
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    handleRequestFailed(error);
                    Log.e("GenReportPresenter", "onRequestFailed: " + error.toString(), error);
                }

                @Override
                protected void onRequestSuccess(DetailTransactionResponse response) {
                    DetailTransaction detailTransaction = response.getTransaction();
                    try {
                        FileUtils.saveDetailedTransaction(applicationContext, detailTransaction);
                    } catch (Exception e) {
                        Log.e("GenReportPresenter", "openTransaction: " + e.toString(), e);
                        // Returning here keeps the screen from opening on a transaction that was
                        // not saved.
                        handleRequestFailed(e);
                        return;
                    }
                    TransactionEntry transaction = detailTransaction.entry();

                    // getTransactionIntent may return null, and in that case nothing is opened.
                    Intent transactionIntent = TransactionsUtils.getTransactionIntent(applicationContext, user, transaction);
                    int reciptType = transaction.getRecieptType();
                    if (transactionIntent != null) {
                        // Marks the screen read-only and passes status -1; the receipt type and id
                        // come from the detail response.
                        transactionIntent.putExtra("editable", false);
                        transactionIntent.putExtra("extra_transaction_type", reciptType);
                        transactionIntent.putExtra("extra_transaction_status", -1);
                        transactionIntent.putExtra("extra_transaction_id", detailTransaction.getTransactionId());
                        if (isViewBinded()) {
                            view().openTransaction(transactionIntent);
                        }
                    }
                }
            }, record.getTransactionId(), record.getTransactionType(), getSelectedUserFilePath());
        }
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Regroups the whole report from reportInfo's sort types each time it runs, and then decides
     * whether to show the info button.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();

        ArrayList<ReportSortType> sortTypes = reportInfo.getSortTypes();
        ReportSortType primary = null;
        ReportSortType secondary = null;
        // With two or more sort types, the first two become primary and secondary and any others
        // are ignored. With one, it becomes secondary and primary stays null, so all records fall
        // under a single null first-level key. With none, both are null and every record lands in
        // one second group, which buildGroupItems marks hidden.
        if (sortTypes.size() >= 2) {
            primary = sortTypes.get(0);
            secondary = sortTypes.get(1);
        } else if (sortTypes.size() >= 1) {
            // a single sort type groups on the second level only
            secondary = sortTypes.get(0);
        }
        // The totals are zeroed before grouping because groupRecords only adds to them; without
        // this, each call would add on top of the previous sums.
        if (report != null) {
            totalPayments = 0;
            totalDistance = 0;
            totalDays = 0;
            totalHours = 0;
            // groupRecords finishes filling the totals before configureReportView reads them,
            // because it runs as an argument here.
            List<FirstGroupItem> firstGroupItems = buildGroupItems(groupRecords(report.getRecords(), primary, secondary), primary, secondary);

            // The boolean after the items is true for a single-level report, and the last one
            // flags a budget report.
            view().configureReportView(firstGroupItems,
                    primary == null,
                    totalPayments,
                    totalDistance,
                    totalDays,
                    totalHours,
                    reportInfo.getBudget() == 1);
        }

        String infoMessage = null;
        HashSet<ReportType> types = reportInfo.getTypes();
        if (types != null) {
            // UNIT together with INVOICE takes precedence. A null type set, or one with neither
            // type, shows no info button.
            if (types.contains(ReportType.UNIT) && types.contains(ReportType.INVOICE)) {
                infoMessage = getString(R.string.invoice_unit_report_total_message);
            } else if (types.contains(ReportType.UNIT)) {
                infoMessage = getString(R.string.unit_report_total_message);
            } else if (types.contains(ReportType.INVOICE)) {
                infoMessage = getString(R.string.invoice_report_total_message);
            }
        }
        if (!TextUtils.isEmpty(infoMessage)) {
            view().showInfoButton(infoMessage);
        }
    }

    /**
     * Each presenter starts from a new, empty state object.
     */
    @Override
    protected GeneratedReportState createViewState() {
        return new GeneratedReportState();
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void updateView(GeneratedReportState viewState) {
        super.updateView(viewState);
    }
}
