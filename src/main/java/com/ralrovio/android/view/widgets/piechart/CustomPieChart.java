/*
 * A PieChart whose three constructors each just pass their arguments to the chart library's
 * PieChart. It adds no behaviour of its own and can be named as a view in layouts.
 */
package com.ralrovio.android.view.widgets.piechart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * The pie of the dashboard's pie-chart widget.
 */
public class CustomPieChart extends PieChart {

    public CustomPieChart(Context context) {
        super(context);
    }

    public CustomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
