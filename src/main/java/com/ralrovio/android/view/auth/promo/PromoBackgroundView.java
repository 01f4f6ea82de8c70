/*
 * Draws a disc filled with a three-colour radial gradient, centred in the view. Every constructor
 * calls initialize, which sets the paint, colours, colour stops and radius that onDraw uses.
 * onDraw builds the gradient the first time it runs, from the view's size at that moment, and then
 * draws the circle.
 */
package com.ralrovio.android.view.auth.promo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;

public class PromoBackgroundView extends View {
    Paint paint = null;
    private int[] colors;
    private float[] stops;
    private float radius;

    /**
     * Created on the first onDraw and reused after that, so the centre stays where it was set on
     * that first draw.
     */
    private RadialGradient gradient;

    public PromoBackgroundView(Context context) {
        super(context);
        initialize();
    }

    public PromoBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PromoBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PromoBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.logoColor1),
                ContextCompat.getColor(getContext(), R.color.logoColor2),
                ContextCompat.getColor(getContext(), R.color.logoColor3)};
        // Each stop pairs with the colour at the same index. The first colour is at the centre,
        // the second at 35% of the radius and the third at the edge. For example, with a radius of
        // 2000px the middle colour sits 700px from the centre.
        stops = new float[]{0.0f, 0.35f, 1.0f};
        // The radius is the display height in pixels, not the view's own size.
        radius = getResources().getDisplayMetrics().heightPixels;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gradient == null) {
            // With CLAMP, everything beyond the radius keeps the last colour.
            gradient = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, radius, colors, stops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);

    }

}
