/*
 * Draws a circular spinner that, once told the work is done, closes into a full circle and draws a
 * check mark, then notifies a listener. Flags choose what onDraw paints: spinning draws one arc
 * from startAngle + arcOffset with length sweepAngle, and circleShown draws the circle plus a
 * partial or complete check. Attaching or becoming visible starts a looping AnimatorSet of segment
 * animators that rewrite those angles. finishAnimation cancels that set and runs the fill
 * animator, whose end starts the check animator, whose end calls onAnimationSuccessFinished.
 * Detaching or hiding cancels whichever animators exist.
 */
package com.ralrovio.android.view.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

public class OCRSuccessProgressView extends View {

    /**
     * Implemented by the host to learn when the check mark has been fully drawn. The interface is
     * package-private, so only classes in this package can implement it.
     */
    interface SuccessAnimationListener {
        void onAnimationSuccessFinished();
    }

    private RectF bounds;            // Bounds for arc
    private Path arcPath;            // Default arc path

    private Path checkPath;
    private Path circlePath;
    private PathMeasure checkMeasure;

    /**
     * Circle centre as {x, y} in view pixels, placed inside the padding.
     */
    private float[] center;

    private int size;
    private float radius;
    private int strokeWidth;
    @ColorInt
    private int color;
    private Paint paint;

    private AnimatorSet animatorSet; // Set of animators
    /**
     * startAngle and arcOffset are kept separately and summed at draw time. Both climb past 360 as
     * segments advance, and canvas arcs treat those angles modulo 360.
     */
    private float startAngle;
    private float sweepAngle;
    private float arcOffset;            // Offset from default start angle

    private float progress = 0.0f;      // Progress for check mark animator [0,1]

    private int segmentCount;           // Number of segments to draw

    private ValueAnimator fillAnimator; // Animator for filling circular arc to full represents OK animation
    private ValueAnimator checkAnimator;// Check mark success animation

    private SuccessAnimationListener animationListener;
    private Path segmentPath;

    /**
     * In onDraw, spinning takes precedence over circleShown, and within the circle checkDrawing
     * takes precedence over checkDone.
     */
    private boolean spinning = false;
    private boolean circleShown = false;
    private boolean checkDrawing = false;
    private boolean checkDone = false;

    public OCRSuccessProgressView(Context context) {
        super(context);
        init();
    }

    public OCRSuccessProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OCRSuccessProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Standard Initializer.
     */
    protected void init() {
        // color and strokeWidth must be set before initPaint, because initPaint copies them into
        // the paint.
        paint         = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds        = new RectF();
        strokeWidth   = dpToPx(6);              // 6dp
        color         = Color.WHITE;          // Default color is white

        segmentCount  = 3;                    // Default number of segments
        startAngle    = -90;                  // Default start angle is -90 degrees (top)
        arcPath       = new Path();
        checkPath     = new Path();
        circlePath = new Path();
        center = new float[2];
        segmentPath = new Path();
        initPaint();                          // Init our watch spinner paint
    }

    @Override
    protected void onAttachedToWindow() {
        // The spinner starts as soon as the view is attached, without waiting for a visibility
        // change.
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinning) {
            canvas.drawArc(bounds, startAngle + arcOffset, sweepAngle, false, paint); //drawing arc
        } else if (circleShown) {
            circlePath.reset();
            circlePath.addCircle(center[0], center[1], radius, Path.Direction.CCW);
            canvas.drawPath(circlePath, paint);

            if (checkDrawing) {
                segmentPath.reset();
                // Draws only the first progress fraction of the check path. On a square view,
                // progress 0.5 covers the short first stroke (about a third of the total length)
                // and part of the long second stroke.
                float length = checkMeasure.getLength();
                checkMeasure.getSegment(0, progress * length, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            } else if (checkDone) {
                canvas.drawPath(checkPath, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical   = getPaddingTop() + getPaddingBottom();

        int width  = getMeasuredWidth() - paddingHorizontal;
        int height = getMeasuredHeight() - paddingVertical;
        // Example: 200 by 300 pixels with 10 px padding all round leaves 180 by 280, so size is
        // 180 and the view measures itself 200 by 200.
        size       = width < height ? width : height;      // Choose the smaller size (width x height) to fit inside the view

        setMeasuredDimension(size + paddingHorizontal, size + paddingVertical);
        updateBounds();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Recomputes the square side from the final size, which may differ from the one chosen in
        // onMeasure.
        size = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        updateBounds();


        int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight(), paddingTop = getPaddingTop(), paddingBottom = getPaddingBottom();
        int width_t = getWidth(), height_t = getHeight();
        // The >> 1 halves the inner width using integer division.
        center[0] = paddingLeft + ((width_t - paddingLeft - paddingRight) >> 1);
        center[1] = paddingTop + ((height_t - paddingTop - paddingBottom) >> 1);


        // The radius leaves a full stroke width on each side. For example, a 200 px inner square
        // with an 18 px stroke gives (200 - 36) >> 1 = 82 px.
        radius = Math.min((width_t - paddingRight - paddingLeft - strokeWidth * 2) >> 1, (height_t - paddingTop - paddingBottom - strokeWidth * 2) >> 1);

        RectF boundsRectF = new RectF(paddingLeft + strokeWidth, paddingTop + strokeWidth, width_t - strokeWidth - paddingRight, height_t - strokeWidth - paddingBottom);

        arcPath.arcTo(boundsRectF, 180, 0, true);

        checkPath.reset();
        // The check points sit at fixed fractions of the view size; on a 200 by 200 view they are
        // (40,100), (80,140) and (160,60).
        checkPath.moveTo((int) (width_t * 0.2f), (int) (height_t * 0.5f));     // Start Point
        checkPath.lineTo((int) (width_t * 0.4f), (int) (height_t * 0.7f));     // Middle point
        checkPath.lineTo((int) (width_t * 0.8f), (int) (height_t * 0.3f));     // End Point
        // Shifts the check so the view's midpoint lands on the padded content centre. With equal
        // padding on opposite sides, the offset is zero.
        checkPath.offset(center[0] - width_t / 2f, center[1] - height_t / 2f); // Middle onto the circle centre

        // The PathMeasure is rebuilt on every size change, so onDraw always slices the current
        // check path; passing false for forceClosed keeps the check open.
        checkMeasure = new PathMeasure(checkPath, false);


    }


    /** Start animations */
    public void startAnimation() {
         resetAnimation();
    }


    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 gives
        // 16.5 + 0.5 = 17 px.
        return (int) (dp * density + 0.5f);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Round caps and joins give rounded ends to the arc and a rounded corner to the check.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Reset all animations and start over from 0 */
    public void resetAnimation() {
        // Cancelling first means the old set's listener sees the cancel and does not restart
        // itself alongside the new set.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // Every cycle starts from a short 15 degree arc, the same length at which each segment
        // animator starts and ends.
        sweepAngle = 15.0f;

        animatorSet = new AnimatorSet();

        AnimatorSet lastAnimatorSet = null;
        // Chains the segment sets so each one begins after the previous. With three segments, one
        // cycle lasts about 3 × 1332 ms.
        for (int i = 0; i < segmentCount; i++) {
            final AnimatorSet segmentAnimator = createSegmentAnimator(i);
            AnimatorSet.Builder builder = animatorSet.play(segmentAnimator);
            if (lastAnimatorSet != null) {
                builder.after(lastAnimatorSet); //playing one by one
            }
            lastAnimatorSet = segmentAnimator;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            // A cancel also fires onAnimationEnd, so this flag stops a cancelled set from
            // restarting. An uncancelled end starts a fresh cycle, which makes the spinner loop
            // indefinitely.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled)
                    resetAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                spinning = true;
                circleShown = false;
            }
        });

        animatorSet.start();
    }

    /** Set OCR completed listener */
    public void setAnimationListener(SuccessAnimationListener listener) {
        this.animationListener = listener;
    }

    /** Set visibility of this view and start/stop animations */
    @Override
    public void setVisibility(int visibility) {
        // Only an actual change of visibility restarts or stops the animations, so repeated calls
        // with the same value leave a running spinner alone.
        int before = getVisibility();
        super.setVisibility(visibility);

        if (visibility != before) {
            if (visibility == VISIBLE) {
                resetAnimation();
            } else if (visibility == GONE || visibility == INVISIBLE) { //stop animation
                stopAnimation();
            }
        }
    }


    private void updateBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // The arc bounds are the padded square inset by one stroke width, so the stroke is not cut
        // off at the edges.
        bounds.set(paddingLeft + strokeWidth, paddingTop + strokeWidth, paddingLeft + size - strokeWidth, paddingTop + size - strokeWidth);
    }

    /**
     * Cancelling the set marks its listener as cancelled, so it does not restart. Nulling the
     * field keeps stopAnimation from cancelling it again.
     */
    public void finishAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        startFillingAnimation();

    }

    /**
     * It is used to fill empty prograss in circle path faster, the reason of using this animation is to get
     * full circle, as after completion of spinner animation, some part of circle still remaining,
     * so this animation is used to fill that missing part of circle represents loading 100% completed.
     */
    public void startFillingAnimation() {
        Log.d("TESTVIEW", "startFillingAnimation: " + (startAngle+arcOffset));

        // The sweep grows from its current length to 360, closing the circle from the current start.
        fillAnimator = ValueAnimator.ofFloat(sweepAngle, 360);
        // The fill always takes 600 ms, however much of the circle is still missing.
        fillAnimator.setDuration(600);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fillAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                spinning = true;
                circleShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the fill ends normally, circle mode takes over and the check mark starts.
                // spinning must be false first, or startCheckAnimation returns early.
                spinning = false;
                circleShown = true;
                if (!cancelled)
                    startCheckAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fill jumps straight to the finished look, a full circle with the
                // complete check. The end callback that follows then skips the check animation.
                cancelled = true;
                spinning = false;
                circleShown = true;
                checkDrawing = false;
                checkDone = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fillAnimator.start();
    }

    /**
     * It is used to stop all animations of views and also nullifying all values of all animators.
     */
    public void stopAnimation() {
        // Each animator is cancelled before being dropped, so its listener sees the cancel and
        // does not chain into the next stage.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (fillAnimator != null) {
            if (fillAnimator.isRunning()) {
                fillAnimator.cancel();
            }
            fillAnimator = null;
        }

        if (checkAnimator != null) {
            if (checkAnimator.isRunning()) {
                checkAnimator.cancel();
            }
            checkAnimator = null;
        }
    }


    private AnimatorSet createSegmentAnimator(int index) {
        // With segmentCount 3, angle = 720/3 + 15 = 255 and singleGap = 720/3 = 240 (integer
        // division before conversion to float). Each of the four animators runs for 4000/3/2 = 666
        // ms.
        float angle = (360f * (segmentCount - 1)) / segmentCount + 15.0f;
        float startFrom = -90;      // Always starts from top
        float singleGap = (360*2)/segmentCount;

        // Segment index i bases its start at -90 + 240i degrees, so the three segments step
        // through -90, 150 and 390.
        float angleTo = startFrom + (index * (angle - 15.0f));
        ValueAnimator segmentAnimator   = ValueAnimator.ofFloat(15, angle);
        segmentAnimator.setDuration(4000 / segmentCount / 2);
        segmentAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        segmentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // In the first phase, the arc grows from 15 to 255 degrees while the whole arc drifts 120
        // degrees forward (from 240i to 240i + 120).
        ValueAnimator arcAnimator = ValueAnimator.ofFloat(singleGap * index, (singleGap * index) + singleGap/2);
        arcAnimator.setDuration(4000 / segmentCount / 2);
        arcAnimator.setInterpolator(new LinearInterpolator());
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcOffset = (float) animation.getAnimatedValue();
            }
        });

        // In the second phase, the tail (startAngle + arcOffset) moves 240 + 120 = 360 degrees
        // while the head moves only the 120 degree offset drift. The sweep, angle - (startAngle -
        // angleTo), therefore shrinks from 255 back to 15.
        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(angleTo, angleTo + angle - 15);
        startAngleAnimator.setDuration(4000 / segmentCount / 2);
        startAngleAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                sweepAngle = angle - startAngle + angleTo;
                invalidate();
            }
        });

        // Creating arc offset animator segment animator (rotates here and there)
        ValueAnimator arcOffsetAnimator = ValueAnimator.ofFloat(singleGap * index + (singleGap)/2, (singleGap* (index+1)));
        arcOffsetAnimator.setDuration(4000 / segmentCount / 2);
        arcOffsetAnimator.setInterpolator(new LinearInterpolator());
        arcOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcOffset = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(segmentAnimator).with(arcAnimator);
        // Phase two starts after phase one. At the end of segment 2, startAngle is 630 and
        // arcOffset is 720, equal modulo 360 to the next cycle's -90 and 0, so the loop shows no
        // jump.
        set.play(startAngleAnimator).with(arcOffsetAnimator).after(arcAnimator);

        return set;
    }


    private void startCheckAnimation() {
        // Prevents a second check animation from starting, and prevents the check from drawing
        // while the view is still in spinner mode.
        if (checkDrawing || spinning)
            return;

        checkAnimator = ValueAnimator.ofFloat(0, 1);
        checkAnimator.setDuration(600);
        // updateListener copies the 0 to 1 fraction into progress, which onDraw scales by the
        // check path length.
        checkAnimator.addUpdateListener(updateListener);
        checkAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {
                checkDrawing = true;
                checkDone = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                checkDrawing = false;
                checkDone = true;
                // animationListener must be set before the check finishes, because it is called
                // here without a null check.
                if (!cancelled)
                    animationListener.onAnimationSuccessFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling leaves the finished check showing, and the flag suppresses the
                // success callback that onAnimationEnd would otherwise send.
                cancelled = true;
                checkDrawing = false;
                checkDone = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        checkAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Ignore updates from an animator that is not running
            if (!animator.isRunning())
                return;

            progress = Float.parseFloat(String.valueOf(animator.getAnimatedValue()));

            invalidate();
        }
    };
}
