/*
 * Builds and drives the rows of a reorderable widget list in a RecyclerView. buildItems turns the
 * widget entities into a flat row list: a "turn on" group title, the leading visible widgets, a
 * "more" group title, then the remaining widgets. Group rows carry no entity and use
 * GroupViewHolder2. Widget rows use ItemViewHolder and start drags through dragListener.
 * onItemMove swaps two rows and the position values of their entities, so getWidgetEntities
 * returns entities in the new order with matching positions.
 */
package com.ralrovio.android.dashboards.settings.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.settings.widgets.adapter.DashboardSettingsItem.DashboardSettingsItemType;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.view.settings.helper.ItemTouchHelperAdapter;
import com.ralrovio.android.view.settings.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DashboardSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ItemTouchHelperAdapter {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int GROUP = 1;
    private static final int ITEM = 2;
    public static final int GROUP_NOT_AVAILABLE = 3;

    private final OnStartDragListener dragListener;
    /**
     * Flat row list read by every adapter method; setWidgets replaces it whole, while moves,
     * inserts and removals edit it in place.
     */
    private List<DashboardSettingsItem> items;

    private Context context;

    public DashboardSettingsAdapter(Context context,
                                    List<WidgetEntity> widgetEntities,
                                    OnStartDragListener dragListener) {

        // context must be set before buildItems runs, because buildItems reads its title strings
        // from it.
        this.context = context;
        this.dragListener = dragListener;
        items = buildItems(widgetEntities);
    }

    /**
     * Rows keep entity order. For entities [VISIBLE, VISIBLE, HIDDEN, DISABLED] the rows are: turn
     * on, V, V, more, H, D. For [DISABLED] alone they are: turn on, more, D.
     */
    private List<DashboardSettingsItem> buildItems(List<WidgetEntity> widgetEntities) {
        List<DashboardSettingsItem> items = new ArrayList<>();
        items.add(new DashboardSettingsItem(context.getString(R.string.turn_on),
                                            DashboardSettingsItemType.GROUP, null));

        // Starting from VISIBLE makes the first entity be checked as if it followed a visible one.
        WidgetState prevState = WidgetState.VISIBLE;
        boolean isMoreAdded = false;
        for (WidgetEntity entity : widgetEntities) {
            // When the previous entity was not visible, the current one is added as-is with no
            // group check.
            if (prevState == WidgetState.VISIBLE) {
                if (entity.getWidgetState() == WidgetState.VISIBLE) {
                    items.add(new DashboardSettingsItem(getWidgetTypeName(entity.getWidgetType(), entity.getSolution()),
                                                        DashboardSettingsItemType.ITEM, entity));
                } else if (entity.getWidgetState() == WidgetState.HIDDEN) {
                    // first hidden widget opens the "more" group
                    items.add(createMoreGroupItem());
                    isMoreAdded = true;

                    items.add(createItem(entity));
                } else {
                    // States other than VISIBLE and HIDDEN, such as DISABLED, add the "more" title
                    // only if one was not added yet.
                    if (!isMoreAdded) {
                        items.add(createMoreGroupItem());
                        isMoreAdded = true;
                    }
                    items.add(createItem(entity));
                }
            } else {
                items.add(createItem(entity));
            }

            prevState = entity.getWidgetState();
        }
        // the "more" group is shown even when every widget is visible
        if (!isMoreAdded) {
            items.add(createMoreGroupItem());
        }
        return items;
    }

    private DashboardSettingsItem createItem(WidgetEntity entity) {
        return new DashboardSettingsItem(getWidgetTypeName(entity.getWidgetType(), entity.getSolution()),
                                         DashboardSettingsItemType.ITEM, entity);
    }

    private DashboardSettingsItem createMoreGroupItem() {
        return new DashboardSettingsItem(context.getString(R.string.more),
                                         DashboardSettingsItemType.GROUP, null);
    }

    /**
     * Labels for the known widget types; any other type gets an empty name.
     */
    private String getWidgetTypeName(WidgetType widgetType, Solution solution) {
        switch(widgetType) {
            case MILEAGE:
                return context.getString(R.string.mileage);
            case EXPENSES:
                return context.getString(R.string.expenses);
            case TIME:
                return context.getString(R.string.time);
            case UNSETTLED_CURRENCY:
                return context.getString(R.string.unsettled);
            case PIE_CHART:
                return context.getString(R.string.chart);
            default:
                return "";
        }
    }

    /**
     * Swaps the stored position values of the two entities, not the rows; for example, positions 4
     * and 5 become 5 and 4. Both rows must be widget rows, since group rows hold a null entity.
     */
    private void swapEntityPositions(int fromPosition, int toPosition) {
        WidgetEntity fromEntity =
            items.get(fromPosition).getWidgetEntity();
        WidgetEntity toEntity =
            items.get(toPosition).getWidgetEntity();

        int bufPosition = fromEntity.getPosition();
        fromEntity.setPosition(toEntity.getPosition());
        toEntity.setPosition(bufPosition);
    }

    /**
     * position may range from 0 to getItemCount(); the row goes before the current occupant and
     * one inserted row is announced.
     */
    public void addItem(DashboardSettingsItem item, int position) {
        items.add(position, item);
        notifyItemRangeInserted(position, 1);
    }

    public DashboardSettingsItem getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        DashboardSettingsItemType itemType = items.get(position).getItemType();
        switch (itemType) {
            case GROUP:
                return GROUP;
            case ITEM:
                return ITEM;
            default:    // GROUP_NOT_AVAILABLE
                return GROUP_NOT_AVAILABLE;
        }
    }

    /**
     * Entities are returned in current row order, which reflects any drags; group rows are
     * skipped.
     */
    public List<WidgetEntity> getWidgetEntities() {
        List<WidgetEntity> entities = new ArrayList<>();
        for (DashboardSettingsItem item : items) {
            WidgetEntity entity = item.getWidgetEntity(); // null for group title
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashboardSettingsItem item = items.get(position);

        // Switching on the holder's own view type keeps each cast matching the holder that
        // onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case GROUP: {
                ((GroupViewHolder2)holder).setGroupName(item.getName());
                break;
            }
            case GROUP_NOT_AVAILABLE: {
                ((GroupViewHolder2)holder).setGroupName(item.getName());
                break;
            }
            case ITEM: {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Only visible widgets show a row number. It is the adapter position, which counts
                // the leading group row, so the first widget shows 1.
                if (item.getWidgetState() == WidgetState.VISIBLE) {
                    itemHolder.setActiveName(item.getName());
                    itemHolder.setPositionText(position);
                } else {
                    itemHolder.setInactiveName(item.getName());
                }

                // Disabled rows get both listeners cleared, because a recycled holder may still
                // carry listeners from an earlier row.
                if (item.getWidgetState() != WidgetState.DISABLED) {
                    itemHolder.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            dragListener.onStartDrag(holder);
                            return true;
                        }
                    });

                    itemHolder.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A press on the handle starts the drag at once; returning false lets
                            // the event continue to other handlers.
                            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                                dragListener.onStartDrag(holder);
                            return false;
                        }
                    });
                } else {
                    itemHolder.setOnLongClickListener(null);
                    itemHolder.setOnTouchListener(null);
                }

                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GROUP:
            case GROUP_NOT_AVAILABLE: {
                View itemView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.item_dashboard_group, parent, false);
                return new GroupViewHolder2(itemView);
            }
            case ITEM: {
                View itemView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.item_dashboard_settings, parent, false);
                return new ItemViewHolder(itemView);
            }
            // Unknown view types fall back to the group row layout.
            default: {
                View itemView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.item_dashboard_group, parent, false);
                return new GroupViewHolder2(itemView);
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the entity positions and the rows, then rebinds the affected rows so their shown
        // numbers update.
        swapEntityPositions(fromPosition, toPosition);
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Moving down, the range covers fromPosition and the row after it, e.g. a move from 2 to 3
        // rebinds rows 2 and 3. Moving up rebinds each index separately.
        if (fromPosition < toPosition)
            notifyItemRangeChanged(fromPosition, 2);
        else {
            notifyItemRangeChanged(toPosition, 1);
            notifyItemRangeChanged(fromPosition, 1);
        }
        return true;
    }

    public void removeItem(int position) {
        // The entity positions of the remaining rows are left as they were.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setWidgets(@NotNull List<WidgetEntity> widgetEntities) {
        // Rebuilds every row from the entities, dropping rows added through addItem, then redraws
        // the whole list.
        items = buildItems(widgetEntities);
        notifyDataSetChanged();
    }
}
