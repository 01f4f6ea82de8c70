/*
 * Draws a pie from its PieData in onDraw. Most setters only store an option, and only setData,
 * setCenterText, setRotationAngle and highlightValues call invalidate. Each draw fits the pie
 * inside the padding and extra offsets, then paints the slices, the hole, the value labels and the
 * centre text in that order.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served here.
 * A View that draws the pie of the data it is given: slices clockwise from the rotation angle,
 * sized by the absolute entry values, a hole (a percentage of the radius) and a centre text.
 * With no data it shows the no-data text. It does not handle touches, rotation, highlighting,
 * legend or description; the app switches those off.
 */
public class PieChart extends View {

    private PieData data;
    private String noDataText = "No chart data available.";
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean touchEnabled = true;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private CharSequence centerText = "";
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(12f * density);
        centerTextPaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(13f * density);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    /** Values are drawn as percentages of the total when set. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /** Entries carry no labels here; the flag is kept for the caller. */
    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    /**
     * The value is only stored. MPAndroidChart uses it to slow a flung spin, which this view never
     * performs.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        offsetLeft = left * density;
        offsetTop = top * density;
        offsetRight = right * density;
        offsetBottom = bottom * density;
    }

    /** Highlighting is not drawn here, so this only redraws (null clears all highlights). */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);

        if (data == null || data.getDataSet() == null) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, cx, cy, centerTextPaint);
            }
            return;
        }

        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (total > 0f) {
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntries().size(); i++) {
                float sweep = Math.abs(set.getEntries().get(i).getValue()) / total * 360f;
                if (sweep > 0f) {
                    slicePaint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, slicePaint);
                }
                angle += sweep;
            }
        }

        float holePx = drawHole ? radius * holeRadius / 100f : 0f;
        if (drawHole) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holePx, holePaint);
        }

        if (total > 0f && set.isDrawValuesEnabled()) {
            valuePaint.setColor(data.getValueTextColor());
            float labelRadius = (radius + holePx) / 2f;
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntries().size(); i++) {
                float value = set.getEntries().get(i).getValue();
                float sweep = Math.abs(value) / total * 360f;
                if (sweep > 0f) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    String text = usePercentValues
                            ? String.format("%.1f %%", Math.abs(value) / total * 100f)
                            : String.format("%.1f", value);
                    canvas.drawText(text, cx + (float) (labelRadius * Math.cos(middle)),
                            cy + (float) (labelRadius * Math.sin(middle)), valuePaint);
                }
                angle += sweep;
            }
        }

        if (drawHole && centerText.length() > 0) {
            String[] lines = centerText.toString().split("\n");
            float lineHeight = centerTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.descent() + centerTextPaint.ascent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, centerTextPaint);
                y += lineHeight;
            }
        }
    }
}
