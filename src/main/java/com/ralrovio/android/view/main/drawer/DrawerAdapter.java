/*
 * Backs a navigation drawer list with two row kinds, group rows that show a name plus an icon and
 * plain item rows that show only a name. getItemViewType reads each DrawerItem's view type, and
 * RecyclerView passes it to onCreateViewHolder to pick the layout and holder class.
 * onBindViewHolder then casts the holder back by the same type and fills it from the item at that
 * position. setItems replaces the whole list and rebinds every row, and getAction maps a position
 * back to the item's action.
 */
package com.ralrovio.android.view.main.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * DrawerItem.getViewType must return one of these two values; onCreateViewHolder treats any
     * value other than GROUP as ITEM.
     */
    public static final int GROUP = 1;
    public static final int ITEM = 2;

    private Context context;
    /**
     * Owned by the adapter: setItems copies entries into this list rather than keeping the
     * caller's list.
     */
    private List<DrawerItem> items = new ArrayList<>();

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Position must be within 0 to getItemCount() - 1, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public DrawerItem.DrawerItemAction getAction(int position) {
        return items.get(position).getAction();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        DrawerItem drawerItem = items.get(position);

        // The holder's type always matches the item's type, because RecyclerView created the
        // holder for the value getItemViewType returned, so the casts below hold.
        switch (holder.getItemViewType()) {

            case GROUP:
                GroupViewHolder2 groupViewHolder = (GroupViewHolder2) holder;
                groupViewHolder.setGroupName(drawerItem.getName());

                // Stays 0 for any action type not covered by the switch, and that 0 is passed to
                // setIcon as it is.
                int res = 0;
                switch(drawerItem.getAction().getType()) {
                    case EXPENSES:
                        res = R.drawable.ic_cash_card;
                        break;
                    case MILEAGE:
                        res = R.drawable.ic_mileage;
                        break;
                    case TIME:
                        res = R.drawable.ic_time;
                        break;
                    case PER_DIEM:
                        res = R.drawable.ic_allowance;
                        break;
                    case REPORT:
                        res = R.drawable.ic_report;
                        break;
                    case EXPENSE_REPORT:
                        res = R.drawable.ic_expense_report;
                        break;
                    case UNIT:
                        res = R.drawable.ic_unit;
                        break;
                    case INVOICE:
                        res = R.drawable.ic_invoice;
                        break;
                    case EXPORT:
                        res = R.drawable.ic_export_30dp;
                        break;
                    case TRAVEL_MANAGEMENT:
                        res = R.drawable.ic_plane;
                        break;
                    case HELP:
                        res = R.drawable.ic_help_25dp;
                        break;
                }

                groupViewHolder.setIcon(res);
                groupViewHolder.setActive(drawerItem.isActive());

                break;

            case ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.setName(drawerItem.getName());
                // Only item rows store their action as the view tag; group rows expose theirs only
                // through getAction(position).
                holder.itemView.setTag(drawerItem.getAction());

                itemViewHolder.setActive(drawerItem.isActive());

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The default branch serves ITEM and any other unexpected type, so every non-GROUP row
        // gets the item layout.
        switch (viewType) {

            case GROUP:

                // Inflating against parent with attachToRoot false lets the layout params resolve
                // while leaving attachment to RecyclerView.
                View group = LayoutInflater.from(context).inflate(R.layout.drawer_group, parent, false);
                return new GroupViewHolder2(group);

            default:

                View item = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
                return new ItemViewHolder(item);
        }
    }

    public void setItems(List<DrawerItem> items) {

        this.items.clear();
        this.items.addAll(items);
        // Full refresh: every visible row is rebound, and no per-item change animations run.
        notifyDataSetChanged();
    }
}
