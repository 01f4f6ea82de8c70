/*
 * Callbacks for drawing a pie widget and then refreshing it with unsettled values.
 */
package com.ralrovio.android.view.main.pie;

import com.ralrovio.android.model.network.responses.data.widgets.WidgetUnsettled;
import com.ralrovio.android.view.main.IWidgetView;

public interface IPieChartView extends IWidgetView {

    void showInitialPie(String displayCurrency, int showExpenses, int showMileage, int showPerDiem);

    /**
     * Takes the same currency and int flags as showInitialPie, alongside the new unsettled value.
     */
    void updateWidget(WidgetUnsettled unsettledValue, String displayCurrency, int showExpenses, int showMileage, int showPerDiem);
}
