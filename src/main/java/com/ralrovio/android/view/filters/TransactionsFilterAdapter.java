/*
 * Shows a row of filter-type icons that the user toggles on and off. setAvailableFilterTypes
 * builds one FilterItem per type with its index and computes one width shared by all items.
 * Binding tints the icon and shows the divider by the item's selected flag, and picks a background
 * by the FiltersType given at construction. Each tap flips the flag and reports the type and new
 * state to TransactionsFilterListener, while clearSelected, setSelectFilter and setSelectedFilters
 * change selection from code.
 */
package com.ralrovio.android.view.filters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class TransactionsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    private Context context;
    private TransactionsFilterListener listener;
    /**
     * Width of each item in dp, computed in setAvailableFilterTypes and converted to pixels on
     * every bind.
     */
    private float itemWidth;
    private FiltersType filtersType;

    public TransactionsFilterAdapter(Context context,
                                     TransactionsFilterListener listener,
					FiltersType filtersType) {
        this.context = context;
        this.listener = listener;
	    this.filtersType = filtersType;
    }

    /**
     * Maps each filter type to its icon; a type without a case here returns 0.
     */
    private static int getFilterIcon(FilterType type) {
        switch (type) {
            case Cash : return R.drawable.ic_cash;
            case Card : return R.drawable.ic_card;
            case Unmatched : return R.drawable.ic_receipt;
            case Time : return R.drawable.ic_time;
            case Mileage : return R.drawable.ic_mileage;
            case PerDiem : return R.drawable.ic_allowance;
            case Unit : return R.drawable.ic_unit;
            case Advance : return R.drawable.ic_advance;
            case ExpenseReport : return R.drawable.ic_expense_report;
            case Requisition : return R.drawable.ic_requisition;
            case Invoice : return R.drawable.ic_invoice;
            case ApproveOther : return R.drawable.ic_filter_other_def_25dp;
        }

        return 0;
    }

    /**
     * Only rows that were selected are refreshed, each through the index its FilterItem stored.
     */
    public void clearSelected() {
        for (FilterItem it : filterItems) {
            if (it.selected) {
                it.selected = false;
                notifyItemChanged(it.position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder fvh = (FilterViewHolder) holder;
        FilterItem filterItem = filterItems.get(position);
        View view = fvh.itemView;
        view.setTag(filterItem);
        fvh.bindIcon(getFilterIcon(filterItem.filterType), filterItem.selected);
	    if(filtersType == FiltersType.HISTORY) {
		    fvh.setIconBackground(R.drawable.background_filter_icon_history);
	    } else {
		    fvh.setIconBackground(R.drawable.background_filter_icon_other);
	    }
        fvh.setDividerVisibility(filterItem.selected);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem fi = (FilterItem) v.getTag();
                // The rebind is queued for a later layout pass, so it sees the flag flipped on the
                // next line.
                notifyItemChanged(fi.position);
                fi.selected = !fi.selected;
                listener.onFilterPress(fi.filterType, fi.selected);
            }
        });

        // Every item gets the same computed width, with height left to its content.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) MetricsUtils.convertDpToPixel(itemWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_item_new, parent, false);
        return new FilterViewHolder(view);
    }

    public void setAvailableFilterTypes(ArrayList<FilterType> items) {
        filterItems.clear();
        for (int i = 0; i < items.size(); i++) {
            FilterItem item = new FilterItem();
            item.filterType = items.get(i);
            item.position = i;
            filterItems.add(item);
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int statusBarHeight = displayMetrics.heightPixels;
        float widthDPI = displayMetrics.density;

        // Screen width in dp split evenly among the filters, e.g. 1080 px at density 3 is 360 dp,
        // giving 90 dp for 4 filters but 60 dp for 6, which is then raised to 69.
        float width = displayMetrics.widthPixels / widthDPI / filterItems.size();
        // The negated >= also replaces a NaN width with 69; an empty list gives an infinite width,
        // which is kept but never used since no item is bound.
        if (!(width >= 69)) {
            width = 69;
        }
        itemWidth = width;

        notifyDataSetChanged();
    }

    /**
     * Exclusive selection: only items whose type equals the argument stay selected, so a type that
     * is not in the list clears every item.
     */
    public void setSelectFilter(FilterType filterType) {
        for (FilterItem it : filterItems) {
            it.selected = filterType == it.filterType;
        }
        notifyDataSetChanged();
    }

    /**
     * Additive: matching items are turned on, but items already selected are never turned off.
     */
    public void setSelectedFilters(HashSet<FilterType> selectedFilters) {
        for (FilterItem it : filterItems) {
            if (selectedFilters.contains(it.filterType)) {
                it.selected = true;
            }
        }
        notifyDataSetChanged();
    }

    public interface TransactionsFilterListener {
        void onFilterPress(FilterType filterType, boolean setActive);
    }

    /**
     * position mirrors the item's index in filterItems and is used for single-row refreshes.
     */
    private class FilterItem {
        FilterType filterType;
        boolean selected;
        int position;
    }

    public enum FiltersType {
        HISTORY,
        OTHER
    }
}
