package com.ralrovio.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the app as a whole comes to the foreground (its first started activity) and goes to
 * the background (its last started activity stops, which is handed to the listeners).
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground(Activity activity);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private int startedActivities;
    /**
     * Set when the last started screen stopped only to be recreated (rotation), so its restart
     * is no return to the foreground.
     */
    private boolean wasRecreated;

    public ForegroundDetector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !wasRecreated) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        wasRecreated = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            // A screen stopped only to be recreated (rotation) does not send the app to the
            // background.
            wasRecreated = activity.isChangingConfigurations();
            if (!wasRecreated) {
                for (Listener listener : listeners) {
                    listener.onBecameBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
