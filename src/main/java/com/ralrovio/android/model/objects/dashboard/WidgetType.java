/*
 * The five kinds of widget the dashboard can show.
 */
package com.ralrovio.android.model.objects.dashboard;

public enum WidgetType {
    EXPENSES,
    MILEAGE,
    TIME,
    UNSETTLED_CURRENCY,
    PIE_CHART
}
