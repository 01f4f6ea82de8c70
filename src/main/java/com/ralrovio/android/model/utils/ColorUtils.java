package com.ralrovio.android.model.utils;

import android.graphics.Color;

public class ColorUtils
{
    /**
     * The colour with its alpha replaced by the given one (0 to 255).
     */
    public static int addAlpha(int color, int alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
