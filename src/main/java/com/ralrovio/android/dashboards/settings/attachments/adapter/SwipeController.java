/*
 * Adds a swipe-left-to-reveal delete button to RecyclerView rows through ItemTouchHelper. While
 * the state is GONE, onChildDraw keeps installing a touch listener on the RecyclerView; if the
 * finger lifts after a swipe of more than 300 px, the state becomes RIGHT_VISIBLE and the row is
 * drawn pinned at least 300 px open. onDraw is not an ItemTouchHelper callback, so it paints the
 * red rounded button with its trash icon only when the caller invokes it, and it records the
 * button bounds. The next ACTION_DOWN installs a reset listener. A tap inside the button stores
 * the row's tag as pendingItem, and the gesture detector passes it to actions.onRightClicked once
 * the single tap is confirmed. The following ACTION_UP closes the row and returns the state to
 * GONE.
 */
package com.ralrovio.android.dashboards.settings.attachments.adapter;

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
import com.ralrovio.android.view.widgets.swipe.SwipeControllerActions;

public class SwipeController<T>  extends ItemTouchHelper.Callback {

    private SwipeState swipeState = SwipeState.GONE;

    private GestureDetector gestureDetector;
    /**
     * Hit area of the last drawn button, in RecyclerView coordinates; it is checked on both
     * ACTION_DOWN and ACTION_UP.
     */
    private RectF buttonBounds = null;
    private SwipeControllerActions actions = null;
    private RecyclerView.ViewHolder currentHolder = null;
    private T pendingItem;
    /**
     * True from the finger lift that ends a swipe until the reset; convertToAbsoluteDirection
     * reads it.
     */
    private boolean released = false;


    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // pendingItem is set only when the down event fell inside the button, so a tap
            // elsewhere fires nothing.
            if (pendingItem != null) {
                actions.onRightClicked(pendingItem);
                pendingItem = null;
            }
            return true;
        }
    };

    public SwipeController(SwipeControllerActions actions, Context context) {
        this.actions = actions;
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    private void drawButton(Canvas canvas, RecyclerView.ViewHolder holder) {
        if (swipeState == SwipeState.RIGHT_VISIBLE) {
            float deletePadding = MetricsUtils.convertDpToPixel(8);
            float deleteRadius = MetricsUtils.convertDpToPixel(4);
            View view = holder.itemView;
            // The button covers the 300 px left of the row's right edge, minus a 6dp right margin
            // and 8dp insets top and bottom; this is the same 300 px as the reveal threshold and
            // the pin distance.
            RectF buttonBounds = new RectF(view.getRight() - 300, view.getTop() + deletePadding, view.getRight() - MetricsUtils.convertDpToPixel(6), view.getBottom() - deletePadding);
            Context context = view.getContext();
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(context, R.color.widgetRed));
            canvas.drawRoundRect(buttonBounds, deleteRadius, deleteRadius, paint);
            Drawable deleteIcon = context.getResources().getDrawable(R.drawable.ic_trash_25dp);
            // This is half the icon's side, so the trash icon is a 25dp square centred in the
            // button.
            int iconSize = (int) MetricsUtils.convertDpToPixel(12.5f);
            deleteIcon.setBounds(
                    (int) (buttonBounds.centerX() - iconSize), (int) (buttonBounds.centerY() - iconSize),
                    (int) (buttonBounds.centerX() + iconSize), (int) (buttonBounds.centerY() + iconSize));
            deleteIcon.draw(canvas);
            this.buttonBounds = null;
            // The bounds are kept so the touch listeners can hit-test the tap.
            this.buttonBounds = buttonBounds;
        }
    }

    private void setChildrenClickable(RecyclerView recyclerView, boolean isClickable) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

    private void attachTapListener(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   float dX, float dY, int actionState, boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // This replaces the current listener, so the matching ACTION_UP goes to the
                    // reset listener.
                    resetSwipeState(canvas, recyclerView, current, dX, dY, actionState, isCurrentlyActive);
                    if (actions != null && buttonBounds != null && buttonBounds.contains(e.getX(), e.getY())) {
                        // An unchecked cast: each row's itemView tag must hold a T.
                        pendingItem = (T) current.itemView.getTag();
                        // Only the down event is fed here; the up event is fed in resetSwipeState,
                        // which completes the tap for the detector.
                        gestureDetector.onTouchEvent(e);
                    }
                }
                // Returning false leaves the event to the RecyclerView's normal handling.
                return false;
            }
        });
    }

    private void handleSwipeRelease(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                released = (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP);
                if (released) {
                    // dX is negative for a left swipe: with -350 the button stays revealed, while
                    // with -200 the state stays GONE and the row follows ItemTouchHelper's default
                    // behaviour.
                    if (dX < -300) {
                        swipeState = SwipeState.RIGHT_VISIBLE;
                    }
                    if (swipeState != SwipeState.GONE) {
                        attachTapListener(canvas, recyclerView, current, dX, dY, actionState, isCurrentlyActive);
                        // Rows stop being clickable while the button is open, so the tap that hits
                        // the button does not also click a row.
                        setChildrenClickable(recyclerView, false);
                    }
                }
                return false;
            }
        });
    }

    private void resetSwipeState(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                 float dX, float dY, int actionState, boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Draws the row at dX 0, closing it.
                    SwipeController.super.onChildDraw(canvas, recyclerView, holder, 0.0F, dY, actionState, isCurrentlyActive);
                    // A no-op listener replaces this one, so later touches are no longer
                    // intercepted.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            return false;
                        }
                    });
                    setChildrenClickable(recyclerView, true);
                    released = false;
                    if (actions != null && buttonBounds != null && buttonBounds.contains(e.getX(), e.getY())) {
                        gestureDetector.onTouchEvent(e);
                    }
                    // After this the next swipe starts in GONE and installs a fresh release
                    // listener.
                    swipeState = SwipeState.GONE;
                    currentHolder = null;
                    recyclerView.invalidateItemDecorations();
                }
                return false;
            }
        });
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging 10% of the row's width is enough for ItemTouchHelper to treat the gesture as a
        // swipe.
        return 0.1f;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returning 0 gives the released row no swipe direction. After the first call, released
        // stays true only while the button is visible, so an open row keeps getting 0 until the
        // reset.
        if (released) {
            released = swipeState != SwipeState.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Allows no drag directions and only the left swipe direction.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (swipeState != SwipeState.GONE) {
                if (swipeState == SwipeState.RIGHT_VISIBLE) {
                    // Pins the row at least 300 px open: a dX of -100 is drawn at -300, and -400
                    // stays at -400.
                    dX = Math.min(dX, -300);
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // This runs on every frame while GONE, so the listener always holds the latest dX.
                handleSwipeRelease(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        // Also covers action states other than swipe.
        if (swipeState == SwipeState.GONE) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        // This is the holder that onDraw paints the button on.
        currentHolder = viewHolder;
    }

    public void onDraw(Canvas canvas) {
        if (currentHolder != null) {
            drawButton(canvas, currentHolder);
        }
    }
}
