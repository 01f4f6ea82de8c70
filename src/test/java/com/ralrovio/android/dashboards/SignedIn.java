package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.DashboardTestAccess;
import com.ralrovio.android.view.auth.SignInActivity;
import com.ralrovio.android.view.main.BaseDashboardFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.server.StandInServer;

/**
 * Signs a seed user in through the app's sign-in screen against the stand-in server and returns
 * the intent the sign-in screen starts (MainActivity).
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static Intent signIn(String company, String email, String password) throws Exception {
        String base = StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server_type", base).commit();
        DashboardTestAccess.restClient().updateBaseLink();
        final Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.company_id_et)).setText(company);
        ((EditText) signIn.findViewById(R.id.username_et)).setText(email);
        ((EditText) signIn.findViewById(R.id.password_et)).setText(password);
        signIn.findViewById(R.id.login_btn).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(signIn).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Runs the main looper (and its delayed posts) until the condition holds; the server answers on
     * other threads.
     */
    /** Whether the dashboard has loaded all of the signed-in user's settings and no refresh runs. */
    public static boolean settingsLoaded() {
        com.ralrovio.android.model.DataApi data = DashboardTestAccess.dataApi();
        return !com.ralrovio.android.model.network.SettingsManager.Companion.getSessionRefreshing()
                && data.loadUserSettings(data.getSelectedUser()).getFailedSettingsRequests().isEmpty();
    }

    /**
     * Whether the dashboard's settings pass has stored the company's dimensions and no pass runs:
     * settingsLoaded alone can hold before the pass has begun; the stored dimensions show it has.
     */
    public static boolean dimensionsLoaded() {
        com.ralrovio.android.model.DataApi data = DashboardTestAccess.dataApi();
        return !data.loadVisibleDimensions(data.getUser().getHomeEms()).isEmpty() && settingsLoaded();
    }

    /**
     * Whether the dashboard has still to store its settings or stores them: its settings pass
     * (flagged until it has run), a settings refresh, or a tablet dashboard's own setup pass, which
     * deletes and stores the option lists again. No screen shows when these end.
     */
    public static boolean dashboardStoresSettings(MainActivity main) {
        try {
            if (com.ralrovio.android.model.network.SettingsManager.Companion.getSessionRefreshing()
                    || (boolean) heldField(main, "presenter", "shouldLoadSettings")) {
                return true;
            }
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseDashboardFragment && (boolean) heldField(f, "presenter", "updatingSettingsInProgress")) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of the object that the owner holds in its field holder. */
    private static Object heldField(Object owner, String holder, String name) throws ReflectiveOperationException {
        Object held = declaredField(owner.getClass(), holder).get(owner);
        return declaredField(held.getClass(), name).get(held);
    }

    private static Field declaredField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The first text view in the tree that matches, or null. */
    public static TextView findText(View view, Predicate<TextView> matches) {
        if (view instanceof TextView && matches.test((TextView) view)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row showing this text in the option list open in the view, laid out as on a screen, or null. */
    public static View listedRow(View view, String text) {
        RecyclerView items = view.findViewById(R.id.search_list);
        View found = null;
        if (items != null) {
            items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            items.layout(0, 0, 1080, 4000);
            for (int i = 0; i < items.getChildCount(); i++) {
                if (showsVisibleText(items.getChildAt(i), text)) {
                    found = items.getChildAt(i);
                }
            }
        }
        return found;
    }

    /** Whether a text view in the tree shows exactly this text. */
    public static boolean showsText(View view, String text) {
        return findText(view, t -> text.contentEquals(t.getText())) != null;
    }

    /** Whether a visible text view in the tree shows exactly this text. */
    public static boolean showsVisibleText(View view, String text) {
        return findText(view, t -> t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString())) != null;
    }

    /** Whether a text view in the tree shows a text that holds this part. */
    public static boolean showsTextContaining(View view, String part) {
        return findText(view, t -> t.getText().toString().contains(part)) != null;
    }
}
