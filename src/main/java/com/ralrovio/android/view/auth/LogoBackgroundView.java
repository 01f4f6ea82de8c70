/*
 * Paints one large radial gradient circle in three resource colors around a center set through
 * setGradientCenter, with the screen height in pixels as its radius. Until that call the view
 * draws only what its parent class draws. Each call clears the shader, and onDraw rebuilds it at
 * the new center on its next pass. The center's x comes from the view width, so the call is
 * meaningful only after layout.
 */
package com.ralrovio.android.view.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

public class LogoBackgroundView extends View {

    Paint paint = null;
    private RadialGradient gradientShader;
    private int radius; // radius of the big gradient circle
    /**
     * -1 marks the center as unset, and onDraw skips the circle while either coordinate holds it.
     */
    private int centerX = -1;
    private int centerY = -1;
    private int[] colors;
    private float[] stopPositions;

    public LogoBackgroundView(Context context) {
        super(context);
        initialize();
    }

    public LogoBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LogoBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    public LogoBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        colors = new int[]{ContextCompat.getColor(getContext(), R.color.logoColor1), ContextCompat.getColor(getContext(), R.color.logoColor2),
                ContextCompat.getColor(getContext(), R.color.logoColor3)};
        // Stops pair with colors by index: the first color sits at the center, the second at 35%
        // of the radius, and the third at the edge; CLAMP keeps the third color beyond the edge.
        stopPositions = new float[]{0f, .35f, 1f};
        // On a display 1920 pixels tall the radius is 1920, so the middle stop falls 672 pixels
        // from the center.
        radius = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * top is a pixel offset, and the center lands 84 dp below it. Before layout getWidth returns
     * 0, which puts the center at x 0.
     */
    public void setGradientCenter(int top) {
        this.centerX = this.getWidth()/2;
        this.centerY = (int) (top + MetricsUtils.convertDpToPixel(84));
        // Dropping the shader forces onDraw to build a new one for the new center.
        this.gradientShader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // hide view until top and width values become available
        if (this.centerX!=-1 && this.centerY != -1) {
            // Built on the first draw after the center is set, then reused on later draws.
            if (gradientShader == null) {
                gradientShader = new RadialGradient(centerX, centerY, radius, colors, stopPositions, Shader.TileMode.CLAMP);
                paint.setShader(gradientShader);
            }
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
