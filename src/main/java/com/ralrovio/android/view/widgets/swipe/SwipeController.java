/*
 * Lets rows of a RecyclerView swipe left to reveal a red trash button and stay held open, then
 * reports a tap on that button with the row's tag through onRightClicked. The ItemTouchHelper
 * callbacks draw the row at its offset. A chain of touch listeners on the RecyclerView moves the
 * state along: a swipe listener decides on release whether the row stays open, a tap listener
 * records a press on the button, and a reset listener closes the row on the next release. onDraw
 * paints the button.
 */
package com.ralrovio.android.view.widgets.swipe;

import android.annotation.SuppressLint;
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
import com.ralrovio.android.model.utils.MetricsUtils;

public class SwipeController<T> extends ItemTouchHelper.Callback {

    /**
     * Set when a finger lifts or a gesture is cancelled during a swipe, and cleared by the reset
     * listener.
     */
    private boolean swipeReleased = false;
    private SwipeState swipeState = SwipeState.GONE;
    /**
     * Bounds of the trash button while a row is held open on the RIGHT_VISIBLE side; null
     * otherwise, so taps in other states never hit it.
     */
    private RectF buttonRect = null;
    private RecyclerView.ViewHolder currentViewHolder = null;
    private SwipeControllerActions actions = null;
    /**
     * Tag of the row whose button was pressed, held from the press until the tap is confirmed.
     */
    private T clickedItem;

    public SwipeController(SwipeControllerActions buttonsActions, Context context) {
        actions = buttonsActions;
        // tapListener is already set here, because field initializers run before the constructor
        // body whatever their position in the class.
        gestureDetector = new GestureDetector(context, tapListener);
    }

    // get and process user's touch
    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener tapListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent touchPoint) {
                    if (clickedItem != null) {
                        actions.onRightClicked(clickedItem);
                        clickedItem = null;
                    }
                    return true;
                }
            };

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeReleased) {
            // Stays set only while a row is held open, so later calls keep returning 0. Once the
            // state is GONE, the normal direction comes back.
            swipeReleased = swipeState != SwipeState.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Nothing happens when ItemTouchHelper reports a finished swipe; rows are not removed here.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {}


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Only rows of view type 1 can be swiped, and only to the left. Other types get no
        // movement flags.
        return viewHolder.getItemViewType() == 1 ?
                ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT) :
                0;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (swipeState != SwipeState.GONE) {
                // A held-open row is drawn at least 300 px out. For example, RIGHT_VISIBLE with dX
                // -120 draws at -300, while dX -400 stays at -400.
                dX = swipeState == SwipeState.LEFT_VISIBLE ? Math.max(dX, 300f) : dX;
                dX = swipeState == SwipeState.RIGHT_VISIBLE ? Math.min(dX, -300f) : dX;
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // While no row is open, each swipe frame installs a new swipe listener that
                // carries this frame's dX, so the listener in place at release holds the last
                // offset drawn.
                attachSwipeListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
        if (swipeState == SwipeState.GONE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        // Remembered so onDraw knows which row's button to paint.
        currentViewHolder = viewHolder;
    }

    private void setChildrenClickable(RecyclerView recyclerView, boolean clickable) {
        // Covers only the children currently attached. While a row is open they are made
        // unclickable, so a tap is not also taken as a click on a row.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.setClickable(clickable);
        }
    }

    /**
     * Paints the button for the last row drawn by onChildDraw. It does nothing until such a row
     * exists, or after the reset listener clears it.
     */
    public void onDraw(Canvas c) {
        if (currentViewHolder != null) {
            drawButton(c, currentViewHolder);
        }
    }

    private void drawButton(Canvas c, RecyclerView.ViewHolder viewHolder) {
        // Used as the corner radius of the button.
        float buttonWidth = MetricsUtils.convertDpToPixel(4);
        View itemView = viewHolder.itemView;
        Paint p = new Paint();
        // A box 300 px wide that ends 6 dp short of the row's right edge and is inset 8 dp at the
        // top and bottom. Its 300 px width matches the open offset held in onChildDraw.
        RectF trashRect = new RectF(
                itemView.getRight() - 300,
                itemView.getTop() +
                        MetricsUtils.convertDpToPixel(8),
                itemView.getRight() -
                        MetricsUtils.convertDpToPixel(6),
                itemView.getBottom() -
                        MetricsUtils.convertDpToPixel(8));

        Context context = itemView.getContext();
        p.setColor(ContextCompat.getColor(context, R.color.widgetRed));
        c.drawRoundRect(trashRect, buttonWidth, buttonWidth, p);

        Drawable trash = context.getResources().getDrawable(R.drawable.ic_trash_25dp);
        // This is half the icon's size: the bounds reach 12 dp each way from the box centre, which
        // gives a 24 dp square.
        int iconWidth = (int) MetricsUtils.convertDpToPixel(12);
        trash.setBounds(
                (int) (trashRect.centerX() - iconWidth),
                (int) (trashRect.centerY() - iconWidth),
                (int) (trashRect.centerX() + iconWidth),
                (int) (trashRect.centerY() + iconWidth));
        trash.draw(c);

        // Recomputed on every draw. The button is painted in any state, but only RIGHT_VISIBLE
        // makes it tappable.
        buttonRect = null;

        switch (swipeState) {
            case RIGHT_VISIBLE:
                buttonRect = trashRect;
                break;
            default:
                break;
        }
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper counts a drag past a tenth of the row width as a swipe.
        return 0.1f;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachSwipeListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                     final int actionState, final boolean isCurrentlyActive) {
        // Replaces any earlier touch listener on the RecyclerView. Returning false lets the touch
        // go on to the RecyclerView and ItemTouchHelper.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeReleased = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
                if (swipeReleased) {
                    // For example, a release at dX -350 gives RIGHT_VISIBLE. At -200 the state
                    // stays GONE and no tap listener is attached.
                    if (dX < -300) {
                        swipeState = SwipeState.RIGHT_VISIBLE;
                    } else if (dX > 300) {
                        swipeState = SwipeState.LEFT_VISIBLE;
                    }
                    if (swipeState != SwipeState.GONE) {
                        // With the row held open, the next press is handled by the tap listener
                        // and the rows stop taking clicks.
                        attachTapListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        setChildrenClickable(recyclerView, false);
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachTapListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                   final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Any press, on the button or not, arms the reset so that the following
                    // release closes the row.
                    attachResetListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    if (actions != null && buttonRect != null && buttonRect.contains(event.getX(), event.getY())) {
                        // The row's view tag is taken as the item. The cast is unchecked, so a tag
                        // of another type is not caught here.
                        clickedItem = (T) viewHolder.itemView.getTag();
                        // The gesture detector gets the press here and the release from the reset
                        // listener; together they let it confirm a single tap.
                        gestureDetector.onTouchEvent(event);
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachResetListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                     final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Redraws the row with no offset, which closes it.
                    SwipeController.super.onChildDraw(c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
                    // A listener that ignores every touch replaces this one and ends the chain
                    // until onChildDraw attaches a new swipe listener.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    setChildrenClickable(recyclerView, true);
                    swipeReleased = false;
                    // The release is passed on only if it also lands on the button, so pressing
                    // inside and lifting outside reports nothing.
                    if (actions != null && buttonRect != null && buttonRect.contains(event.getX(), event.getY())) {
                        gestureDetector.onTouchEvent(event);
                    }
                    // Reset after the gesture detector call, which only queues the tap
                    // confirmation. onSingleTapConfirmed later reads clickedItem, not the state.
                    swipeState = SwipeState.GONE;
                    currentViewHolder = null;
                }
                return false;
            }
        });
    }
}
