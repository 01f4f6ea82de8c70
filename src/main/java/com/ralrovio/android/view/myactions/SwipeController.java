/*
 * Lets a row of a RecyclerView be swiped left to uncover a red trash button, and reports a tap on
 * that button through actions.onRightClicked with the row's tagged entry. While no button is
 * shown, onChildDraw installs a swipe touch listener on the RecyclerView. Lifting the finger past
 * BUTTONS_WIDTH sets state and swaps in a tap listener. The next touch down swaps in a reset
 * listener, whose touch up snaps the row back and returns state to GONE. The button only appears
 * if the owner calls onDraw with the RecyclerView's canvas.
 */
package com.ralrovio.android.view.myactions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;

/**
 * Class to handle the swipes in the RecyclerView
 */
public class SwipeController extends ItemTouchHelper.Callback {
    /**
     * Receives the entry whose button was tapped; the touch listeners check it for null before
     * feeding the gesture detector.
     */
    private SwipeControllerActions actions;
    private GestureDetector gestureDetector;
    /**
     * Set by the swipe listener on ACTION_UP or ACTION_CANCEL and read by
     * convertToAbsoluteDirection; the reset listener clears it.
     */
    private boolean touchEnded = false;
    /**
     * Set on a touch down inside the button, then read and cleared by onSingleTapConfirmed.
     */
    private MyActionEntry selectedEntry;
    private SwipeState state = SwipeState.GONE;
    /**
     * Offset in pixels that a released swipe must pass to keep the button open; also the smallest
     * shift used to draw an open row.
     */
    private static final float BUTTONS_WIDTH = 300;
    /**
     * Fraction of the row's width handed to ItemTouchHelper as the swipe threshold, e.g. 108 px on
     * a 1080 px row.
     */
    private static final float SWIPE_THRESHOLD = 0.1f;
    /**
     * Hit area of the button, non-null only after drawButton ran with state RIGHT_VISIBLE.
     */
    private RectF buttonRect = null;
    /**
     * Last holder passed to onChildDraw; onDraw paints the button on it until the reset listener
     * nulls it.
     */
    private RecyclerView.ViewHolder currentHolder = null;


    /**
     * Receives only the down and up events fed at the button, so a confirmed single tap means a
     * tap inside the button.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //single tap on the right action button
            if (selectedEntry != null) {
                actions.onRightClicked(selectedEntry);
                // Cleared so a later tap outside the button cannot report the same entry again.
                selectedEntry = null;
            }
            return true;
        }
    };

    public SwipeController(SwipeControllerActions actions, Context context) {
        this.actions = actions;
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Returning 0 after the finger lifts gives ItemTouchHelper no swipe direction, so the row is
     * not dismissed.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (touchEnded) {
            // Stays true while a button is shown and becomes false only once state is GONE.
            touchEnded = state != SwipeState.GONE;
            return 0;
        }

        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The adapter tags each item view with its entry before this is read.
        MyActionEntry entry = (MyActionEntry) viewHolder.itemView.getTag();

        if (entry instanceof TransactionActionEntry) {
            TransactionActionEntry tae = (TransactionActionEntry) entry;

            // Non-private cards, advances and any status other than 0, 2 or 99 cannot be swiped.
            if ((tae.getEntryType() == FilterType.Card && !tae.isPrivateCard()) ||
                    tae.getEntryType() == FilterType.Advance ||
                    (tae.getStatus() != 0 && tae.getStatus() != 2 && tae.getStatus() != 99)) {
                return 0;
            }
        }

        // Only a left swipe is allowed; there is no drag direction.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (state == SwipeState.GONE) {
                // Reinstalled on every frame, so the listener holds the newest dX when the finger
                // lifts.
                attachSwipeListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                if (state == SwipeState.LEFT_VISIBLE) dX = Math.max(dX, BUTTONS_WIDTH);
                // Keeps an open row shifted at least the button width, e.g. dX -120 is drawn as
                // -300 while RIGHT_VISIBLE.
                if (state == SwipeState.RIGHT_VISIBLE) dX = Math.min(dX, -BUTTONS_WIDTH);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        if (state == SwipeState.GONE)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        currentHolder = viewHolder;
    }

    /**
     * Draws a rounded red rectangle 300 px wide at the row's right edge, inset 8 dp top and bottom
     * and 6 dp on the right, with a trash icon 24 dp across at its centre.
     */
    private void drawButton(Canvas c, RecyclerView.ViewHolder viewHolder) {
        float cornerRadius = MetricsUtils.convertDpToPixel(4);

        View itemView = viewHolder.itemView;
        RectF rect;
        Paint p = new Paint();

        rect = new RectF(itemView.getRight() - 300, itemView.getTop() + MetricsUtils.convertDpToPixel(8), itemView.getRight() - MetricsUtils.convertDpToPixel(6), itemView.getBottom() - MetricsUtils.convertDpToPixel(8));

        Context ctx = itemView.getContext();

        p.setColor(ContextCompat.getColor(ctx, R.color.widgetRed));

        c.drawRoundRect(rect, cornerRadius, cornerRadius, p);

        Drawable dr = ctx.getResources().getDrawable(R.drawable.ic_trash_25dp);
        int iconRadius = (int) MetricsUtils.convertDpToPixel(12);
        dr.setBounds((int) (rect.centerX() - iconRadius), (int) (rect.centerY() - iconRadius), (int) (rect.centerX() + iconRadius), (int) (rect.centerY() + iconRadius));
        dr.draw(c);

        // Clearing first means the button takes taps only once the row is fully open.
        buttonRect = null;
        if (state == SwipeState.RIGHT_VISIBLE) {
            buttonRect = rect;
        }
    }

    public void onDraw(Canvas c) {
        if (currentHolder != null)
            drawButton(c, currentHolder);
    }

    /**
     * Turned off while the button is shown so a tap does not also trigger the row's own click.
     */
    private void setChildrenClickable(RecyclerView recyclerView, boolean clickable) {
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            recyclerView.getChildAt(i).setClickable(clickable);
    }

    /**
     * Replaces the swipe listener; each touch down installs the reset listener for the following
     * touch up.
     */
    private void attachTapListener(final Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, final float dX, final float dY, int actionState, boolean isCurrentlyActive) {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    attachResetListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                    if (actions != null && buttonRect != null && buttonRect.contains(e.getX(), e.getY())) {
                        selectedEntry = (MyActionEntry) viewHolder.itemView.getTag();
                        gestureDetector.onTouchEvent(e);
                    }
                }

                // Returns false so the RecyclerView still handles the event itself.
                return false;
            }
        };

        recyclerView.setOnTouchListener(onTouchListener);
    }

    private void attachSwipeListener(final Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, final float dX, final float dY, int actionState, boolean isCurrentlyActive) {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                touchEnded = (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP);
                if (touchEnded) {
                    // E.g. a release at dX -350 opens the button, while -200 leaves state GONE and
                    // the row springs back.
                    if (dX < -BUTTONS_WIDTH) {
                        state = SwipeState.RIGHT_VISIBLE;
                    } else if (dX > BUTTONS_WIDTH) {
                        state = SwipeState.LEFT_VISIBLE;
                    }

                    if (state != SwipeState.GONE) {
                        attachTapListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        setChildrenClickable(recyclerView, false);
                    }
                }

                return false;
            }
        };

        recyclerView.setOnTouchListener(onTouchListener);
    }

    /**
     * On touch up, redraws the row at dX 0, drops touch handling, turns clicks back on and clears
     * the swipe state.
     */
    private void attachResetListener(final Canvas c, final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, final float dX, final float dY, int actionState, final boolean isCurrentlyActive) {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    SwipeController.super.onChildDraw(c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    setChildrenClickable(recyclerView, true);
                    touchEnded = false;

                    if (actions != null && buttonRect != null && buttonRect.contains(e.getX(), e.getY())) {
                        // Feeding the up after the down given at the tap listener completes a
                        // single tap for the gesture detector. This runs before state is reset.
                        gestureDetector.onTouchEvent(e);
                    }

                    state = SwipeState.GONE;
                    currentHolder = null;
                }

                return false;
            }
        };

        recyclerView.setOnTouchListener(onTouchListener);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return SWIPE_THRESHOLD;
    }
}
