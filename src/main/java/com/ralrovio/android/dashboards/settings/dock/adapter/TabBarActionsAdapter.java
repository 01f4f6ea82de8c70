/*
 * Backs one list of tab bar actions. Each TabBarActionEntity is wrapped in a TabBarSettingsItem
 * with a label from string resources. On bind it styles the row, stamps the row's position into
 * its view tag, and starts a platform drag when the row is touched. The DragListener passed in is
 * attached to every row, and it edits this adapter's list through getItems and then sends the
 * change notifications itself.
 */
package com.ralrovio.android.dashboards.settings.dock.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom {@link RecyclerView} adapter for handling tab bar action items to be draggable.
 * Supports dragging items within the same {@link RecyclerView} and between two different ones.
 */
public class TabBarActionsAdapter extends RecyclerView.Adapter<TabBarActionViewHolder> {

    public static final String TAG = "TabBarActionsAdapter";

    private List<TabBarSettingsItem> items;
    private DragListener dragListener;
    private Context context;

    public TabBarActionsAdapter(List<TabBarActionEntity> actionList, Context context, DragListener dragListener) {
        this.context = context;
        // Context must be assigned first because createItems reads it through getActionLabel.
        this.items = createItems(actionList);
        this.dragListener = dragListener;
    }

    private List<TabBarSettingsItem> createItems(List<TabBarActionEntity> actions) {
        List<TabBarSettingsItem> items = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            TabBarActionEntity action = actions.get(i);
            items.add(new TabBarSettingsItem(getActionLabel(action.getActionType()), action));
        }
        return items;
    }

    private String getActionLabel(TabBarActionType actionType) {
        switch (actionType) {
            case ADD_NEW_TRIP:
                return context.getString(R.string.per_diem);
            case ADD_TIME:
                return context.getString(R.string.time);
            case GET_REPORT:
                return context.getString(R.string.report);
            case EXPENSE_REPORT:
                return context.getString(R.string.expense_report);
            case UNIT:
                return context.getString(R.string.unit);
            case TAKE_PHOTO:
                return context.getString(R.string.take_photo);
            case UPLOAD_PHOTO:
                return context.getString(R.string.upload_photo);
            case MILEAGE_AUTO:
                return context.getString(R.string.track_mileage);
            case MILEAGE_MANUAL:
                return context.getString(R.string.enter_mileage);
            case EXPORT:
                return context.getString(R.string.export);
            default:
                // An action type with no label case is shown with an empty name.
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<TabBarSettingsItem> getItems() {
        // Returns the backing list itself, and DragListener inserts into it and removes from it
        // directly.
        return items;
    }

    public void updateList(List<TabBarSettingsItem> items) {
        // The list is replaced with no change notification sent from here.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TabBarActionViewHolder holder, int position) {
        TabBarSettingsItem item = items.get(position);
        holder.updateName(item.getName(), item.getTabBarActionState());
        holder.updateIcon(item.getActionType(), item.getTabBarActionState());
        // DragListener reads this tag as the row's position and rewrites it as items move, so it
        // can differ from the position last bound.
        holder.itemView.setTag(position);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The position comes from the tag rather than the holder, so it reflects
                    // DragListener's latest updates.
                    int position = (int) view.getTag();
                    TabBarActionState state = items.get(position).getTabBarActionState();
                    // A DISABLED item never drags, and neither does a SELECTED item that is the
                    // only entry in its list.
                    if ((items.size() <= 1 && state == TabBarActionState.SELECTED) ||
                            state == TabBarActionState.DISABLED) {
                        return false;
                    }
                    // The clip carries no data because DragListener finds the dragged row through
                    // the local state, which is this view.
                    ClipData dragData = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    // startDragAndDrop exists from API 24 (N) onward, and older releases use
                    // startDrag with the same arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.startDragAndDrop(dragData, shadowBuilder, view, 0);
                    } else {
                        view.startDrag(dragData, shadowBuilder, view, 0);
                    }
                    // Only ACTION_DOWN is consumed, and every other motion event returns false.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The same listener instance is shared by all rows of this adapter.
        holder.itemView.setOnDragListener(dragListener);
    }

    @Override
    public TabBarActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_bar_settings, parent, false);
        return new TabBarActionViewHolder(view);
    }
}
