/*
 * Holds the parameters of one report: the owning employee, budget, date range, time frame, report
 * types, sort order, category and cost type filters, and up to nine dimension keys. It carries no
 * XML annotations and is filled either through the full constructor or field by field through
 * setters. The two ById methods give numeric access to the nine dimension fields, so code that
 * loops over dimension ids 1 to 9 can read and write them without naming each field.
 */
package com.ralrovio.android.model.objects.report;

import com.ralrovio.android.presenter.report.ReportType;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;
import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;

import java.util.ArrayList;
import java.util.HashSet;

public class ReportInfo {

    /**
     * A primitive, so it defaults to 0 when the no-argument constructor is used.
     */
    private int budget;
    /**
     * dateFrom and dateTo are boxed Long bounds of the date range, and either can be null when no
     * bound has been set.
     */
    private Long dateFrom;
    private Long dateTo;

    /**
     * Starts as an empty list only with the no-argument constructor. The full constructor and
     * setSortTypes replace it with whatever list is passed, including null.
     */
    private ArrayList<ReportSortType> sortTypes = new ArrayList<>();

    private String reportName;
    private String employeeId;
    /**
     * Has no initializer, so it is null until set through the constructor or setTypes.
     */
    private HashSet<ReportType> types;
    private TimeFrame timeFrame;
    private String categoryKey;
    private String costType;
    private String dim1;
    private String dim2;
    private String dim3;
    private String dim4;
    private String dim5;
    private String dim6;
    private String dim7;
    private String dim8;
    private String dim9;


    /**
     * Stores every argument as given. It keeps references to the passed set and list rather than
     * copying them, so later changes the caller makes to them show through here.
     */
    public ReportInfo(String name, String employeeId, int budget, Long dateFrom, Long dateTo, TimeFrame timeFrame, HashSet<ReportType> types, ArrayList<ReportSortType> sortTypes, String categoryKey, String costType, String dim1, String dim2, String dim3, String dim4, String dim5, String dim6, String dim7, String dim8, String dim9 ) {

        this.reportName = name;
        this.employeeId = employeeId;
        this.budget = budget;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.timeFrame = timeFrame;
        this.types = types;
        this.sortTypes = sortTypes;
        this.categoryKey = categoryKey;
        this.costType = costType;
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.dim4 = dim4;
        this.dim5 = dim5;
        this.dim6 = dim6;
        this.dim7 = dim7;
        this.dim8 = dim8;
        this.dim9 = dim9;

    }

    public int getBudget() {
        return budget;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCosttype() {
        return costType;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public String getDim1() {
        return dim1;
    }

    public String getDim2() {
        return dim2;
    }

    public String getDim3() {
        return dim3;
    }

    public String getDim4() {
        return dim4;
    }

    public String getDim5() {
        return dim5;
    }

    public String getDim6() {
        return dim6;
    }

    public String getDim7() {
        return dim7;
    }

    public String getDim8() {
        return dim8;
    }

    public String getDim9() {
        return dim9;
    }


    /**
     * Maps a numeric dimension id to its field: 1 returns dim1, and so on up to 9, which returns
     * dim9. Any other id, such as 0 or 10, returns null, the same result as a valid id whose field
     * is unset.
     */
    public String getDimensionKeyById(long dimensionId) {
        if (dimensionId == 1L) {
            return dim1;
        } else if (dimensionId == 2L) {
            return dim2;
        } else if (dimensionId == 3L) {
            return dim3;
        } else if (dimensionId == 4L) {
            return dim4;
        } else if (dimensionId == 5L) {
            return dim5;
        } else if (dimensionId == 6L) {
            return dim6;
        } else if (dimensionId == 7L) {
            return dim7;
        } else if (dimensionId == 8L) {
            return dim8;
        } else if (dimensionId == 9L) {
            return dim9;
        } else {
            return null;
        }
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return reportName;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's sort
     * order.
     */
    public ArrayList<ReportSortType> getSortTypes() {
        return sortTypes;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    /**
     * Returns the stored set itself, which is null if it was never set.
     */
    public HashSet<ReportType> getTypes() {
        return types;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCosttype(String costType) {
        this.costType = costType;
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
    }

    public void setDim1(String dim1) {
        this.dim1 = dim1;
    }

    public void setDim2(String dim2) {
        this.dim2 = dim2;
    }

    public void setDim3(String dim3) {
        this.dim3 = dim3;
    }

    public void setDim4(String dim4) {
        this.dim4 = dim4;
    }

    public void setDim5(String dim5) {
        this.dim5 = dim5;
    }

    public void setDim6(String dim6) {
        this.dim6 = dim6;
    }

    public void setDim7(String dim7) {
        this.dim7 = dim7;
    }

    public void setDim8(String dim8) {
        this.dim8 = dim8;
    }

    public void setDim9(String dim9) {
        this.dim9 = dim9;
    }

    /**
     * Writes the value into the same field that getDimensionKeyById reads for that id, so setting
     * and then getting id 5 round-trips through dim5. Ids outside 1 to 9 match no branch and are
     * ignored without an error.
     */
    public void setDimensionKeyById(long dimensionId, String value) {

        if (dimensionId == 1L) {
            this.dim1 = value;
        } else if (dimensionId == 2L) {
            this.dim2 = value;
        } else if (dimensionId == 3L) {
            this.dim3 = value;
        } else if (dimensionId == 4L) {
            this.dim4 = value;
        } else if (dimensionId == 5L) {
            this.dim5 = value;
        } else if (dimensionId == 6L) {
            this.dim6 = value;
        } else if (dimensionId == 7L) {
            this.dim7 = value;
        } else if (dimensionId == 8L) {
            this.dim8 = value;
        } else if (dimensionId == 9L) {
            this.dim9 = value;
        }

    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setName(String reportName) {
        this.reportName = reportName;
    }

    public void setSortTypes(ArrayList<ReportSortType> sortTypes) {
        this.sortTypes = sortTypes;
    }

    public void setTimeFrame(TimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    public void setTypes(HashSet<ReportType> types) {
        this.types = types;
    }

    /**
     * Leaves everything at its default: budget 0, sortTypes an empty list, and all other
     * references null.
     */
    public ReportInfo() { }
}
