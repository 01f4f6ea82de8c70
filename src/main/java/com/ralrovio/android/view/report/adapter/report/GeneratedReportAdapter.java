/*
 * Flattens the report's group tree into one list of row objects and shows it in a RecyclerView,
 * with one layout per row kind. buildRows walks the first groups, their second groups and the
 * records, reading each item's expanded and hidden flags. A tap on a group flips its flag, then
 * the whole row list is rebuilt and redrawn. The expanded state lives on the item objects, so it
 * survives every rebuild.
 */
package com.ralrovio.android.view.report.adapter.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.report.Record;
import com.ralrovio.android.view.report.adapter.report.items.FirstGroupItem;
import com.ralrovio.android.view.report.adapter.report.items.SecondGroupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the generated report as rows: first groups, their second groups when expanded, and the
 * records of an expanded second group. Tapping a group row expands or collapses it; tapping a
 * record row calls the click listener with the record as the view's tag. Hidden groups show no
 * row of their own and are always expanded.
 */
public class GeneratedReportAdapter extends RecyclerView.Adapter<GeneratedReportAdapter.RowHolder> {
    /**
     * View type codes: getItemViewType picks them by the row's class, and onCreateViewHolder maps
     * them to layouts.
     */
    private static final int TYPE_FIRST_GROUP = 0;
    private static final int TYPE_SECOND_GROUP = 1;
    private static final int TYPE_RECORD = 2;

    private final List<FirstGroupItem> firstGroupItems;
    private final boolean grouped;
    private final boolean budget;
    private final View.OnClickListener recordClickListener;
    /**
     * Flat rows in display order, each a FirstGroupItem, a SecondGroupItem or a record.
     * RecyclerView positions index this list.
     */
    private final List<Object> rows = new ArrayList<>();

    public GeneratedReportAdapter(List<FirstGroupItem> firstGroupItems, boolean grouped, boolean budget,
                                  View.OnClickListener recordClickListener) {
        this.firstGroupItems = firstGroupItems;
        this.grouped = grouped;
        this.budget = budget;
        this.recordClickListener = recordClickListener;
        // Rows must exist before the RecyclerView asks for getItemCount.
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (FirstGroupItem firstGroupItem : firstGroupItems) {
            // Without a primary sort the first group has no header and is always open.
            if (!grouped) {
                // With grouped false, each first group gets a header row; with grouped true, none
                // is added.
                rows.add(firstGroupItem);
            }
            // With grouped true, every second group is listed whatever the first group's flag;
            // otherwise only those of an expanded first group are. Example: grouped false with the
            // first group collapsed gives just its header row.
            if (grouped || firstGroupItem.isExpanded()) {
                for (SecondGroupItem secondGroupItem : firstGroupItem.getSecondGroupItems()) {
                    // A hidden second group adds no row, but its records still follow when it is
                    // expanded.
                    if (!secondGroupItem.isHidden()) {
                        rows.add(secondGroupItem);
                    }
                    // A null record list is treated as empty.
                    if (secondGroupItem.isExpanded() && secondGroupItem.getRecords() != null) {
                        rows.addAll(secondGroupItem.getRecords());
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof FirstGroupItem) {
            return TYPE_FIRST_GROUP;
        } else if (row instanceof SecondGroupItem) {
            return TYPE_SECOND_GROUP;
        }
        // Anything that is not a group counts as a record.
        return TYPE_RECORD;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FIRST_GROUP ? R.layout.item_report_first_group
                : viewType == TYPE_SECOND_GROUP ? R.layout.item_report_second_group : R.layout.item_report_record;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final Object row = rows.get(position);
        if (row instanceof FirstGroupItem) {
            final FirstGroupItem item = (FirstGroupItem) row;
            holder.titleView.setText(item.getTitle());
            holder.valueView.setText(formatValues(item.getPayments(), item.getPaymentsUnit(), item.getDistance(),
                  item.getDistanceUnit(), item.getTotalDays(), item.getTotalHours(), item.getUnits(), item.getUnitsName()));
            // The listener is set on every bind because holders are recycled between rows of the
            // same type and must act on the item now shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setExpanded(!item.isExpanded());
                    // The list changes size after a toggle, so the rows are rebuilt and the whole
                    // view is refreshed.
                    buildRows();
                    notifyDataSetChanged();
                }
            });
        } else if (row instanceof SecondGroupItem) {
            final SecondGroupItem item = (SecondGroupItem) row;
            holder.titleView.setText(item.getTitle());
            holder.valueView.setText(formatValues(item.getPayments(), item.getPaymentsUnit(), item.getDistance(),
                  item.getDistanceUnit(), item.getTotalDays(), item.getTotalHours(), item.getUnits(), item.getUnitsName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setExpanded(!item.isExpanded());
                    buildRows();
                    notifyDataSetChanged();
                }
            });
        } else {
            final Record record = (Record) row;
            holder.titleView.setText(record.getTransactionName());
            // A null amount shows as 0.
            double amount = record.getAmount() != null ? record.getAmount() : 0;
            // In a budget report the non-budget time records count against the budget.
            if (budget && record.getTransactionType() == 3 && record.getBudget() != 1) {
                // Example: an amount of 8 with transaction type 3 and budget 0 in a budget report
                // shows -8.00.
                amount = -amount;
            }
            holder.valueView.setText(String.format(Locale.getDefault(), "%.2f %s", amount,
                  record.getUnit() != null ? record.getUnit() : ""));
            // The record goes in the tag so the shared listener can read it from the clicked view.
            holder.itemView.setTag(record);
            holder.itemView.setOnClickListener(recordClickListener);
        }
    }

    /**
     * Joins the non-zero values with two spaces. Example: payments 150 with unit EUR, 7.5 hours
     * and zero distance, days and units gives "150.00 EUR  7.50 h" in a locale with a dot decimal
     * separator.
     */
    private static String formatValues(double payments, String paymentsUnit, double distance, String distanceUnit,
                                       double days, double hours, double units, String unitsName) {
        StringBuilder builder = new StringBuilder();
        append(builder, payments, paymentsUnit);
        append(builder, distance, distanceUnit);
        append(builder, days, "d");
        append(builder, hours, "h");
        append(builder, units, unitsName);
        return builder.toString();
    }

    private static void append(StringBuilder builder, double value, String unit) {
        if (value == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append("  ");
        }
        builder.append(String.format(Locale.getDefault(), "%.2f", value));
        // A null unit leaves the number bare.
        if (unit != null) {
            builder.append(' ').append(unit);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * All three layouts must contain both text views; findViewById returns null otherwise, and
     * binding would throw.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView valueView;

        RowHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.report_row_title_tv);
            valueView = itemView.findViewById(R.id.report_row_value_tv);
        }
    }
}
