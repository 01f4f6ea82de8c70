package com.ralrovio.android.model.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/px conversion with the display metrics of the application, set by init() at start; until
 * then the system metrics are used.
 */
public class MetricsUtils
{
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static void init(Context context)
    {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp)
    {
        return dp * displayMetrics.density;
    }

    public static float convertPixelsToDp(float px)
    {
        return px / displayMetrics.density;
    }
}
