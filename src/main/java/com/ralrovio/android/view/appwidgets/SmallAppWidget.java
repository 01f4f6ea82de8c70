/*
 * For each widget id, builds the small layout, wires its refresh button to send
 * ACTION_UPDATE_WIDGETS with that id back to this provider, and pushes the views. The base
 * onUpdate then queues the data refresh.
 */
package com.ralrovio.android.view.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrovio.android.R;

public class SmallAppWidget extends BaseAppWidget {
    public static final String TAG = "SmallAppWidget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_app_widget);
            Intent intent = new Intent(context, SmallAppWidget.class);
            intent.setAction(ACTION_UPDATE_WIDGETS);
            intent.putExtra(EXTRA_APP_WIDGET_ID, widgetId);

            // The intents differ only in their extras, which are not part of PendingIntent
            // equality, so all buttons share one PendingIntent that holds the last id written.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.refresh_widget_btn, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        // Called after all views are pushed, so the base class queues one refresh for the whole
        // batch.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
