/*
 * Looks for a service among those the ActivityManager lists as running, matching on the full class
 * name.
 */
package com.ralrovio.android.model.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServicesUtils
{
    /**
     * Whether the given service class of this app is running now.
     */
    @SuppressWarnings("deprecation")
    public static boolean isGPSServiceRunning(Context context, Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list; the first match returns true, and no manager
        // or no match gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
