/*
 * Supplies OptionItem rows to a RecyclerView, with each row's type choosing a progress, divider or
 * option layout. setItems replaces the whole list. addFavoriteItems appends rows, and
 * addOtherItems then swaps the last row for the remaining items. Only option rows are bound. Each
 * is bound in split, multi-select or simple mode from splitType and multipleSelection, read at
 * bind time. Taps, favorite clicks and committed split amounts go to SplitAdapterListener. Mode
 * setters trigger a full rebind only when their value actually changes.
 */
package com.ralrovio.android.view.search.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.search.SplitType;
import com.ralrovio.android.view.widgets.AmountFocusChangeListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "SplitAdapter";

    /**
     * These values serve both as RecyclerView view types and as the types that
     * OptionItem.getPriority ranks.
     */
    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_NON_FAVORITE_DIVIDER = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_FAVORITE_DIVIDER = 3;

    private List<OptionItem> items = new ArrayList<>();
    private DecimalFormat decimalFormat;
    /**
     * This is the cap handed to each split row's watcher. It stays 100 until setSplitActivated
     * supplies a total.
     */
    private double splitAmount = 100d;

    private SplitType splitType;

    private int selectedCount;
    private boolean favoriteVisible = false;

    private boolean multipleSelection;

    public interface SplitAdapterListener {
        void updateSplitList();

        void updateFavoriteItem(OptionItem selected);

        void itemSelected(OptionItem selected);
    }

    private SplitAdapterListener listener;

    /**
     * The default format uses the locale's symbols and exactly two decimals. 12.5 becomes 12.50
     * where the separator is a dot and 12,50 where it is a comma, and the holder's watcher parses
     * both.
     */
    public OptionsAdapter(SplitAdapterListener listener) {
        this.listener = listener;

        decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setFavoriteVisibility(boolean favoriteVisible) {
        this.favoriteVisible = favoriteVisible;
    }

    /**
     * The list is copied, not kept, so later changes to newItems do not reach the adapter.
     */
    public void setItems(List<OptionItem> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setMultipleSelectionActivated(boolean isActive) {
        this.multipleSelection = isActive;
        notifyDataSetChanged();
    }

    /**
     * A changed count needs a full rebind because bindSplit hides the inputs when one row or none
     * is selected.
     */
    public void setSelectedItemsCount(int selectedCount) {
        boolean needUpdate = this.selectedCount != selectedCount;
        this.selectedCount = selectedCount;
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * totalAmount is stored on every call, but a rebind happens only when the type changes. Rows
     * already on screen keep their old cap until they are bound again.
     */
    public void setSplitActivated(SplitType type, double totalAmount) {
        boolean needUpdate = this.splitType != type;
        this.splitType = type;
        this.splitAmount = totalAmount;
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only the appended range is announced, so existing rows are not rebound.
     */
    public void addFavoriteItems(List<OptionItem> favoriteItems) {
        int start = items.size();
        items.addAll(favoriteItems);
        notifyItemRangeInserted(start, favoriteItems.size());
    }

    /**
     * This expects the last row to be the progress placeholder, and an empty list makes remove(-1)
     * throw. For example, with five rows and progress at index 4, the placeholder is removed and
     * three new rows land at indices 4 to 6.
     */
    public void addOtherItems(List<OptionItem> nonFavoriteItems) {
        int progressPos = items.size() - 1;
        items.remove(progressPos);
        notifyItemRemoved(progressPos);
        items.addAll(nonFavoriteItems);
        notifyItemRangeInserted(progressPos, nonFavoriteItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * This returns true only when a next row exists and has the same type. The last row of a group
     * therefore hides its divider.
     */
    private boolean hasSameTypeNext(int pos, OptionItem item) {
        int size = items.size();
        boolean hasSameTypeNext = true;
        if (pos < size - 1) {
            hasSameTypeNext = items.get(pos + 1).getType() == item.getType();
        } else {
            hasSameTypeNext = false;
        }
        return hasSameTypeNext;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider and progress holders get no binding.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_DEFAULT) {
            OptionHolder optionHolder = (OptionHolder) holder;
            // The watcher comes off first, so text written during this bind never passes through
            // the cap check. Only bindSplit attaches it again.
            optionHolder.detachWatcher();
            OptionItem item = items.get(position);
            optionHolder.bindSelectState(splitType != SplitType.NONE || multipleSelection,
                    item.isSelected());
            // The click listener captures the bind-time position and looks the item up when the
            // star is clicked.
            optionHolder.bindFavorite(favoriteVisible, item.isSelected(), item.isUserFavorite()
                    , new OptionHolder.OnFavoriteClickListener(position) {
                        @Override
                        public void onClick(View v) {
                            OptionItem item = items.get(position);
                            listener.updateFavoriteItem(item);
                        }
                    });
            // The tag carries the bind-time position, which the click handler reads to find the
            // tapped item.
            optionHolder.itemView.setTag(position);
            optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    OptionItem selected = items.get(position);
                    listener.itemSelected(selected);
                }
            });
            // Split mode takes precedence over multiple selection when both are active.
            if (splitType != SplitType.NONE ) {
                bindSplit(optionHolder, position, item);
            } else if (multipleSelection) {
                bindMultiSelect(optionHolder, position, item);
            } else {
                bindSimple(optionHolder, position, item);
            }
        }
    }

    private void bindMultiSelect(OptionHolder optionHolder, int position, OptionItem item) {
        // A row with an empty key is drawn as unselected even when its flag is set.
        optionHolder.bindItem(item.getName(), item.isSelected() && !TextUtils.isEmpty(item.getKey()), false);
        optionHolder.hideSplitInput();
        optionHolder.setDividerVisible(hasSameTypeNext(position, item));
    }

    private void bindSimple(OptionHolder optionHolder, int position, OptionItem item) {
        // Passing true removes the select icon in simple mode.
        optionHolder.bindItem(item.getName(), item.isSelected(), true);
        optionHolder.setDividerVisible(hasSameTypeNext(position, item));
        optionHolder.hideSplitInput();
    }

    private void bindSplit(OptionHolder optionHolder, int position, OptionItem item) {
        optionHolder.setMaxValue(splitAmount);
        optionHolder.bindItem(item.getName(), item.isSelected() && !TextUtils.isEmpty(item.getKey()), false);
        // The input appears only for a selected row when the split is not EVEN and more than one
        // row is selected. A selected row with selectedCount of 1 shows no input.
        boolean hideSplit = !item.isSelected() || splitType == SplitType.EVEN || selectedCount <= 1;
        if (!hideSplit) {
            // The text is written before attachWatcher, so the formatted value is not run through
            // the cap.
            optionHolder.setSplitText(decimalFormat.format(item.getSplitproc()));
            optionHolder.enableSplitInput(new RecyclerFocusChangeListener(position));
            optionHolder.attachWatcher();
        } else {
            optionHolder.hideSplitInput();
        }
        optionHolder.setDividerVisible(hasSameTypeNext(position, item));
    }

    /**
     * Ties focus changes on one row's split input to that row's adapter position.
     */
    public class RecyclerFocusChangeListener extends AmountFocusChangeListener {

        private int position;

        public RecyclerFocusChangeListener(int position) {
            super(2, true);
            this.position = position;
        }

        /**
         * Stores the given amount as the row's split share, then asks the listener to refresh the
         * split list.
         */
        @Override
        public void focusLost(double oldAmount) {
            OptionItem item = items.get(position);
            item.setSplitproc(oldAmount);
            listener.updateSplitList();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any unrecognized view type falls through to the progress layout.
        switch (viewType) {
            case TYPE_NON_FAVORITE_DIVIDER:
            case TYPE_FAVORITE_DIVIDER:
                View dividerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_options_divider,
                        parent, false);
                holder = new DividerViewHolder(dividerView);
                break;
            case TYPE_DEFAULT:
                View filterItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                        layout_options_item, parent, false);
                holder = new OptionHolder(filterItemView);
                break;
            case TYPE_PROGRESS:
            default:
                View progressView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_options_progress, parent, false);
                holder = new ProgressViewHolder(progressView);
        }

        return holder;
    }
}
