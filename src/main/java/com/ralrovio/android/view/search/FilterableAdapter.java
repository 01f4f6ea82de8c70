package com.ralrovio.android.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Adapter for Filterable beans **/
public abstract class FilterableAdapter<T> extends RecyclerView.Adapter<FilterableAdapter.ItemViewHolder> implements Filterable {
    /**
     * selectedPositions holds positions in the full items list, so the check mark stays on the
     * selected item when a filter changes the shown list.
     */
    private List<T> items;
    private List<T> filteredItems;
    private Context context;
    private HashSet<Integer> selectedPositions = new HashSet<>();

    protected FilterableAdapter(Context context, List<T> items, int position) {
        // filteredItems starts as the same list object as items. Until a non-empty filter runs,
        // both fields point at one list.
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        // A negative position means nothing is preselected.
        if (position >= 0) {
            this.selectedPositions.add(position);
        }
    }

    protected FilterableAdapter(Context context, List<T> items, HashSet<Integer> selectedPositions) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        // The caller's set is kept by reference, so selections made here are visible through the
        // caller's set too.
        this.selectedPositions = selectedPositions;
    }

    /**
     * This method tells the adapter what is the property of the passed T object used for filtering
     * @param item by this item name the list will be filtered
     * @return {@code item}'s filtered property (e.g. its name)
     */
    protected abstract String getFilteredItemName(T item);

    /**
     * Finds out whether this item's filtered property name contains the filter text
     * @param item the item to be filtered
     * @param filterText the current filter value
     * @return true if filter criteria is met, false otherwise
     */
    private boolean matchesFilter(T item, String filterText) {
        // filterText must already be lower case, because only the item's name is lowercased here.
        return getFilteredItemName(item).toLowerCase().contains(filterText);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String filter = charSequence.toString();
                List<T> result;
                // An empty query restores the full, unfiltered list.
                if (filter.isEmpty()) {
                    result = items;
                } else {
                    List<T> matches = new ArrayList<>();
                    // The query is lowercased once here, as matchesFilter expects.
                    filter = filter.toLowerCase();
                    for (T item : items) {
                        if (matchesFilter(item, filter)) {
                            matches.add(item);
                        }
                    }
                    result = matches;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because performFiltering only ever stores a List<T> in
                // values.
                filteredItems = (List<T>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Get an item by its position
     *
     * @param position the position of the item to be retrieved
     * @return the T item in the array representing the item at the given position
     */
    public T getItemByPosition(int position) {
        // position indexes the filtered list, so the same index can return a different item after
        // a filter.
        return filteredItems.get(position);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public HashSet<Integer> getSelectedPositions () {
        return selectedPositions;
    }

    public void setItems(List<T> items, int position) {
        this.items = items;
        this.filteredItems = items;
        selectedPositions.add(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        // i is the position in the filtered list; selection is looked up by the item's position
        // in the full list.
        T item = filteredItems.get(i);
        viewHolder.nameView.setText(getFilteredItemName(item));
        if (selectedPositions.contains(items.indexOf(item))){
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.textDarkGray));
        }
        else {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is checked.
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.textLightGray));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.search_list_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView checkIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.filtered_item_name);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }
}
