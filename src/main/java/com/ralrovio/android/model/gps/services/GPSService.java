/*
 * Runs location tracking as a started service. On creation it rebuilds the active trip's distance
 * from its stored legs and starts a GPSManager that reports back to onLocationChanged. Each fix
 * that passes the accuracy and distance checks is added to the running total, saved through
 * dataManager as the next numbered trip coordinate, and broadcast locally. The start action
 * switches between foreground mode, which shows notification id 10, and background mode. The
 * notification text is refreshed only while in foreground mode.
 */
package com.ralrovio.android.model.gps.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.BaseService;
import com.ralrovio.android.model.gps.GPSManager;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.view.initial.InitialActivity;

import java.util.Collections;
import java.util.List;

public class GPSService extends BaseService implements GPSManager.LocationChangedListener {

    /**
     * Both constants hold the same string, so the extra key equals the action name.
     */
    public static final String NEW_LOCATION_LOCATION = "new_location_available";
    public static final String NEW_LOCATION_ACTION = "new_location_available";
    public static final String ACTION_START_FOREGROUND = "action_start_foreground";
    public static final String ACTION_STOP_FOREGROUND = "action_stop_foreground";
    public static final String TAG = "GPSService";
    public static String LOCATION_SERVICE_CHANNEL = "location_service_channel";


    private GPSManager gpsManager = null;
    private boolean foreground;
    private double totalDistance;

    /**
     * Background mode uses the stop-foreground action: it removes the foreground notification, and
     * tracking keeps running.
     */
    public static void startBackgroundService(Context ctx) {
        Intent intent = new Intent(ctx, GPSService.class);
        intent.setAction(ACTION_STOP_FOREGROUND);
        ctx.startService(intent);
    }

    public static void startForegroundService(Context ctx) {
        Intent intent = new Intent(ctx, GPSService.class);
        intent.setAction(ACTION_START_FOREGROUND);
        ctx.startService(intent);
    }


    /**
     * Without an action, onStartCommand leaves the current foreground state unchanged.
     */
    public static void startService(Context ctx) {
        Intent intent = new Intent(ctx, GPSService.class);
        ctx.startService(intent);
    }

    public static void stopService(Context ctx) {
        try {
            Intent intent = new Intent(ctx, GPSService.class);
            ctx.stopService(intent);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 10 matches the startForeground and notify id, so the trip notification is removed
            // along with the service; any exception here is only logged.
            mNotificationManager.cancel(10);
        } catch (Exception ex) {
            Log.e(TAG, "stopService: " + ex.toString(), ex);
        }

    }

    /**
     * Creates at most one manager per service instance, with this service as its listener.
     */
    private void startGpsManager() {
        if (gpsManager == null) {
            gpsManager = new GPSManager(this.getApplicationContext(), this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // sum up the distance already covered by the active trip
        Trip activeTrip = dataManager.getActiveTrip();

        // A new service instance starts at zero, so the distance already stored is rebuilt by
        // summing the gaps between consecutive legs. With no active trip there is none.
        totalDistance = 0;
        float[] results = new float[1];
        List<TripCoordinate> coordinates = activeTrip != null ? activeTrip.getLegs() : Collections.<TripCoordinate>emptyList();
        for (int i = 0; i < coordinates.size(); i++) {
            TripCoordinate coordinate = coordinates.get(i);
            if (i > 0) {
                TripCoordinate previousCoordinate = coordinates.get(i-1);
                Location.distanceBetween(previousCoordinate.getLatitude(), previousCoordinate.getLongitude(),
                        coordinate.getLatitude(), coordinate.getLongitude(), results);
                totalDistance += (double) results[0];
            }
        }
            // Tracking starts in onCreate and not on each start command, so repeated startService
            // calls do not register updates again.
            startGpsManager();
            gpsManager.startTracking();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Unregisters the same callback that onCreate registered.
        gpsManager.stopTracking();
        super.onDestroy();
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Fixes without an accuracy value, or worse than 150 m, are dropped. Once a trip has two
        // or more coordinates the limit tightens to 100 m, so a 120 m fix is kept only as the
        // first or second coordinate.
        if (!location.hasAccuracy() || location.getAccuracy() > 150) {
            return;
        }

        Trip activeTrip = dataManager.getActiveTrip();
        if (activeTrip != null) {

            float[] results = new float[1];
            List<TripCoordinate> coordinates = dataManager.getTripCoordinates(activeTrip.getId());
            if (coordinates.size() > 1 && location.getAccuracy() > 100) return;

            if (coordinates.size() > 0) {
                TripCoordinate lastCoordinate = coordinates.get(coordinates.size() - 1);
                // The fix is measured only against the most recently stored coordinate. A fix less
                // than 5 m away is dropped without adding to totalDistance, and a trip's first fix
                // adds nothing.
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), lastCoordinate.getLatitude(), lastCoordinate.getLongitude(), results);
                // only add if new coordinate is at least 5 metres away
                if (results[0] < 5) {
                    return;
                } else {
                    totalDistance += results[0];
                }
            }

            // The notification is refreshed before the save, so the distance it shows already
            // includes this fix.
            updateNotification();

            // Leg numbers are 1-based and follow the stored count: with 3 coordinates saved, this
            // fix becomes leg 4.
            long legIndex = dataManager.getTripCoordinatesCount(activeTrip.getId());
            dataManager.saveGpsLocation(location, activeTrip.getId(), (int) (legIndex + 1));

            // The local broadcast reaches only receivers in this app that are registered for
            // NEW_LOCATION_ACTION, and it carries the Location as an extra.
            Intent intent = new Intent(NEW_LOCATION_ACTION);
            intent.putExtra(NEW_LOCATION_LOCATION, location);
            LocalBroadcastManager.getInstance(GPSService.this).sendBroadcast(intent);
        }
    }

    private void updateNotification() {
        if (foreground) {
            Notification notification = buildNotification();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(10, notification);
        }
    }

    private Notification buildNotification() {
        Intent myIntent = new Intent(this, InitialActivity.class);
        myIntent.setData(Uri.parse("acubizone://map"));
        // Request code 11 with flags 0 identifies this PendingIntent; tapping the notification
        // opens InitialActivity with the URI as its data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 11, myIntent, 0);
        // The distance is shown in kilometres, so 2350 m passes 2.35 to the format string.
        return new NotificationCompat.Builder(this, LOCATION_SERVICE_CHANNEL)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.drawable.ic_square_logo)
                .setContentTitle(getText(R.string.automatic_mileage_active))
                .setContentText(getString(R.string.active_trip_distance, (totalDistance / 1000)))
                .setContentIntent(pendingIntent)
                .build();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // a sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // A null action matches neither branch, because both constants are non-null.
        if (TextUtils.equals(action, ACTION_START_FOREGROUND)) {
            // updateNotification checks the foreground flag before reposting id 10, so it reposts
            // only after this branch has run.
            startForeground(10, this.buildNotification());
            foreground = true;
        } else if (TextUtils.equals(action, ACTION_STOP_FOREGROUND)) {
            stopForeground(true);
            foreground = false;
        }

        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart delivers a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start and stop the service.
        return null;
    }


}
