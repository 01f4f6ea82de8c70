/*
 * Draws a check mark that grows along its own path. startLineAnim runs a 0 to 1 ValueAnimator
 * whose updates store the fraction in progress and invalidate, and onDraw draws that fraction of
 * checkPath as measured by pathMeasure. onSizeChanged builds the check shape from the view's width
 * and height, so the view has to be laid out before the animation can draw. The animator's start,
 * end and cancel callbacks set the animating and finished flags, which decide whether onDraw
 * paints a partial path, the whole check or nothing. Hiding or detaching the view cancels a
 * running animation through stopAnimation.
 */
package com.ralrovio.android.view.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class CheckMarkSuccessView extends View {
    private int strokeWidth;
    private int size;
    private RectF bounds;
    private Paint paint;
    private Path circlePath;
    private Path checkPath;
    private Path segmentPath;
    private PathMeasure pathMeasure;

    /**
     * Recreated on each startLineAnim; null before the first start and after stopAnimation.
     */
    private ValueAnimator animator;
    private SuccessListener listener;


    @ColorInt
    private int color;
    /**
     * Fraction of the check path to draw, from 0 to 1, written only by updateListener.
     */
    private float progress = 0;
    /**
     * Together with finished, selects what onDraw paints: a growing segment, the full check, or
     * nothing while both are false before the first run.
     */
    private boolean animating = false;
    private boolean finished = false;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Updates that arrive once the animator has stopped running are skipped, so progress
            // keeps its last value.
            if (!animation.isRunning()) {
                return;
            }
            // getAnimatedValue yields a Float here because the animator is built with ofFloat(0,
            // 1).
            progress = Float.parseFloat(String.valueOf(animation.getAnimatedValue()));
            invalidate();
        }
    };

    public CheckMarkSuccessView(Context context) {
        super(context);
        init();
    }

    public CheckMarkSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckMarkSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dpToPx(float dps) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25, cast to
        // 16.
        return (int) (dps * scale + 0.5f);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Insets bounds from the square side size by padding plus stroke width, using left and top
     * padding for both ends; size must already be set by onMeasure or onSizeChanged.
     */
    private void updateBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        bounds.set(
                paddingLeft + strokeWidth,
                paddingTop + strokeWidth,
                size - paddingLeft - strokeWidth,
                size - paddingTop - strokeWidth);
    }


    /**
     * Called from every constructor; strokeWidth and color are set before initPaint because the
     * paint copies both when it is built.
     */
    protected void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        strokeWidth = dpToPx(6);
        color = Color.WHITE;

        circlePath = new Path();
        checkPath = new Path();
        segmentPath = new Path();
        initPaint();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            segmentPath.reset();
            // Draws the first progress share of the path length: in a 100x100 view the legs are
            // about 28.3 and 56.6 px long, so at progress 0.5 the distance is about 42.4, which
            // completes the first leg and runs about 14.1 px into the second.
            float distance = progress * pathMeasure.getLength();
            pathMeasure.getSegment(0, distance, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
        } else if (finished) {
            canvas.drawPath(checkPath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        w -= paddingWidth;
        h -= paddingHeight;
        int size = w < h ? w : h;
        this.size = size;
        setMeasuredDimension(size + paddingWidth, size + paddingHeight);
        updateBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Here size is the smaller full dimension including padding, unlike the content-only size
        // that onMeasure stores.
        size = w < h ? w : h;
        updateBounds();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        RectF finalRect = new RectF(paddingLeft + strokeWidth, paddingTop + strokeWidth,
                width - strokeWidth - paddingRight, height - strokeWidth - paddingBottom);

        circlePath.arcTo(finalRect, 180, 0, true);

        checkPath.reset();
        // Check points are fractions of the full width and height, not of the padded bounds: a
        // 100x100 view gives (20,50), (40,70) and (80,30).
        checkPath.moveTo((int) (width * .2f), (int) (height * .5f));
        checkPath.lineTo((int) (width * .4f), (int) (height * .7f));
        checkPath.lineTo((int) (width * .8f), (int) (height * .3f));
        // Rebuilt on every size change so onDraw measures the current shape; false leaves the path
        // open, so its length covers only the two strokes.
        pathMeasure = new PathMeasure(checkPath, false);
    }

    public void setAnimationListener(SuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is read before the super call so that an unchanged value returns early
        // without stopping anything.
        int curVisibility = getVisibility();
        super.setVisibility(visibility);

        if (visibility == curVisibility) {
            return;
        }

        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        }

    }

    // The listener must be set before starting; it is notified when the animation ends
    public void startLineAnim() {

        // A call made while the animation runs is ignored rather than restarting it.
        if (animating) {
            return;
        }

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.addUpdateListener(updateListener);
        animator.addListener(
                new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        finished = false;
                    }

                    // 1º - Primeiro terminar a animacao
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        finished = true;

                        // 2º executar a função do callback
                        listener.onAnimationSuccessFinished();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancel leaves the view finished; ValueAnimator also calls
                        // onAnimationEnd after onAnimationCancel, so the listener is reached on a
                        // cancel as well.
                        animating = false;
                        finished = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );

        animator.start();
    }

    /**
     * Can be called repeatedly: once the animator is cancelled its reference is dropped, and later
     * calls see null.
     */
    public void stopAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }

    /**
     * Package-private callback for the end of the check animation.
     */
    interface SuccessListener {
        void onAnimationSuccessFinished();
    }
}
