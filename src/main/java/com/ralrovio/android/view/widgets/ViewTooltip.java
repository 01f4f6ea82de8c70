/*
 * Shows a text bubble whose arrow points at an anchor view, by adding one TooltipView to the
 * activity's decor view. The builder methods only set fields on that TooltipView. show attaches it
 * and then places it beside the anchor, which also starts the optional hide timer. The view paints
 * its bubble and arrow as one Path and makes its measured height taller by the arrow height.
 * remove takes it off the window and tells the hide listener.
 */
package com.ralrovio.android.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text bubble with an arrow pointing at a view, shown above or below it over the activity's
 * window, built step by step: ViewTooltip.on(activity, view).text(...)...show().
 */
public class ViewTooltip {

    public enum Position {
        TOP,
        BOTTOM
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final Activity activity;
    private final View anchor;
    private final TooltipView tooltipView;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        this.tooltipView = new TooltipView(activity);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip corner(int corner) {
        tooltipView.corner = corner;
        return this;
    }

    /**
     * The duration is in milliseconds. It only counts if set before placement, because placeAt
     * posts the hide at that moment.
     */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        tooltipView.autoHide = autoHide;
        tooltipView.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        tooltipView.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip position(Position position) {
        tooltipView.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.textView.setText(text);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.textView.setTextColor(color);
        return this;
    }

    public ViewTooltip color(int color) {
        tooltipView.paint.setColor(color);
        return this;
    }

    public ViewTooltip arrowHeight(int height) {
        tooltipView.arrowHeight = height;
        return this;
    }

    public ViewTooltip arrowWidth(int width) {
        tooltipView.arrowWidth = width;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        tooltipView.listenerHide = listener;
        return this;
    }

    /**
     * Adds the bubble to the window, placed once it is measured.
     */
    public TooltipView show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The layout only pins the bubble to the top-start corner. Its actual spot comes from the
        // translation that placeAt sets.
        decor.addView(tooltipView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // The bubble is placed in a posted run because its width and height are still zero until
        // it has been measured and laid out inside the decor view.
        tooltipView.post(new Runnable() {
            @Override
            public void run() {
                tooltipView.placeAt(anchor, decor);
            }
        });
        return tooltipView;
    }

    public static class TooltipView extends FrameLayout {

        private final TextView textView;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * BOTTOM puts the bubble under the anchor with the arrow on its top edge pointing up. TOP
         * is the reverse.
         */
        private Position position = Position.BOTTOM;
        private int corner = 0;
        /**
         * The arrow sizes are raw pixels, not dp.
         */
        private int arrowHeight = 15;
        private int arrowWidth = 15;
        private boolean autoHide = true;
        private long duration = 4000;
        private boolean clickToHide = false;
        private ListenerHide listenerHide;
        /** Where the arrow tip is along the bubble's width, in pixels. */
        private float arrowX;

        /**
         * Held in a field so that remove can cancel this same pending run when the bubble closes
         * earlier.
         */
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                remove();
            }
        };

        public TooltipView(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default. Without this call, the bubble and arrow would
            // never be painted.
            setWillNotDraw(false);
            paint.setColor(Color.BLACK);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            // 12 dp of padding turned into pixels by the display density; for example, density 3
            // gives 36 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickToHide) {
                        remove();
                    }
                }
            });
        }

        void placeAt(View anchor, ViewGroup parent) {
            int[] anchorOnScreen = new int[2];
            int[] parentOnScreen = new int[2];
            anchor.getLocationOnScreen(anchorOnScreen);
            parent.getLocationOnScreen(parentOnScreen);
            // Both locations are screen coordinates. Subtracting them gives the anchor's offset
            // inside the decor view, which is what the translation is measured from.
            float anchorX = anchorOnScreen[0] - parentOnScreen[0];
            float anchorY = anchorOnScreen[1] - parentOnScreen[1];
            float anchorCenter = anchorX + anchor.getWidth() / 2f;
            float x = anchorCenter - getWidth() / 2f;
            // The bubble is centred on the anchor and then clamped to the parent's width. Example:
            // anchor centre 50, bubble width 200, parent 1080 gives x = -50, which is clamped to
            // 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            float y = position == Position.TOP ? anchorY - getHeight() : anchorY + anchor.getHeight();
            setTranslationX(x);
            setTranslationY(y);
            // The anchor centre in the bubble's own coordinates, so the arrow still points at the
            // anchor after clamping. In the example above it becomes 50 - 0 = 50.
            arrowX = anchorCenter - x;
            invalidate();
            if (autoHide) {
                postDelayed(hideRunnable, duration);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            boolean top = position == Position.TOP;
            // With the arrow on top, the text moves down by the arrow height and leaves that strip
            // free for the arrow.
            textView.setTranslationY(top ? 0 : arrowHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The FrameLayout measured only the text, so the arrow height is added to cover text
            // plus arrow.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + arrowHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            boolean top = position == Position.TOP;
            float bubbleTop = top ? 0 : arrowHeight;
            float bubbleBottom = top ? getHeight() - arrowHeight : getHeight();
            // Until placeAt has set arrowX it is 0, and the arrow is then drawn at the bubble's
            // centre.
            float tipX = arrowX > 0 ? arrowX : getWidth() / 2f;
            path.reset();
            // The triangle goes into the same path as the rounded rectangle and uses the same
            // paint, so bubble and arrow fill as one shape.
            path.addRoundRect(new RectF(0, bubbleTop, getWidth(), bubbleBottom), corner, corner, Path.Direction.CW);
            if (top) {
                path.moveTo(tipX - arrowWidth / 2f, bubbleBottom);
                path.lineTo(tipX, getHeight());
                path.lineTo(tipX + arrowWidth / 2f, bubbleBottom);
            } else {
                path.moveTo(tipX - arrowWidth / 2f, bubbleTop);
                path.lineTo(tipX, 0);
                path.lineTo(tipX + arrowWidth / 2f, bubbleTop);
            }
            path.close();
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }

        /**
         * Takes the bubble off the window and tells the hide listener; nothing if already gone.
         */
        public void remove() {
            removeCallbacks(hideRunnable);
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
                // The listener fires only when the bubble was attached, so a second remove does
                // not report again.
                if (listenerHide != null) {
                    listenerHide.onHide(this);
                }
            }
        }
    }
}
