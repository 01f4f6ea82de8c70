/*
 * Lists the available report types as tappable filter cells, each drawn with an icon, label and
 * colours that reflect whether it is selected. setAvailableModules builds the item list; selection
 * then changes either by tapping, which toggles one item and reports it to the listener, or by the
 * setters, which impose single, multiple or no selection. Each item stores its own list index so
 * targeted refreshes can be issued without looking positions up.
 */
package com.ralrovio.android.view.report.adapter.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.report.ReportType;

import java.util.ArrayList;
import java.util.HashSet;

public class ReportFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ModuleItem> modules = new ArrayList<>();

    private Context context;

    private ReportModuleListener listener;

    /**
     * Width in pixels given to every cell, recomputed by setRecyclerWidth.
     */
    private float itemWidth;

    public interface ReportModuleListener {

        void onModulePress(ReportType reportType, boolean select);
    }

    public ReportFilterAdapter(Context context, ReportModuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Splits the width over at most four columns with integer division: width 1000 gives 250 for
     * six modules and 333 for three. It relies on setAvailableModules having run with at least one
     * type, since below four the divisor is the module count.
     */
    public void setRecyclerWidth(int width) {
        itemWidth = width / Math.min(4, modules.size());
        notifyDataSetChanged();
    }

    /**
     * Types without a case get an empty label, and getModuleIcon gives them resource 0.
     */
    private String getModuleLabel(ReportType reportType) {
        switch (reportType) {
            case EXPENSES:
                return context.getString(R.string.expenses);
            case MILEAGE:
                return context.getString(R.string.mileage);
            case TIME:
                return context.getString(R.string.time);
            case PER_DIEM:
                return context.getString(R.string.per_diem);
            case UNIT:
                return context.getString(R.string.unit);
            case INVOICE:
                return context.getString(R.string.invoice);
	        default:
                return "";
        }
    }

    private int getModuleIcon(ReportType reportType) {
        switch (reportType) {
            case EXPENSES:
                return R.drawable.ic_cash_card;
            case MILEAGE:
                return R.drawable.ic_mileage;
            case TIME:
                return R.drawable.ic_time;
            case PER_DIEM:
                return R.drawable.ic_allowance;
            case UNIT:
                return R.drawable.ic_unit;
            case INVOICE:
                return R.drawable.ic_invoice;
	        default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;

        ModuleItem item = modules.get(position);

        // The item is kept in the tag so the click handler reads the current item instead of
        // capturing a position.
        holder.itemView.setTag(item);

        filterViewHolder.setIcon(getModuleIcon(item.type));
        filterViewHolder.setBackground(item.selected ? R.drawable.background_report_filter_sel : R.drawable.background_report_filter);
        filterViewHolder.setName(getModuleLabel(item.type));
        filterViewHolder.setNameColor(ContextCompat.getColor(context, item.selected ? R.color.widgetBlue : R.color.textDarkGray));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleItem itemModuleType = (ModuleItem) v.getTag();

                // The rebind requested here runs on a later layout pass, after the flag below has
                // flipped, so the cell redraws in its new state.
                notifyItemChanged(itemModuleType.position);
                itemModuleType.selected = !itemModuleType.selected;

                listener.onModulePress(itemModuleType.type, itemModuleType.selected);
            }
        });

        // The width is reapplied on every bind, which is how a new value from setRecyclerWidth
        // reaches cells already on screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(lp);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_report_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    /**
     * Replaces all items with fresh unselected ones in the given order; for example, [EXPENSES,
     * TIME] yields items at positions 0 and 1.
     */
    public void setAvailableModules(ArrayList<ReportType> reportTypes) {
        modules.clear();
        for (int i = 0; i < reportTypes.size(); i++) {
            ModuleItem item = new ModuleItem();
            item.type = reportTypes.get(i);
            item.position = i;
            modules.add(item);
        }

        notifyDataSetChanged();
    }

    public void setSelectModule(ReportType reportType) {
        // Single-select mode: only the item of the given type stays selected and every other item
        // is cleared.
        for (ModuleItem item: modules)
            item.selected = reportType == item.type;

        notifyDataSetChanged();
    }

    public void setSelectedModules(HashSet<ReportType> selectedModules) {
        // Multi-select mode: an item is selected exactly when its type is in the set.
        for (ModuleItem item: modules)
            item.selected = selectedModules.contains(item.type);

        notifyDataSetChanged();
    }

    public void clearSelected() {
        // Only rows whose state actually changes are refreshed, rather than the whole list.
        for (ModuleItem item: modules) {
            if (item.selected) {
                item.selected = false;
                notifyItemChanged(item.position);
            }
        }
    }

    /**
     * Per-cell state: the report type, its index in the list when it was added, and the current
     * selection flag.
     */
    private class ModuleItem {
        ReportType type;
        int position;
        boolean selected;
    }
}
