package com.ralrovio.android.model.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The shake that marks a rejected entry.
 */
public class AnimationUtils
{
    /**
     * Shakes the view sideways (horizontal) or up and down a few times; a null view is ignored.
     */
    public static void shakeView(Context context, View view, boolean horizontal, Animation.AnimationListener listener)
    {
        if (view == null) {
            return;
        }
        float offset = MetricsUtils.convertDpToPixel(8);
        Animation shake = horizontal
                ? new TranslateAnimation(0, offset, 0, 0)
                : new TranslateAnimation(0, 0, 0, offset);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setAnimationListener(listener);
        view.startAnimation(shake);
    }
}
