package com.ralrovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovio.android.repositories.BaseRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StandInServer;
import stubs.server.Tls;

/**
 * The start of the app, with Robolectric as its Android host: starts the stand-in server, points
 * the app at it, lets the host create the application from the manifest, launches the manifest's
 * launcher activity, prints what that screen shows, then opens the activity it leads to and
 * prints that screen too. Run: mvn -o -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The host's part: trust the stand-in's TLS key (its HTTPS files) before the app connects.
        Tls.trust();
        String base = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());

            // The host's part: the server the app talks to is a setting of the app.
            BaseRepository core = new BaseRepository();
            core.dataManager.updateServerType(base);
            core.restClient.updateBaseLink();
            System.out.println("Server: " + base);

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            print(splash);

            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(20);
                }
            }
            if (next == null) {
                System.out.println("Next activity: none");
                return;
            }
            System.out.println("Next activity: " + next.getComponent().getClassName());
            Activity second = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(second);
        } finally {
            StandInServer.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getResources(), activity.getWindow().getDecorView(), "  ");
    }

    /** The visible views that carry an id or show something, indented by depth. */
    private static void print(Resources res, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID) {
            try {
                line.append(res.getResourceEntryName(view.getId())).append(' ');
            } catch (Resources.NotFoundException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            int resId = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            if (resId != 0) {
                line.append("image ").append(res.getResourceEntryName(resId)).append(' ');
            }
        }
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(res, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
