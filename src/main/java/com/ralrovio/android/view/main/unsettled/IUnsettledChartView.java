package com.ralrovio.android.view.main.unsettled;

import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.view.main.IWidgetView;

import java.util.List;

public interface IUnsettledChartView extends IWidgetView {

    void setStyle(Solution solution);

    void setupGroups(int enableExpense, int enableMileage);

    void updateWidget(boolean expanded, List<WidgetNotExportedRow> data, int totalRows, double maxAmount);
}
