/*
 * Supplies the rows of the small widget's collection view, which shows only section summaries.
 * onDataSetChanged rebuilds the items list from the injected DataApi with at most two headers: My
 * actions, and the approval count when approvals are enabled. getViewAt renders every row with the
 * header layout and attaches the row's category to the click fill-in intent, so a tap identifies
 * its section. The constructor injects dataManager before any refresh can read it.
 */
package com.ralrovio.android.view.appwidgets.small;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.R;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.view.appwidgets.WidgetListItem;

import java.util.ArrayList;

import javax.inject.Inject;

public class SmallWidgetListViewsFactory implements RemoteViewsService.RemoteViewsFactory {

  public static final String TAG = "SmallWidgetListViewsFactory";

  public static final String EXTRA_CATEGORY = "category";

  private Context context;
  /**
   * Rebuilt on every onDataSetChanged; getCount and getViewAt read it by position.
   */
  private ArrayList<WidgetListItem> items = new ArrayList<>();

  @Inject
  protected DataApi dataManager;

  public SmallWidgetListViewsFactory(Context context) {
    RalrovioApplication.getAppComponent().inject(this);
    this.context = context;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    WidgetListItem item = items.get(position);
    RemoteViews view;

    // Every row here is a header, so one layout serves all positions.
    view = new RemoteViews(context.getPackageName(), R.layout.layout_widget_header);

    Intent intent = new Intent();
    // Only the category is sent, since there are no per-module rows to name.
    intent.putExtra(EXTRA_CATEGORY, item.getCategory().name());

    view.setOnClickFillInIntent(R.id.widget_list_item_group, intent);
    view.setTextViewText(R.id.widget_list_item_name, item.getName());
    view.setTextViewText(R.id.widget_list_item_count, String.valueOf(item.getCount()));

    return view;
  }

  @Override
  public RemoteViews getLoadingView() {
    // Null lets the host use its default loading view.
    return null;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public long getItemId(int position) {
    // Each row's id is its index in items.
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public void onDataSetChanged() {
    // Cleared before the checks, so a logged-out or null user yields zero rows.
    items.clear();

    if(dataManager.isUserLoggedIn()) {
      User user = dataManager.getUser();

      if(user != null) {

        /**
         * My actions
         */

        items.add(new WidgetListItem(WidgetListItem.ItemType.HEADER, WidgetListItem.ItemCategory.MY_ACTION, context.getString(R.string.my_actions), dataManager.getMyActionsCount()));

        /**
         * Companies
         */

        if(user.getEnableModuleApprove() == 1) {
          // Added only when the user's approve flag equals 1; otherwise the list holds just the My
          // actions header.
          items.add(new WidgetListItem(WidgetListItem.ItemType.HEADER, WidgetListItem.ItemCategory.APPROVAL, context.getString(R.string.wait_approve), dataManager.getApprovalsCount()));
        }
      }
    }

  }
}
