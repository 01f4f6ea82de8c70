/*
 * Holds one day row of a per diem summary as five immutable values, set once in the constructor
 * and read through getters. Nothing here formats, parses or computes them, so each arrives ready
 * to show.
 */
package com.ralrovio.android.model.objects.perdiem;

/**
 * One day row of a per diem summary.
 */
public class DaySummaryDetails {

    private final String dayOfWeek;
    private final String additionalData;
    private final String date;
    private final String dayDetails;
    /**
     * Boxed, so a day may carry no amount at all (null), which callers must check before unboxing.
     */
    private final Double dayAmount;

    public DaySummaryDetails(String dayOfWeek, String additionalData, String date, String dayDetails, Double dayAmount) {
        this.dayOfWeek = dayOfWeek;
        this.additionalData = additionalData;
        this.date = date;
        this.dayDetails = dayDetails;
        this.dayAmount = dayAmount;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getDate() {
        return date;
    }

    public String getDayDetails() {
        return dayDetails;
    }

    public Double getDayAmount() {
        return dayAmount;
    }
}
