package com.ralrovio.android.model.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageUtils
{
    public static final String MENU_PAY_PACKAGE = "com.menucard.dk";

    /**
     * Checks if application is already installed or not.
     *
     * @param packageName unique name which identifies application
     * @return true if application is installed on device, false otherwise
     */
    public static boolean isApplicationInstalled(Context context, String packageName)
    {
        try {
            // Flags 0 asks for no extra package details. On Android 11 and later, a package not
            // visible to this app also throws here and counts as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "isApplicationInstalled: " + e.toString(), e);
            return false;
        }
    }
}
