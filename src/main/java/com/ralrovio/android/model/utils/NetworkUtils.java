/*
 * Both checks read the active network from ConnectivityManager; with no manager or no active
 * network they return false.
 */
package com.ralrovio.android.model.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks behind the "only over Wi-Fi" setting and the offline handling.
 */
public class NetworkUtils
{
    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiAvailable(Context context)
    {
        NetworkInfo info = activeNetwork(context);
        // Needs the active network to be connected and of Wi-Fi type; a connected mobile network
        // gives false here but true in isNetworkAvailable.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
