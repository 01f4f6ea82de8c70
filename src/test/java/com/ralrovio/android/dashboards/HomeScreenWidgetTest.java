/*
 * Tests the home-screen widgets. Registrations are stored on StandInServer for two users, and one
 * of them signs in. A widget is created through the shadow AppWidgetManager, and the widget
 * update's onHandleWork is called by reflection. The list service's factory for that widget id is
 * then asked for its rows, and each row is rendered and read as "name=count". The large-widget
 * test also takes a row's fill-in intent out of RemoteViews by reflection, merges it into the
 * large-widget click intent and follows MainActivity to the actions list.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.widget.UpdateWidgetsIntentService;
import com.ralrovio.android.view.appwidgets.LargeAppWidget;
import com.ralrovio.android.view.appwidgets.SmallAppWidget;
import com.ralrovio.android.view.appwidgets.large.WidgetListViewService;
import com.ralrovio.android.view.appwidgets.small.SmallWidgetListViewService;
import com.ralrovio.android.view.myactions.MyActionListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenWidgetTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * apply inflates the row's RemoteViews into a real view with no parent. The name and count
     * texts are then joined with "=", as in "expense=1".
     */
    private static String row(RemoteViewsService.RemoteViewsFactory rows, int position) {
        View row = rows.getViewAt(position).apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) row.findViewById(R.id.widget_list_item_name)).getText() + "="
                + ((TextView) row.findViewById(R.id.widget_list_item_count)).getText();
    }

    // The intent a row adds to the list's click template when the home screen's user taps it.
    private static Intent fillInIntent(RemoteViews row) throws Exception {
        // Reads the row's private action list and looks for the action whose class is named
        // SetOnClickResponse. Its response's fill-in intent is returned, and if no row action
        // matches an AssertionError is thrown.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object action : (List<?>) actions.get(row)) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                Field response = action.getClass().getDeclaredField("mResponse");
                response.setAccessible(true);
                Field fillIn = RemoteViews.RemoteResponse.class.getDeclaredField("mFillIntent");
                fillIn.setAccessible(true);
                return (Intent) fillIn.get(response.get(action));
            }
        }
        throw new AssertionError("row has no click");
    }

    // The queued widget update, as the job scheduler runs it.
    private static void runUpdate() throws Exception {
        // Calling the protected onHandleWork directly runs the update on the test thread, so it
        // has finished when this method returns.
        UpdateWidgetsIntentService update = Robolectric.buildService(UpdateWidgetsIntentService.class).create().get();
        Method work = UpdateWidgetsIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(update, new Intent(UpdateWidgetsIntentService.ACTION_UPDATE_WIDGETS));
    }

    @Test
    public void widgetUpdateListsTheUsersActionsAndApprovals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Locale.US keeps the digits and separators of the date fixed, whatever the default locale
        // is.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // Both clients share the base address of the running server.
        String base = StandInServer.start();
        // Bjorn has a saved expense of his own to finish, and Anna's expense waits for his approval.
        new StandInClient(base, "bjorn@nordic.example", "Bjorn-123")
                .store("createcapture", "<reciepttype>0</reciepttype><amount>50</amount><currencyiso>NOK</currencyiso><date>" + today + "</date>");
        new StandInClient(base, "anna@nordic.example", "Anna-123")
                .send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype>"
                        + "<amount>70</amount><currencyiso>NOK</currencyiso><date>" + today + "</date></registration>");
        // Signing in happens after both expenses are stored, so the update below finds them.
        SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
        // A large widget on the home screen.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LargeAppWidget.class, R.layout.large_app_widget);

        // The update runs after the widget exists, so the new widget id is among those it updates.
        runUpdate();

        // The widget's list, as the home screen asks for it.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetListViewService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Loads the data before the rows are counted, as the home screen does before it asks for
        // rows.
        rows.onDataSetChanged();

        // Four rows are expected: the actions header, one module row, the approvals header and one
        // company row, each with a count of 1.
        assertEquals(4, rows.getCount());
        assertEquals(app.getString(R.string.my_actions) + "=1", row(rows, 0));
        assertEquals("expense=1", row(rows, 1));
        assertEquals(app.getString(R.string.wait_approve) + "=1", row(rows, 2));
        assertEquals("Nordic Demo AS=1", row(rows, 3));

        // Tapping the expense row opens the user's actions filtered to expenses.
        Intent tap = new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_ON_LARGE_WIDGET_CLICK);
        // With flags 0, fillIn sets the action only when the target has none, so the click action
        // stays and the row's extras are merged in.
        tap.fillIn(fillInIntent(rows.getViewAt(1)), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // MainActivity starts the actions list while it is being set up, and the filter list shown
        // there confirms the filtered view.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyActionListActivity.class.getName(), opened.getComponent().getClassName());
        MyActionListActivity list = Robolectric.buildActivity(MyActionListActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.filters_rv).getVisibility());
    }

    @Test
    public void smallWidgetShowsOnlyTheTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        String base = StandInServer.start();
        // Only Anna's submitted expense, waiting for Bjorn's approval; Bjorn has nothing of his own to finish.
        new StandInClient(base, "anna@nordic.example", "Anna-123")
                .send("createcapture", "<transactionstatus>3</transactionstatus><registration><reciepttype>0</reciepttype>"
                        + "<amount>70</amount><currencyiso>NOK</currencyiso><date>" + today + "</date></registration>");
        SignedIn.signIn("nordic", "bjorn@nordic.example", "Bjorn-123");
        // A small widget is created in the same way, with its own provider class and layout.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SmallAppWidget.class, R.layout.small_app_widget);

        runUpdate();

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(SmallWidgetListViewService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Only the two header rows are expected. The actions count is 0 because this user has
        // nothing of their own to finish, and the approvals count is 1.
        rows.onDataSetChanged();
        // Headers only: no per-module or per-company rows.
        assertEquals(2, rows.getCount());
        assertEquals(app.getString(R.string.my_actions) + "=0", row(rows, 0));
        assertEquals(app.getString(R.string.wait_approve) + "=1", row(rows, 1));
    }
}
