/*
 * A widget provider base that asks UpdateWidgetsIntentService to refresh widgets. Work is queued
 * on every onUpdate call and on any broadcast whose action is ACTION_UPDATE_WIDGETS, which the
 * subclasses' refresh buttons send. The constructor creates an InjectorHelper, whose constructor
 * has the app component fill its fields, and copies the data API and REST client into protected
 * fields for subclasses.
 */
package com.ralrovio.android.view.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService;

import javax.inject.Inject;

public abstract class BaseAppWidget extends AppWidgetProvider {
    public static final String TAG = "SmallAppWidget";

    public static final String ACTION_UPDATE_WIDGETS = "action_update_widgets";
    public static final String EXTRA_APP_WIDGET_ID = "extra_app_widget_id";

    protected DataApi dataManager;
    protected RestClient restClient;

    /**
     * Needs RalrovioApplication.getAppComponent() to be ready whenever the system constructs the
     * provider.
     */
    public BaseAppWidget() {
        InjectorHelper injectorHelper = new InjectorHelper();
        dataManager = injectorHelper.getDataApi();
        restClient = injectorHelper.getRestClient();
    }

    private void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, UpdateWidgetsIntentService.class);
        intent.setAction(ACTION_UPDATE_WIDGETS);
        UpdateWidgetsIntentService.enqueueWork(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (ACTION_UPDATE_WIDGETS.equals(intent.getAction())) {
            sendUpdateBroadcast(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The widget ids are not passed on, so the queued work carries only the update action.
        sendUpdateBroadcast(context);
    }

    /**
     * Holds the injected fields, because the provider itself is not passed to the component.
     */
    public static class InjectorHelper {
        @Inject
        DataApi dataApi;
        @Inject
        RestClient restClient;

        InjectorHelper() {
            RalrovioApplication.getAppComponent().inject(this);
        }

        DataApi getDataApi() {
            return dataApi;
        }

        RestClient getRestClient() {
            return restClient;
        }
    }
}
