/*
 * Draws a circular progress view: an arc spins in a loop until finishAnimation is called, then
 * grows into a full circle and traces a check mark inside it. Animator update listeners write the
 * shared fields startAngle, sweepAngle, rotation and progress, then call invalidate. The flags
 * arcPhase, circlePhase, checkPhase and checkDone choose what onDraw paints. Attaching to the
 * window or becoming visible starts the loop through resetAnimation, and detaching or hiding stops
 * every animator. onSizeChanged builds center, radius, the check path and its PathMeasure, which
 * the check phase reads.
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

import java.util.ArrayList;

/**
 * Class to draw progress indeterminate round progress view which ends
 * with a filled circle and an animated check mark
 */
public class SuccessProgressView extends View {

    /**
     * Single stroke paint shared by the arc, the circle and the check mark, so all three get the
     * same color, width and round caps.
     */
    private Paint paint;
    private Path arcPath;
    private Path checkPath;
    private Path circlePath;
    private Path partialCheckPath;
    private RectF bounds;

    /**
     * Angle added to startAngle in onDraw. Over one full loop it runs linearly from 0 to 720, and
     * 720 is a whole number of turns, so the restart at 0 does not jump.
     */
    private float rotation;
    private float startAngle;
    /**
     * Arc length in degrees, drawn clockwise from startAngle plus rotation. It ranges from 15 to
     * 255 while spinning and ends at 360 after the fill.
     */
    private float sweepAngle;
    /**
     * Number of segments in one loop. It divides both the loop duration and the angle spans in
     * createSegmentAnimator.
     */
    private int segmentCount;

    /* Circle progress stroke width */
    private int strokeWidth;

    /* Drawn progress circle size */
    private int size;

    /* Progress circle color */
    @ColorInt
    private int color;

    /* Indeterminate progress animation */
    private AnimatorSet animatorSet;

    /**
     * Kept in fields so stopAnimation can cancel them while they run.
     */
    private ValueAnimator checkAnimator;
    private ValueAnimator fillAnimator;

    /**
     * checkDone makes onDraw paint the whole check path, and checkPhase makes it paint only the
     * part given by progress.
     */
    private boolean checkDone;
    private boolean arcPhase;
    private boolean checkPhase;
    private boolean circlePhase;
    /**
     * Center x and y of the content area, set in onSizeChanged.
     */
    private float[] center;
    private float radius;
    /**
     * Fraction, from 0 to 1, of the check path length to draw. Only updateListener writes it.
     */
    private float progress = 0f;

    /**
     * Measures the check path so onDraw can cut out a growing prefix of it.
     */
    private PathMeasure checkMeasure;
    private AnimationSuccessListener listener;

    public SuccessProgressView(Context context) {
        super(context);
        init();
    }

    public SuccessProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuccessProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Create animator set to draw arc animation for one segment
     *
     * @param segmentOrder   Order of segment in sequence
     * @return Animator set with animation for one segment
     */
    private AnimatorSet createSegmentAnimator(float segmentOrder) {

        /* Array of animators in set */
        ArrayList<Animator> animators = new ArrayList<>();

        /* General animation duration */
        int duration = 4000 / segmentCount / 2;

        /* Generate geometry values which may vary from segment order */
        final float startNormal = 15;
        // With 3 segments this gives 2 * 360 / 3 + 15 = 255, and diff is 240.
        final float endNormal = (segmentCount - 1) * 360.0f / segmentCount + startNormal;
        final float diff = endNormal - startNormal;
        final float partDuration = 1.0f;
        // Each segment's tail starts 240 degrees further on: order 0 gives -90 to 150, order 1
        // gives 150 to 390, order 2 gives 390 to 630.
        final float startSegment = diff * segmentOrder - 90;
        final float endSegment = startSegment + diff;

        /* Swipe for segment */
        {
            /* Initial value is start of segment and we increase swipe first half of segment duration */
            ValueAnimator sweepHalfAnimator = ValueAnimator.ofFloat(startNormal, endNormal);
            // With 3 segments, duration is 4000 / 3 / 2 = 666 ms in integer arithmetic, so one
            // segment lasts about 1.3 s and one loop about 4 s.
            sweepHalfAnimator.setDuration(duration);
            sweepHalfAnimator.setInterpolator(new DecelerateInterpolator(partDuration));
            sweepHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float sweep = (Float) animation.getAnimatedValue();
                    sweepAngle = sweep;
                    invalidate();
                }
            });

            /* Keep in mind that whole rotation takes two segment duration so multiply shown angle b 2 */
            ValueAnimator rotationHalfAnimator = ValueAnimator.ofFloat(
                    720.0f * segmentOrder / segmentCount,
                    720.0f * (segmentOrder + 0.5f) / segmentCount);
            rotationHalfAnimator.setDuration(duration);
            rotationHalfAnimator.setInterpolator(new LinearInterpolator());
            rotationHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (float) animation.getAnimatedValue();
                }
            });

            animators.add(sweepHalfAnimator);
            animators.add(rotationHalfAnimator);
        }

        /* Swipe for segment */
        {
            /* In the second half the start angle moves forward and the swipe shrinks */
            ValueAnimator sweepHalfAnimator = ValueAnimator.ofFloat(startSegment, endSegment);
            sweepHalfAnimator.setDuration(duration);
            sweepHalfAnimator.setInterpolator(new DecelerateInterpolator(partDuration));
            sweepHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (Float) animation.getAnimatedValue();
                    // Moving the start while shrinking the sweep by the same amount keeps the
                    // arc's head fixed. For order 0, start goes -90 to 150 while sweep goes 255 to
                    // 15, so the head stays at 165 plus rotation.
                    sweepAngle = endNormal - startAngle + startSegment;
                    invalidate();
                }
            });

            /* Keep in mind that whole rotation takes two segment duration so multiply shown angle b 2 */
            ValueAnimator rotationHalfAnimator = ValueAnimator.ofFloat(
                    720.0f * (segmentOrder + 0.5f) / segmentCount,
                    720.0f * (segmentOrder + 1.0f) / segmentCount);
            rotationHalfAnimator.setDuration(duration);
            rotationHalfAnimator.setInterpolator(new LinearInterpolator());
            rotationHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (float) animation.getAnimatedValue();
                }
            });

            animators.add(sweepHalfAnimator);
            animators.add(rotationHalfAnimator);
        }

        /* In result created animator set which contains two animations for one segment */
        AnimatorSet animatorSet = new AnimatorSet();
        // The first sweep and rotation run together. The second pair starts after the first
        // rotation, which has the same duration as the first sweep.
        animatorSet.play(animators.get(0)).with(animators.get(1));
        animatorSet.play(animators.get(2)).with(animators.get(3)).after(animators.get(1));

        return animatorSet;
    }

    /**
     * Convert from dp to pixel
     *
     * @param dp Value in dp
     * @return Value int pixels
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 6
        // dp at density 2.75 is 16.5, and 16.5 + 0.5 cast gives 17.
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Initialize paint object for drawing progress circle
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void startCheckAnimation() {

        // Returns while a check is already running, or while the fill animator still holds the arc
        // phase.
        if (checkPhase) {
            return;
        }
        if (arcPhase){
            return;
        }

        // Animates from 0 to 1 over 600 ms. The shared updateListener turns each value into
        // progress for onDraw.
        checkAnimator = ValueAnimator.ofFloat(0f, 1f);
        checkAnimator.setDuration(600);
        checkAnimator.addUpdateListener(updateListener);
        checkAnimator.addListener(new ValueAnimator.AnimatorListener() {

            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                checkPhase = true;
                checkDone = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                checkPhase = false;
                checkDone = true;

                // Android's cancel() calls onAnimationCancel before onAnimationEnd, so the flag is
                // already set and a stopped check does not report success.
                if (!cancelled) {
                    listener.onAnimationSuccessFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                checkPhase = false;
                checkDone = true;
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        checkAnimator.start();
    }

    private void updateBounds() {

        int left = getPaddingLeft();
        int top = getPaddingTop();

        // Insets the square of side size by the stroke width on each side, so the stroked arc
        // stays inside the content area.
        bounds.set(left + strokeWidth, top + strokeWidth, left + size - strokeWidth, top + size - strokeWidth);
    }

    public void finishAnimation() {
        if (animatorSet != null) {
            // Cancelling makes the loop's listener skip its restart. Clearing the field stops
            // stopAnimation from cancelling it again.
            animatorSet.cancel();
            animatorSet = null;
        }

        startFillingAnimation();
    }

    /**
     * Function which is executed inside constructor
     */
    protected void init() {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        // The stroke width also sets the circle's inset in updateBounds and in the radius.
        strokeWidth = dpToPx(6);
        color = Color.WHITE;
        segmentCount = 3;
        // Android measures angles clockwise from 3 o'clock, so -90 starts the arc at 12 o'clock.
        startAngle = -90;
        arcPath = new Path();
        checkPath = new Path();
        circlePath = new Path();
        center = new float[2];

        partialCheckPath = new Path();

        /* Initialize paint for drawing circle progress */
        initPaint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the spinning loop each time the view is attached to a window.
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

        // The fill animator keeps arcPhase true while the arc grows to 360, so this branch also
        // draws the fill.
        if (arcPhase) {
            canvas.drawArc(bounds, startAngle + rotation, sweepAngle, false, paint);
        } else if (circlePhase) {
            //Circle full drawn
            //draw animated tick
            circlePath.reset();
            // The circle is rebuilt every frame from the center and radius computed in
            // onSizeChanged.
            circlePath.addCircle(center[0], center[1], radius, Path.Direction.CCW);
            canvas.drawPath(circlePath, paint);

            if (checkPhase) {

                partialCheckPath.reset();

                float lenght = checkMeasure.getLength();

                // For example, a path 200 px long at progress 0.25 draws its first 50 px.
                float stop = lenght * progress;

                // Passing true begins the segment with a moveTo, so it does not join to an earlier
                // point.
                checkMeasure.getSegment(0f, stop, partialCheckPath, true);

                canvas.drawPath(partialCheckPath, paint);

            } else if (checkDone) {
                //tick animated
                canvas.drawPath(checkPath, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int minDimension = getMeasuredWidth() - horizontalPadding;
        int maxDimension = getMeasuredHeight() - verticalPadding;

        // size is the smaller content side, which makes the content area square. For example,
        // content of 300 by 200 with 10 px padding on each side gives size 200 and a measured size
        // of 220 by 220.
        size = minDimension < maxDimension ? minDimension : maxDimension;

        int width = size + horizontalPadding;
        int height = size + verticalPadding;

        setMeasuredDimension(width, height);
        // Bounds depend on size, so they are refreshed after each measure.
        updateBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Replaces the size from onMeasure with the smaller content side.
        size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        updateBounds();

        int padLeft = getPaddingLeft();
        int padRight = getPaddingRight();
        int padTop = getPaddingTop();
        int padBottom = getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        // Shifting right by one halves the integer content width, which centers the point inside
        // the padding.
        center[0] = padLeft + ((width - padLeft - padRight) >> 1);
        center[1] = padTop + ((height - padTop - padBottom) >> 1);

        // Removes one stroke width from each side before halving. For example, content 200 with
        // stroke 17 gives (200 - 34) >> 1 = 83.
        radius = Math.min(
                (width - padRight - padLeft - strokeWidth * 2) >> 1,
                (height - padTop - padBottom - strokeWidth * 2) >> 1);

        RectF circle = new RectF(
                padLeft + strokeWidth,
                padTop + strokeWidth,
                width - strokeWidth - padRight,
                height - strokeWidth - padBottom);

        arcPath.arcTo(circle, 180, 0, true);

        checkPath.reset();

        // The tick's three points are fractions of the whole view width and height: (0.2, 0.5),
        // (0.4, 0.7) and (0.8, 0.3). In a 220 by 220 view they land at (44, 110), (88, 154) and
        // (176, 66).
        float startX = 0.2f;
        float startY = 0.5f;
        checkPath.moveTo(((int) (startX * width)), (int) (startY * height));

        float middleX = 0.4f;
        float middleY = 0.7f;
        checkPath.lineTo((int) (middleX * width), (int) (middleY * height));

        float stopX = 0.8f;
        float stopY = 0.3f;
        checkPath.lineTo((int) (stopX * width), (int) (stopY * height));
        // Moves the tick so its middle sits on the circle center.
        checkPath.offset(center[0] - width / 2f, center[1] - height / 2f);

        // forceClosed is false, so the measured length covers only the tick's two strokes.
        checkMeasure = new PathMeasure(checkPath, false);
    }

    public void resetAnimation() {

        // Cancelling the old set makes its listener skip the restart in onAnimationEnd, so only
        // the new set keeps looping.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // Matches startNormal, so the first frame shows the same 15 degree arc the first segment
        // starts from.
        sweepAngle = 15f;

        /* Create whole animation of indeterminate progress */
        animatorSet = new AnimatorSet();

        /* Previous animator used to sequentially play animators one by one */
        AnimatorSet previousAnimator = null;

        // Chains the segments in order 0, 1, 2, each starting after the previous one, so rotation
        // climbs through 0 to 720 once per loop.
        for (int index = 0; index < segmentCount; index++) {

            /* Create animation for each segment in progress */
            AnimatorSet segmentAnimator = createSegmentAnimator(index);

            /* Play segment animation after finish of previous segment */
            AnimatorSet.Builder animatorBuilder = animatorSet.play(segmentAnimator);
            if (previousAnimator != null) {
                animatorBuilder.after(previousAnimator);
            }

            previousAnimator = segmentAnimator;
        }

        /* Repeat indeterminate progress forever */
        animatorSet.addListener(new AnimatorListenerAdapter() {

            /* We should repeat progress animation only if in was not canceled by {@link #stopAnimation()} */
            boolean repeat = false;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Each start of the loop switches onDraw back to the spinning arc.
                arcPhase = true;
                circlePhase = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                repeat = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // On a natural end a new loop is built and started. After cancel this set's flag
                // blocks the restart, and each new set gets its own listener and flag.
                if (!repeat) {
                    resetAnimation();
                }
            }
        });

        animatorSet.start();
    }

    public void setAnimationListener(AnimationSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);

        // Only an actual change of visibility acts: becoming visible restarts the loop, and GONE
        // or INVISIBLE stops all animators.
        if (visibility != oldVisibility) {
            if (visibility == VISIBLE) {
                resetAnimation();
            } else if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            }
        }
    }

    /**
     * Start progress animation
     */
    public void startAnimation() {
        resetAnimation();
    }


    public void startFillingAnimation() {

        Log.d("TESTVIEW", "startFillingAnimation: " + (startAngle + rotation));

        // The sweep grows from its current length to a full circle while the arc start stays put.
        // For example, a sweep of 200 then runs 200 to 360.
        float from = sweepAngle;

        // Grows the sweep over 600 ms. startAngle and rotation keep their last values from the
        // cancelled loop.
        fillAnimator = ValueAnimator.ofFloat(from, 360f);
        fillAnimator.setDuration(600);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fillAnimator.addListener(new ValueAnimator.AnimatorListener() {

            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                //Draw arc only
                arcPhase = true;
                circlePhase = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // From here onDraw paints the full circle from center and radius instead of the
                // arc.
                arcPhase = false;
                circlePhase = true;
                if (!cancelled) {
                    startCheckAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fill goes straight to the final state: a full circle with the whole
                // check mark drawn and no success callback.
                arcPhase = false;
                circlePhase = true;
                checkPhase = false;
                checkDone = true;
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fillAnimator.start();
    }

    /**
     * Stop progress animation
     */
    public void stopAnimation() {
        // Cancels each animator that exists and drops the reference. The fill and check cancel
        // handlers leave the view showing the circle and the completed check.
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

    /**
     * Called once the check mark finishes drawing without being cancelled.
     */
    interface AnimationSuccessListener {
        public void onAnimationSuccessFinished();
    }

    /**
     * Shared update listener for the check animator. It feeds the animated fraction into progress
     * and redraws.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Updates that arrive while the animator is not running are ignored, so progress keeps
            // its last value.
            if (!animation.isRunning()) {
                return;
            }

            Object value = animation.getAnimatedValue();
            // The value comes from ofFloat(0f, 1f), so parsing its string form gives the same
            // float.
            progress = Float.parseFloat(String.valueOf(value));
            invalidate();
        }
    };
}
