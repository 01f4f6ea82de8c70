/*
 * Reacts to drag events on the tab bar settings screen by moving TabBarSettingsItem entries within
 * and between the two lists whose ids are selected_actions_rv and unselected_actions_rv. onDrag
 * passes entered, exited and drop actions to three handlers. Each handler switches on the
 * receiving view's id, mapped by containerOf to either an item row (action_root_layout) or one of
 * the two lists. Entering a row of the other list inserts the dragged item there as a preview,
 * exiting takes it out again, and dropping removes it from the source list so the move sticks;
 * entering a row of the same list reorders at once. Positions travel in each row's view tag, which
 * the adapter sets on bind and these handlers rewrite after moves. The static dragActive flag
 * carries state from the entered step to the exit and drop steps.
 */
package com.ralrovio.android.dashboards.settings.dock.adapter;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;

import java.util.Collections;
import java.util.List;

public class DragListener implements View.OnDragListener {

    public static final String TAG = "DragListener";

    /**
     * Static, so every DragListener instance shares it. It is set after a cross-list enter and
     * cleared after a same-list reorder and after drops. The row and list branches of the exit and
     * drop handlers return at once while it is false.
     */
    private static boolean dragActive;

    @Override
    public boolean onDrag(View dropView, DragEvent event) {
        int containerId = dropView.getId();
        // The local state is the row view that the adapter's touch listener passed to
        // startDragAndDrop or startDrag.
        View draggedView = (View) event.getLocalState();

        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d(TAG, "onDrag: ACTION_DRAG_ENTERED");
                handleEnteredEvent(containerId, dropView, draggedView);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                Log.d(TAG, "onDrag: ACTION_DRAG_EXITED");
                handleExitedEvent(containerId, dropView, draggedView);
                break;

            case DragEvent.ACTION_DROP:
                Log.d(TAG, "onDrag: ACTION_DROP");
                handleDropEvent(containerId, dropView, draggedView);
                break;

            default:
                break;
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view
        // registered for the rest of the drag's events.
        return true;
    }

    private void handleEnteredEvent(int containerId, View dropView, View draggedView) {
        if (dropView == null || draggedView == null) return;

        switch (containerOf(containerId)) {
            case ACTION_ROOT_LAYOUT:
                // A row's parent is the RecyclerView that holds it, and each row's tag holds its
                // adapter position as last written by onBindViewHolder or these handlers.
                RecyclerView dropViewRV = (RecyclerView) dropView.getParent();
                RecyclerView droppedRV = (RecyclerView) draggedView.getParent();
                int dropViewAdapterPosition = (int) dropView.getTag();
                int droppedViewAdapterPosition = (int) draggedView.getTag();
                TabBarActionsAdapter adapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                List<TabBarSettingsItem> items = adapter.getItems();
                // A dragged view with no parent list is ignored.
                if (droppedRV == null) return;

                // The rows are in different lists, so the dragged item is previewed in the target
                // list.
                if (dropViewRV.getId() != droppedRV.getId()) {
                    // Check if there is enough room for additional actions
                    if (dropViewRV.getId() == R.id.selected_actions_rv
                            && dropViewRV.getAdapter().getItemCount() >= 4) {
                        // The selected list holds at most four items, so at four the enter is
                        // ignored and dragActive is left untouched.
                        return;
                    }

                    // The item is looked up in the source list by the dragged row's tag. Its state
                    // is changed before insertion so it binds with the target list's look; for
                    // example, SELECTED hides the name.
                    TabBarSettingsItem droppedItem = ((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition);
                    if (dropViewRV.getId() == R.id.selected_actions_rv) {
                        droppedItem.setTabBarActionState(TabBarActionState.SELECTED);
                    } else if (dropViewRV.getId() == R.id.unselected_actions_rv) {
                        droppedItem.setTabBarActionState(TabBarActionState.ENABLED);
                    }
                    // The item is inserted just after the entered row, for example at index 2 when
                    // row 1 of a three-item list is entered. The contains check stops a second
                    // insert when the drag passes over more rows of the same list. The tags of the
                    // later rows are refreshed in a post, after the queued layout, because the
                    // shifted holders are found through that layout.
                    if ((dropViewAdapterPosition < items.size() - 1) && !items.contains(droppedItem)) {
                        items.add(dropViewAdapterPosition + 1, droppedItem);
                        adapter.notifyItemInserted(dropViewAdapterPosition + 1);
                        dropViewRV.post(() -> {
                            for (int i = dropViewAdapterPosition + 2; i < items.size(); i++) {
                                RecyclerView.ViewHolder holder = dropViewRV.findViewHolderForAdapterPosition(i);
                                if (holder != null) holder.itemView.setTag(i);
                            }
                        });
                    } else if (!items.contains(droppedItem)) {
                        items.add(droppedItem);
                        // This branch is reached for the last row, where dropViewAdapterPosition +
                        // 1 equals the appended index; for example, row 2 of three items appends
                        // at index 3.
                        adapter.notifyItemInserted(dropViewAdapterPosition + 1);
                    }
                    if (dropViewRV.getId() == R.id.selected_actions_rv) {
                        GridLayoutManager layoutManager = (GridLayoutManager) dropViewRV.getLayoutManager();
                        // The selected list's grid gets one span per item, so every item sits in a
                        // single row with an equal width.
                        layoutManager.setSpanCount(items.size());
                    }
                    // Set even if the item was already present, so the exit handler can undo the
                    // preview and the drop handler can commit it.
                    dragActive = true;
                } else {
                    // Same list: rows more than one apart move the item and shift the rows in
                    // between, while neighbours simply swap.
                    int distance = Math.abs(droppedViewAdapterPosition - dropViewAdapterPosition);
                    if (distance > 1) {
                        TabBarSettingsItem movedItem = items.remove(droppedViewAdapterPosition);
                        if (!items.contains(movedItem)) {
                            items.add(dropViewAdapterPosition, movedItem);
                            adapter.notifyItemMoved(droppedViewAdapterPosition, dropViewAdapterPosition);
                            int start;
                            int end;
                            // Moving down from 0 onto row 3 (distance 3) gives start 0 and end 3,
                            // so tags 0 to 2 are rewritten. Moving up from 4 onto row 1 gives
                            // start 2 and end 5, covering the rows pushed down.
                            if (dropViewAdapterPosition > droppedViewAdapterPosition) {
                                start = droppedViewAdapterPosition;
                                end = distance + droppedViewAdapterPosition;
                            } else {
                                start = dropViewAdapterPosition + 1;
                                end = distance + dropViewAdapterPosition + 1;
                            }
                            draggedView.setTag(dropViewAdapterPosition);
                            // Refresh the position tags of the shifted items
                            for (int i = start; i < end; i++) {
                                dropViewRV.findViewHolderForAdapterPosition(i).itemView.setTag(i);
                            }
                        }
                    } else {
                        // Distance 1 swaps neighbours and their tags. Distance 0, when the drag
                        // re-enters its own row, swaps an index with itself and changes nothing.
                        Collections.swap(items, droppedViewAdapterPosition, dropViewAdapterPosition);
                        adapter.notifyItemMoved(droppedViewAdapterPosition, dropViewAdapterPosition);
                        draggedView.setTag(dropViewAdapterPosition);
                        dropView.setTag(droppedViewAdapterPosition);
                    }
                    // A same-list reorder is already complete, so exit and drop have nothing to
                    // undo or commit.
                    dragActive = false;
                }
                break;
            case SELECTED_ACTIONS_RV:
                // Entering the selected list's own area adds nothing; items reach it only through
                // its rows.
                break;
            case UNSELECTED_ACTIONS_RV:
                // Entering the unselected list itself from the other list appends the item at its
                // end as ENABLED, unless it is already present.
                RecyclerView recyclerView = (RecyclerView) dropView;
                RecyclerView previousRV = (RecyclerView) draggedView.getParent();

                if (previousRV == null) return;
                if (recyclerView.getId() == previousRV.getId()) {
                    return;
                }

                int draggedItemAdapterPosition = (int) draggedView.getTag();
                TabBarActionsAdapter tabBarActionsAdapter = (TabBarActionsAdapter) recyclerView.getAdapter();
                List<TabBarSettingsItem> actions = tabBarActionsAdapter.getItems();

                TabBarSettingsItem item = ((TabBarActionsAdapter) previousRV.getAdapter()).getItems().get(draggedItemAdapterPosition);

                if (actions.contains(item)) {
                    return;
                }

                item.setTabBarActionState(TabBarActionState.ENABLED);
                actions.add(item);
                tabBarActionsAdapter.notifyItemInserted(actions.size() - 1);
                dragActive = true;
                break;
            default:
                break;
        }
    }

    private void handleExitedEvent(int containerId, View dropView, View draggedView) {
        if (dropView == null || draggedView == null) return;

        switch (containerOf(containerId)) {
            case ACTION_ROOT_LAYOUT:
                // Undoes the insert made on enter: when leaving a row of another list, the entry
                // right after that row is removed only if it equals the dragged item.
                if (!dragActive) return;
                RecyclerView dropViewRV = (RecyclerView) dropView.getParent();
                RecyclerView droppedRV = (RecyclerView) draggedView.getParent();
                int dropViewAdapterPosition = (int) dropView.getTag();
                int droppedViewAdapterPosition = (int) draggedView.getTag();
                if (dropViewRV == null) return;
                TabBarActionsAdapter dropViewAdapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                List<TabBarSettingsItem> items = dropViewAdapter.getItems();

                if (droppedRV == null) return;
                if (dropViewRV.getId() != droppedRV.getId()) {
                    if (dropViewAdapterPosition + 1 < items.size()
                            && items.get(dropViewAdapterPosition + 1).equals(((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition))) {
                        // Remove the item inserted when the dragged view entered this view
                        items.remove(dropViewAdapterPosition + 1);
                        if (dropViewRV.getId() == R.id.selected_actions_rv) {
                            GridLayoutManager layoutManager = (GridLayoutManager) dropViewRV.getLayoutManager();
                            layoutManager.setSpanCount(items.size());
                        }
                        dropViewAdapter.notifyItemRemoved(dropViewAdapterPosition + 1);

                        // The removal shifts later rows up by one, so their tags are rewritten
                        // from the freed index onward; rows without a laid-out holder are skipped.
                        for (int i = dropViewAdapterPosition + 1; i < items.size(); i++) {
                            RecyclerView.ViewHolder holder = dropViewRV.findViewHolderForAdapterPosition(i);
                            if (holder != null) holder.itemView.setTag(i);
                        }
                    }
                } else {
                    // Leaving a row of the same list changes nothing, since reorders are applied
                    // on enter.
                    Log.d(TAG, "handleExitedEvent: ");
                }
                break;
            case SELECTED_ACTIONS_RV:
                // Leaving the selected list itself during a drag from the unselected list removes
                // the previewed item wherever indexOf finds it; -1 means it was never added.
                if (!dragActive) return;
                dropViewRV = (RecyclerView) dropView;
                droppedRV = (RecyclerView) draggedView.getParent();
                droppedViewAdapterPosition = (int) draggedView.getTag();
                if (droppedRV.getId() != R.id.unselected_actions_rv) {
                    return;
                }

                TabBarActionsAdapter selectedActionsAdapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                List<TabBarSettingsItem> selectedActions = selectedActionsAdapter.getItems();
                TabBarSettingsItem droppedItem = ((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition);
                int itemPosition = selectedActions.indexOf(droppedItem);

                if (itemPosition != -1) {
                    selectedActions.remove(itemPosition);
                    selectedActionsAdapter.notifyItemRemoved(itemPosition);
                }
                break;
            case UNSELECTED_ACTIONS_RV:
                // The same as the selected case, but for a drag from the selected list leaving the
                // unselected list.
                if (!dragActive) return;
                dropViewRV = (RecyclerView) dropView;
                droppedRV = (RecyclerView) draggedView.getParent();
                droppedViewAdapterPosition = (int) draggedView.getTag();
                if (droppedRV.getId() != R.id.selected_actions_rv) {
                    return;
                }

                TabBarActionsAdapter unselectedActionsAdapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                List<TabBarSettingsItem> unselectedActions = unselectedActionsAdapter.getItems();
                droppedItem = ((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition);
                itemPosition = unselectedActions.indexOf(droppedItem);

                if (itemPosition != -1) {
                    unselectedActions.remove(itemPosition);
                    unselectedActionsAdapter.notifyItemRemoved(itemPosition);
                }
                break;
            default:
                Log.d(TAG, "handleExitedEvent: ");
                break;
        }
    }

    private void handleDropEvent(int containerId, View dropView, View draggedView) {
        if (dropView == null || draggedView == null) return;

        switch (containerOf(containerId)) {
            case ACTION_ROOT_LAYOUT:
                // Commits a cross-list move. If the target list contains the dragged item
                // (inserted on enter), it is removed from the source list at the dragged row's
                // tag, and both adapters are refreshed in full because many positions may have
                // shifted.
                if (!dragActive) return;
                RecyclerView dropViewRV = (RecyclerView) dropView.getParent();
                RecyclerView droppedRV = (RecyclerView) draggedView.getParent();
                int droppedViewAdapterPosition = (int) draggedView.getTag();
                RecyclerView.Adapter adapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                if (droppedRV == null) {
                    // The flag is cleared even when nothing moves, so the next drag starts fresh.
                    dragActive = false;
                    return;
                }

                if (dropViewRV.getId() != droppedRV.getId()
                        && ((TabBarActionsAdapter) adapter).getItems().contains(((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition))) {
                    TabBarActionsAdapter actionsAdapter = (TabBarActionsAdapter) droppedRV.getAdapter();
                    List<TabBarSettingsItem> actions = actionsAdapter.getItems();
                    actions.remove(droppedViewAdapterPosition);
                    actionsAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    // A source selected list shrinks by one, so its grid span count follows the
                    // new item count.
                    if (droppedRV.getId() == R.id.selected_actions_rv) {
                        GridLayoutManager layoutManager = (GridLayoutManager) droppedRV.getLayoutManager();
                        layoutManager.setSpanCount(actions.size());
                    }
                }
                // Also cleared when the target does not contain the item, such as a drop on a row
                // of the same list.
                dragActive = false;
                break;
            case SELECTED_ACTIONS_RV:
            case UNSELECTED_ACTIONS_RV:
                if (!dragActive) return;
                // When the drop lands on a list itself rather than on a row, that list is the
                // target.
                dropViewRV = (RecyclerView) dropView;
                droppedRV = (RecyclerView) draggedView.getParent();
                droppedViewAdapterPosition = (int) draggedView.getTag();
                adapter = (TabBarActionsAdapter) dropViewRV.getAdapter();
                if (droppedRV == null) {
                    dragActive = false;
                    return;
                }

                if (dropViewRV.getId() != droppedRV.getId()
                        && ((TabBarActionsAdapter) adapter).getItems().contains(((TabBarActionsAdapter) droppedRV.getAdapter()).getItems().get(droppedViewAdapterPosition))) {
                    TabBarActionsAdapter actionsAdapter = (TabBarActionsAdapter) droppedRV.getAdapter();
                    List<TabBarSettingsItem> actions = actionsAdapter.getItems();
                    actions.remove(droppedViewAdapterPosition);
                    actionsAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    if (droppedRV.getId() == R.id.selected_actions_rv) {
                        GridLayoutManager layoutManager = (GridLayoutManager) droppedRV.getLayoutManager();
                        layoutManager.setSpanCount(actions.size());
                    }
                }
                dragActive = false;
                break;
            default:
                Log.d(TAG, "handleDropEvent: ");
                // Drops on any other view end the drag state too.
                dragActive = false;
                break;
        }
    }

    /**
     * Local codes for the three known containers; containerOf returns 0 for any other id, which
     * reaches the default branches.
     */
    private static final int ACTION_ROOT_LAYOUT = 1;
    private static final int SELECTED_ACTIONS_RV = 2;
    private static final int UNSELECTED_ACTIONS_RV = 3;

    /**
     * The generated view ids are not compile-time constants, so the switches go by these instead.
     */
    private static int containerOf(int containerId) {
        // The first matching id wins; any other id, View.NO_ID included, maps to 0.
        if (containerId == R.id.action_root_layout) return ACTION_ROOT_LAYOUT;
        if (containerId == R.id.selected_actions_rv) return SELECTED_ACTIONS_RV;
        if (containerId == R.id.unselected_actions_rv) return UNSELECTED_ACTIONS_RV;
        return 0;
    }
}
