/*
 * Shows unsettled amounts as a donut pie chart, with one row under it for each enabled module
 * (expenses, mileage, per diem) and a total in the centre. The presenter is expected to call
 * showInitialPie first, which draws a loading state with all-zero slices. It then calls
 * updateWidget with the real values, which rebuilds the rows and slices the same way. Both methods
 * clear and refill modulesGroup and replace the chart data on each call, so repeated calls never
 * stack rows. The host activity, or a caller of setOnChartClickListener, receives chart clicks
 * through OnChartClickListener.
 */
package com.ralrovio.android.view.main.pie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.widgets.WidgetUnsettled;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.widgets.PieChartPresenter;
import com.ralrovio.android.view.BaseWidgetFragment;
import com.ralrovio.android.view.widgets.piechart.CustomPieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

public class PieChartFragment extends BaseWidgetFragment<PieChartPresenter> implements IPieChartView {

    /**
     * Used both as the log tag and as the value returned by getViewTag.
     */
    public static final String TAG = "PieChartFragment";

    private LinearLayout pieChartInfo;
    private TextView pieSum;
    private LinearLayout modulesGroup;
    private TextView pieSumCurrency;
    private TextView pieSumDesc;

    private CustomPieChart pieChart;

    private ProgressBar progressBar;

    private View pieChartBar;

    private OnChartClickListener chartClickListener;

    /**
     * Arguments are set to an empty Bundle, so getArguments() is non-null even though nothing is
     * stored in it.
     */
    public static PieChartFragment newInstance() {
        PieChartFragment fragment = new PieChartFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Scans from the end and returns the index of the last non-digit character, or -1 if every
     * character is a digit, including the empty string. For "1,234.56" the scan passes '6' and '5'
     * and stops at '.', returning 5. For "1234" it returns -1.
     */
    public static int findDecimalDevider(String str) {
        for (int i = str.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(str.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Every two-argument formatting call in this class goes through here, so the base class's
     * three-argument version always gets true as its last argument.
     */
    @Override
    protected String getFormattedNumber(double number, int digits) {
        return super.getFormattedNumber(number, digits, true);
    }


    /**
     * Either onAttach overload sets the listener if the host implements OnChartClickListener. A
     * failed cast is only logged, and chartClickListener keeps whatever value it had.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            chartClickListener = (OnChartClickListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.toString(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pie_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Views are bound here rather than in onCreateView, so the show and update methods must
        // not run before the view exists.
        pieChartBar = view.findViewById(R.id.pie_chart_bar);
        progressBar = view.findViewById(R.id.progress_bar);
        pieChartInfo = view.findViewById(R.id.pie_chart_info);
        pieSum = view.findViewById(R.id.pie_sum);
        pieSumCurrency = view.findViewById(R.id.pie_sum_currency);
        pieSumDesc = view.findViewById(R.id.pie_sum_desc);
        modulesGroup = view.findViewById(R.id.modules_group);
        pieChart = view.findViewById(R.id.pie_chart);
        // An empty no-data text keeps the chart blank, with no placeholder message, until setData
        // is called.
        pieChart.setNoDataText("");
        pieChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartClickListener.onChartClick();
            }
        });

        pieChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        pieChart.setExtraOffsets(10, 10, 10, 10);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        // In the chart library an angle of -90 matches 270 degrees, so the first slice starts at
        // the top of the circle.
        pieChart.setRotationAngle(-90);
        pieChart.setDrawHoleEnabled(true);
        // The legend is off and entry labels are hidden, so the data set label "Election Results"
        // never appears on screen. Module names come from the rows in modulesGroup instead.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        // With touch disabled, the chart does not respond to gestures such as rotation, so the
        // friction setting above has no visible effect.
        pieChart.setTouchEnabled(false);
        pieChart.getDescription().setEnabled(false);

    }


    /**
     * A listener set here is replaced if the fragment is attached afterwards to a host that
     * implements OnChartClickListener.
     */
    public void setOnChartClickListener(OnChartClickListener listener) {
        this.chartClickListener = listener;
    }


    @Override
    public void showInitialPie(String displayCurrency, int showExpenses, int showMileage, int showPerDiem) {
        // Loading state: the spinner shows and the total block is hidden until updateWidget
        // reverses both.
        progressBar.setVisibility(View.VISIBLE);
        pieChartInfo.setVisibility(View.GONE);

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        modulesGroup.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A module is shown only when its flag is exactly 1; any other value hides both its row
        // and its slice. Each row gets weight 1 with width 0, so visible rows share the width
        // equally.
        if (showExpenses == 1) {
            LinearLayout expensesModuleLayout = (LinearLayout) inflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) expensesModuleLayout.findViewById(R.id.module_name)).setText(R.string.expenses);
            pieEntries.add(new PieEntry(0f));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(expensesModuleLayout, params);
        }

        if (showMileage == 1) {
            LinearLayout mileageModuleLayout = (LinearLayout) inflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) mileageModuleLayout.findViewById(R.id.module_name)).setText(R.string.mileage);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(mileageModuleLayout, params);
            pieEntries.add(new PieEntry(0f));
        }

        if (showPerDiem == 1) {
            LinearLayout perDiemModuleLayout = (LinearLayout) inflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) perDiemModuleLayout.findViewById(R.id.module_name)).setText(R.string.per_diem);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(perDiemModuleLayout, params);
            pieEntries.add(new PieEntry(0f));
        }


        // The default branch covers three entries and also zero entries, so with no module enabled
        // the triple bar is still drawn. For example, expenses plus per diem gives two entries and
        // the double bar.
        switch (pieEntries.size()) {
            default:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_triple_bar);
                break;
            case 2:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_double_bar);
                break;
            case 1:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_single_bar);
                break;
        }


        PieDataSet dataSet = new PieDataSet(pieEntries, "Election Results");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        // Colours are matched to entries by position, not by module. If expenses is hidden, the
        // mileage slice takes the first colour.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue));
        colors.add(ContextCompat.getColor(getActivity(), R.color.widgetBlue));
        colors.add(ContextCompat.getColor(getActivity(), R.color.widgetGray));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // highlightValues(null) clears any previous selection, and invalidate forces a redraw with
        // the new data.
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }


    @Override
    public void updateWidget(WidgetUnsettled unsettledValue, String displayCurrency, int showExpenses, int showMileage, int showPerDiem) {
        progressBar.setVisibility(View.GONE);
        pieChartInfo.setVisibility(View.VISIBLE);

        ArrayList<PieEntry> pieEntries = new ArrayList<>();

        // The total is read separately and is not summed from the three module values. It alone
        // decides whether the slices get real sizes.
        float total = unsettledValue.getUnsettledTotal();
        float expenses = unsettledValue.getUnsettledExpenses();
        float mileage = unsettledValue.getUnsettledMileage();
        float perdiem = unsettledValue.getUnsettledPerDiem();


        modulesGroup.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        if (showExpenses == 1) {
            LinearLayout expensesModuleLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) expensesModuleLayout.findViewById(R.id.module_name)).setText(R.string.expenses);
            ((TextView) expensesModuleLayout.findViewById(R.id.module_value)).setText(getFormattedNumber(expenses, 2));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(expensesModuleLayout, params);
            // Slices use real values only when the total is positive, with negatives clamped to 0.
            // For example, total 150 with expenses 100, mileage -20 and per diem 70 gives slices
            // 100, 0 and 70. A total of 0 or less gives all-zero slices, which draw nothing.
            if (total > 0) {
                pieEntries.add(new PieEntry(Math.max(expenses, 0)));
            } else {
                pieEntries.add(new PieEntry(0f));
            }

        }

        if (showMileage == 1) {
            LinearLayout mileageModuleLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) mileageModuleLayout.findViewById(R.id.module_name)).setText(R.string.mileage);
            ((TextView) mileageModuleLayout.findViewById(R.id.module_value)).setText(getFormattedNumber(mileage, 2));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(mileageModuleLayout, params);
            if (total > 0) {
                pieEntries.add(new PieEntry(Math.max(mileage, 0)));
            } else {
                pieEntries.add(new PieEntry(0f));
            }
        }

        if (showPerDiem == 1) {
            LinearLayout perdiemModuleLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_pie_module, modulesGroup, false);
            ((TextView) perdiemModuleLayout.findViewById(R.id.module_name)).setText(R.string.per_diem);
            ((TextView) perdiemModuleLayout.findViewById(R.id.module_value)).setText(getFormattedNumber(perdiem, 2));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            modulesGroup.addView(perdiemModuleLayout, params);
            if (total > 0) {
                pieEntries.add(new PieEntry(Math.max(perdiem, 0)));
            } else {
                pieEntries.add(new PieEntry(0f));
            }
        }

        // Same bar selection as in showInitialPie, so the bar stays in step with the number of
        // rows.
        switch (pieEntries.size()) {
            default:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_triple_bar);
                break;
            case 2:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_double_bar);
                break;
            case 1:
                pieChartBar.setBackgroundResource(R.drawable.ic_pie_single_bar);
                break;
        }


        String totalFormatted = getFormattedNumber(total, 2);
        CharSequence pieSumFormatted;


        // The split point is the last non-digit in the formatted total, taken as the decimal
        // separator.
        int indexComma = findDecimalDevider(totalFormatted);

        // Everything up to and including the separator is drawn at 28dp and the digits after it at
        // 22dp. For example, "1,234.56" becomes "1,234." at 28dp followed by "56" at 22dp. With no
        // non-digit, the whole string is drawn at 28dp.
        if (indexComma != -1) {
            String part1 = totalFormatted.substring(0, indexComma + 1);
            SpannableString sp1 = new SpannableString(part1);
            sp1.setSpan(new AbsoluteSizeSpan((int) MetricsUtils.convertDpToPixel(28)), 0, part1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String part2 = totalFormatted.substring(indexComma + 1);
            SpannableString sp2 = new SpannableString(part2);
            sp2.setSpan(new AbsoluteSizeSpan((int) MetricsUtils.convertDpToPixel(22)), 0, part2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            pieSumFormatted = TextUtils.concat(sp1, sp2);
        } else {
            SpannableString sp1 = new SpannableString(totalFormatted);
            sp1.setSpan(new AbsoluteSizeSpan((int) MetricsUtils.convertDpToPixel(28)), 0, totalFormatted.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            pieSumFormatted = sp1;
        }

        // A positive total shows the sum, currency and description in white; otherwise all three
        // use the widget gray, the same gray used for loading slices.
        if (total > 0) {
            pieSum.setTextColor(Color.WHITE);
            pieSumCurrency.setTextColor(Color.WHITE);
            pieSumDesc.setTextColor(Color.WHITE);
        } else {
            int gray = ContextCompat.getColor(getActivity(), R.color.widgetGray);
            pieSum.setTextColor(gray);
            pieSumCurrency.setTextColor(gray);
            pieSumDesc.setTextColor(gray);
        }
        pieSum.setText(pieSumFormatted);
        pieSumCurrency.setText(displayCurrency);


        PieDataSet dataSet = new PieDataSet(pieEntries, "Election Results");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        // Uses the module-specific chart colours instead of the loading palette, again assigned by
        // entry position.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.pieChartExpenses));
        colors.add(ContextCompat.getColor(getActivity(), R.color.pieChartMileage));
        colors.add(ContextCompat.getColor(getActivity(), R.color.pieChartAllowance));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }


    @Override
    protected PieChartPresenter createPresenter() {
        // The presenter receives the application context rather than the activity, and
        // getActivity() must be non-null when this is called.
        return new PieChartPresenter(getActivity().getApplicationContext());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check means a plain non-activity context never reaches the cast.
        if (context instanceof Activity) {
            try {
                chartClickListener = (OnChartClickListener) context;
            } catch (ClassCastException e) {
                Log.e(TAG, "onAttach: " + e.toString(), e);
            }
        }
    }

    /**
     * Implemented by the host or set through setOnChartClickListener. It is invoked from the
     * chart's click listener set in onViewCreated.
     */
    public interface OnChartClickListener {
        void onChartClick();
    }
}
