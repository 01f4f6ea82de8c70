/*
 * Shows a generated report: it takes the report and its info from the host activity, hands them to
 * the presenter, and renders whatever the presenter pushes back through the view callbacks.
 * configureReportView fills the line list and shows or hides each total row (payments, days,
 * hours, distance) depending on whether its sum is zero. Tapping a line passes its Record to the
 * presenter, which answers with an Intent that openTransaction starts. An info icon, revealed by
 * showInfoButton, opens a single dismissible tooltip whose state is shared between the click
 * handler, its hide callback and removeTooltip.
 */
package com.ralrovio.android.view.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.report.Record;
import com.ralrovio.android.model.objects.report.Report;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.report.GeneratedReportPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.report.adapter.report.GeneratedReportAdapter;
import com.ralrovio.android.view.report.adapter.report.items.FirstGroupItem;
import com.ralrovio.android.view.widgets.ViewTooltip;

import java.util.List;

public class GeneratedReportFragment extends BaseFragment<GeneratedReportPresenter> implements IGeneratedReportView {

    public static final String TAG = "GeneratedReportFragment";
    /**
     * Host activity cast to the listener interface in onAttach; it must be set before
     * onViewCreated reads the report from it.
     */
    private GeneratedReportFragmentListener listener3;

    private RecyclerView recyclerView;

    private GeneratedReportAdapter adapter;

    private LinearLayout paymentsLayout;
    private TextView paymentsText;
    private View paymentsDivider;

    private LinearLayout daysLayout;
    private TextView daysText;
    private View daysDivider;

    private LinearLayout hoursLayout;
    private TextView hoursText;

    private LinearLayout distanceLayout;
    private TextView distanceText;
    private View distanceDivider;

    private ImageView showInfoIcon;

    private String infoText;

    private ViewTooltip tooltip;

    private ViewTooltip.TooltipView tooltipView;

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected GeneratedReportPresenter createPresenter() {
        return new GeneratedReportPresenter(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity host is checked, so a non-activity context leaves listener3 untouched
        // here.
        if (context instanceof Activity) {
            // This makes sure the activity container has implemented GeneratedReportFragmentListener.
            // If not - we throw an exception.
            try {
                listener3 = (GeneratedReportFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement GeneratedReportFragmentListener");
            }
        }
    }

    public static GeneratedReportFragment newInstance() {

        GeneratedReportFragment fragment = new GeneratedReportFragment();
        // An empty arguments bundle is attached, so getArguments() returns a bundle rather than
        // null.
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generated_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets the report data before any view lookups, straight from the host
        // through listener3.
        presenter.setReport(listener3.getReport());
        presenter.setReportInfo(listener3.getReportInfo());

        recyclerView = (RecyclerView) view.findViewById(R.id.report_lines_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        paymentsLayout = (LinearLayout) view.findViewById(R.id.payments_ll);
        paymentsText = (TextView) view.findViewById(R.id.payments_tv);
        paymentsDivider = view.findViewById(R.id.payments_divider);

        daysLayout = (LinearLayout) view.findViewById(R.id.days_ll);
        daysText = (TextView) view.findViewById(R.id.days_tv);
        daysDivider = view.findViewById(R.id.days_divider);

        hoursLayout = (LinearLayout) view.findViewById(R.id.hours_ll);
        hoursText = (TextView) view.findViewById(R.id.hours_tv);

        distanceLayout = (LinearLayout) view.findViewById(R.id.distance_ll);
        distanceText = (TextView) view.findViewById(R.id.distance_tv);
        distanceDivider = view.findViewById(R.id.distance_divider);

        showInfoIcon = (ImageView) view.findViewById(R.id.show_info_iv);
        showInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a tooltip is shown both references are non-null, so repeated taps do
                // nothing instead of stacking tooltips.
                if (tooltip != null && tooltipView != null)
                    return;

                // Corner and arrow sizes are 10dp converted to pixels and truncated to int; the
                // tooltip hides itself after 5000 ms or on tap.
                tooltip = ViewTooltip
                    .on(getActivity(), showInfoIcon)
                    .corner((int) MetricsUtils.convertDpToPixel(10.0F))
                    .autoHide(true, 5000L)
                    .clickToHide(true)
                    .position(ViewTooltip.Position.BOTTOM)
                    .text(infoText)
                    .textColor(Color.WHITE)
                    .color(ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue))
                    .arrowHeight((int) MetricsUtils.convertDpToPixel(10.0F))
                    .arrowWidth((int) MetricsUtils.convertDpToPixel(10.0F))
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {
                            // Clearing both references here is what lets the next tap on the icon
                            // build a new tooltip.
                            tooltipView = null;
                            tooltip = null;
                        }
                    });

                tooltipView = tooltip.show();
            }
        });
    }

    /**
     * Called by the presenter with the grouped lines and the four totals; each call replaces the
     * adapter, so earlier list state is discarded.
     */
    @Override
    public void configureReportView(List<FirstGroupItem> firstGroupItemList, boolean isGrouped,
                                    double paymentsSum, double distanceSum, double daysSum, double hoursSum, boolean isReportsApp) {
        // A row is hidden only when its sum is exactly 0.0; negative totals are still shown,
        // formatted with two decimals.
        if (paymentsSum != 0) {
            paymentsDivider.setVisibility(View.VISIBLE);
            paymentsLayout.setVisibility(View.VISIBLE);
            paymentsText.setText(getFormattedNumber(paymentsSum, 2));
        } else {
            paymentsDivider.setVisibility(View.GONE);
            paymentsLayout.setVisibility(View.GONE);
        }

        if (daysSum != 0) {
            daysDivider.setVisibility(View.VISIBLE);
            daysLayout.setVisibility(View.VISIBLE);
            daysText.setText(getFormattedNumber(daysSum, 2));
        } else {
            daysDivider.setVisibility(View.GONE);
            daysLayout.setVisibility(View.GONE);
        }

        // Hours has no divider to toggle, unlike the other three rows.
        if (hoursSum != 0) {
            hoursLayout.setVisibility(View.VISIBLE);
            hoursText.setText(getFormattedNumber(hoursSum, 2));
        } else {
            hoursLayout.setVisibility(View.GONE);
        }

        if (distanceSum != 0) {
            distanceDivider.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);
            distanceText.setText(getFormattedNumber(distanceSum, 2));
        } else {
            distanceDivider.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
        }

        adapter = new GeneratedReportAdapter(firstGroupItemList, isGrouped, isReportsApp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag must hold a Record, otherwise the cast throws
                // ClassCastException.
                Object record = view.getTag();
                presenter.openTransaction((Record) record);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openTransaction(Intent transactionIntent) {
        startActivity(transactionIntent);
    }

    /**
     * Detaches the tooltip view if one is shown and drops both references, so the icon can open a
     * fresh tooltip; any exception during removal is logged and swallowed.
     */
    public void removeTooltip() {
        try {
            if (tooltipView != null) {
                tooltipView.remove();
                tooltipView = null;
            }
            if (tooltip != null)
                tooltip = null;
        } catch(Exception ex) {
            Log.e(TAG, "removeTooltip: " + ex, ex);
        }
    }

    @Override
    public void showInfoButton(String infoText) {
        // Stored text is only read when the icon is tapped, so a later call changes the next
        // tooltip, not one already shown.
        this.infoText = infoText;
        showInfoIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getFormattedNumber(double number, int floatingDigits){
        // Every number this fragment formats goes through the base formatter with its third
        // argument fixed to true.
        return super.getFormattedNumber(number, floatingDigits, true);
    }

    /**
     * Older activity-based attach hook; it performs the same cast, but unlike the Context version
     * it throws for any host that does not implement the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener3 = (GeneratedReportFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GeneratedReportFragmentListener");
        }
    }

    /**
     * Contract the host activity must fulfil so the fragment can obtain the report and its info.
     */
    public interface GeneratedReportFragmentListener {
        ReportInfo getReportInfo();

        Report getReport();
    }
}
