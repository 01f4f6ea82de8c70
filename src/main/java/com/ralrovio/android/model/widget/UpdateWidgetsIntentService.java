/*
 * Runs in the background as a JobIntentService to refresh the app's small and large home screen
 * widgets. The only action it handles is ACTION_UPDATE_WIDGETS. When the user is logged in, it
 * fetches widget data synchronously through the inherited restClient and hands it to the inherited
 * dataManager. It then rebuilds the RemoteViews of every placed widget, and their list rows are
 * supplied by separate RemoteViewsService classes. The static SKIP_UPDATES flag is shared across
 * the whole process: certain server error codes set it, it stops later fetches, and it makes the
 * widgets show their no-data view.
 */
package com.ralrovio.android.model.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.model.BaseIntentService;
import com.ralrovio.android.model.network.responses.data.widgets.GetWidgetTransactionResponse;
import com.ralrovio.android.view.appwidgets.LargeAppWidget;
import com.ralrovio.android.view.appwidgets.SmallAppWidget;
import com.ralrovio.android.view.appwidgets.large.WidgetListViewService;
import com.ralrovio.android.view.appwidgets.small.SmallWidgetListViewService;
import com.ralrovio.android.view.initial.InitialActivity;

import java.io.IOException;

import retrofit2.Response;

public class UpdateWidgetsIntentService extends BaseIntentService {

    /**
     * Serves both as the action of enqueued work and as the broadcast action sent to the widget
     * providers by their refresh buttons.
     */
    public static final String ACTION_UPDATE_WIDGETS = "action_update_widgets";
    public static final String ACTION_ON_LARGE_WIDGET_CLICK = "action_on_large_widget_click";
    public static final String ACTION_OPEN_MY_ACTIONS = "action_open_my_actions";
    public static final String ACTION_OPEN_APPROVALS = "action_open_approvals";

    /**
     * Static, so it lasts as long as the process. Nothing in this class sets it back to false, so
     * once set, no further update in the same process refreshes the widgets.
     */
    public static boolean SKIP_UPDATES = false;

    public static final String TAG = "UpdateWidgetsIService";

    /**
     * Every call uses job id 1000, so all work for this service goes into a single queue.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, UpdateWidgetsIntentService.class, 1000, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (ACTION_UPDATE_WIDGETS.equals(intent.getAction())) {
            if (SKIP_UPDATES) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            int[] smallWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), SmallAppWidget.class));
            int[] largeWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), LargeAppWidget.class));
            // Nothing is fetched when no widget of either kind is placed.
            if (smallWidgetIds.length == 0 && largeWidgetIds.length == 0) {
                return;
            }

            // A logged-out user still gets a redraw, which shows the no-data view and points
            // clicks at the initial screen.
            if (!dataManager.isUserLoggedIn()) {
                updateWidgets(smallWidgetIds, largeWidgetIds, appWidgetManager);
                return;
            }

            try {
                Response<GetWidgetTransactionResponse> getWidgetTransactionResponse =
                        restClient.synchronizedGetWidgetTransaction();
                if (getWidgetTransactionResponse.isSuccessful()) {
                    GetWidgetTransactionResponse response = getWidgetTransactionResponse.body();
                    // A successful HTTP response with an empty body leaves the widgets as they
                    // were.
                    if (response == null) {
                        return;
                    }
                    String errorCode = response.getErrorCode();
                    // When the code is "2048", an empty response replaces the server's and updates
                    // stop. The widgets are still redrawn, and they then show the no-data view.
                    // When it is "2045", updates stop at once without a redraw. Any other non-OK
                    // code falls through, and that response is stored as is.
                    if (!"OK".equals(errorCode)) {
                        if ("2048"
                                .equals(errorCode)) {
                            response = new GetWidgetTransactionResponse();
                            SKIP_UPDATES = true;
                        } else if ("2045"
                                .equals(errorCode)) {
                            SKIP_UPDATES = true;
                            return;
                        }
                    }

                    dataManager.updateAppWidgetsData(response);
                    updateWidgets(smallWidgetIds, largeWidgetIds, appWidgetManager);
                }
            } catch (IOException e) {
                Log.e(TAG, "loadAppWidgetData: " + e, e);
            }
        }
    }

    private void updateWidgets(int[] smallWidgetIds, int[] largeWidgetIds, AppWidgetManager appWidgetManager) {
        for (int appWidgetId : smallWidgetIds) {
            updateSmallWidget(appWidgetManager, appWidgetId);
        }
        for (int appWidgetId : largeWidgetIds) {
            updateLargeWidget(appWidgetManager, appWidgetId);
        }
    }

    /**
     * NEW_TASK is required when starting an Activity from outside one. CLEAR_TASK means the
     * launched screen opens in a fresh task.
     */
    private Intent getMainActivityIntent() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private Intent getInitialActivityIntent() {
        Intent intent = new Intent(getApplicationContext(), InitialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Rebuilds one large widget: header tap, refresh button, list adapter, list item click
     * template and the no-data toggle.
     */
    private void updateLargeWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        Context context = getApplicationContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.large_app_widget);

        Intent mainIntent;
        if (dataManager.isUserLoggedIn()) {
            mainIntent = getMainActivityIntent();
        } else {
            mainIntent = getInitialActivityIntent();
        }
        // Request code 0 and FLAG_UPDATE_CURRENT make all widgets share one PendingIntent, whose
        // contents the latest build overwrites.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_header, pendingIntent);

        Intent serviceIntent = new Intent(context, WidgetListViewService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI into its data makes the intent unique for each widget id;
        // Intent equality ignores extras, so without this different widgets could share one
        // adapter.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        Intent updateIntent = new Intent(context, LargeAppWidget.class);
        updateIntent.setAction(ACTION_UPDATE_WIDGETS);
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 0, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refresh_widget_btn, pendingUpdateIntent);

        remoteViews.setRemoteAdapter(appWidgetId, R.id.widget_items_lv, serviceIntent);

        Intent listViewIntent;
        if (dataManager.isUserLoggedIn()) {
            listViewIntent = getMainActivityIntent();
        } else {
            listViewIntent = getInitialActivityIntent();
        }
        listViewIntent.setAction(ACTION_ON_LARGE_WIDGET_CLICK);
        // This is a template: each list row adds its own fill-in intent, and the Activity opens
        // with ACTION_ON_LARGE_WIDGET_CLICK.
        PendingIntent listViewPendingIntent = PendingIntent.getActivity(context, 0,
                listViewIntent, 0);
        remoteViews.setPendingIntentTemplate(R.id.widget_items_lv, listViewPendingIntent);

        // The list is hidden whenever updates are stopped or nobody is logged in.
        if (SKIP_UPDATES || !dataManager.isUserLoggedIn()) {
            remoteViews.setViewVisibility(R.id.widget_no_data_tv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_items_lv, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_no_data_tv, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_items_lv, View.VISIBLE);
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // Makes the adapter service reload its rows from the data that dataManager has just
        // stored.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_items_lv);
    }

    /**
     * Does the same as updateLargeWidget, but with the small layout and SmallWidgetListViewService
     * as the list source.
     */
    private void updateSmallWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        Context context = getApplicationContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.small_app_widget);

        Intent mainIntent;
        if (dataManager.isUserLoggedIn()) {
            mainIntent = getMainActivityIntent();
        } else {
            mainIntent = getInitialActivityIntent();
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_header, pendingIntent);

        Intent serviceIntent = new Intent(context, SmallWidgetListViewService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        Intent updateIntent = new Intent(context, SmallAppWidget.class);
        updateIntent.setAction(ACTION_UPDATE_WIDGETS);
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 0, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refresh_widget_btn, pendingUpdateIntent);

        remoteViews.setRemoteAdapter(appWidgetId, R.id.widget_items_lv, serviceIntent);

        Intent listViewIntent;
        if (dataManager.isUserLoggedIn()) {
            listViewIntent = getMainActivityIntent();
        } else {
            listViewIntent = getInitialActivityIntent();
        }
        listViewIntent.setAction(ACTION_ON_LARGE_WIDGET_CLICK);
        PendingIntent listViewPendingIntent = PendingIntent.getActivity(context, 0,
                listViewIntent, 0);
        remoteViews.setPendingIntentTemplate(R.id.widget_items_lv, listViewPendingIntent);

        if (SKIP_UPDATES || !dataManager.isUserLoggedIn()) {
            remoteViews.setViewVisibility(R.id.widget_no_data_tv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_items_lv, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_no_data_tv, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_items_lv, View.VISIBLE);
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_items_lv);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
