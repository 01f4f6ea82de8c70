/*
 * Holds one top report group; everything is fixed at construction except the expanded flag.
 * GeneratedReportAdapter flips that flag when the header is tapped and reads it when it rebuilds
 * its rows. The summed hours, days, payments, distance and units come with their unit strings, and
 * the adapter shows each non-zero value with its unit.
 */
package com.ralrovio.android.view.report.adapter.report.items;

import java.util.List;

/**
 * A top report group: its title, its summed values with their units, and its second groups.
 * A hidden group shows no header of its own (the report has no primary sort).
 */
public class FirstGroupItem {

    private final String title;
    private final double totalHours;
    private final double totalDays;
    private final double payments;
    private final String paymentsUnit;
    private final double distance;
    private final boolean hidden;
    private final List<SecondGroupItem> secondGroupItems;
    private final String distanceUnit;
    private final double units;
    private final String unitsName;
    /**
     * Starts false, but the constructor always overwrites it, so its real start value is the
     * hidden flag.
     */
    private boolean expanded = false;

    public FirstGroupItem(String title, double totalHours, double totalDays, double payments, String paymentsUnit,
                          double distance, boolean hidden, List<SecondGroupItem> secondGroupItems, String distanceUnit,
                          double units, String unitsName) {
        this.title = title;
        this.totalHours = totalHours;
        this.totalDays = totalDays;
        this.payments = payments;
        this.paymentsUnit = paymentsUnit;
        this.distance = distance;
        this.hidden = hidden;
        // The list reference is kept as passed, not copied.
        this.secondGroupItems = secondGroupItems;
        this.distanceUnit = distanceUnit;
        this.units = units;
        this.unitsName = unitsName;
        // A hidden group starts expanded and a visible one collapsed; setExpanded can change
        // either later.
        this.expanded = hidden;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalHours() {
        return totalHours;
    }

    public double getTotalDays() {
        return totalDays;
    }

    public double getPayments() {
        return payments;
    }

    public String getPaymentsUnit() {
        return paymentsUnit;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public double getUnits() {
        return units;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<SecondGroupItem> getSecondGroupItems() {
        return secondGroupItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Changing the flag alone refreshes nothing; the adapter rebuilds its rows after calling it.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
