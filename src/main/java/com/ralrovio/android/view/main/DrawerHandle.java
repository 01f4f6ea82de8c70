/*
 * Places a floating handle view beside a DrawerLayout drawer and keeps it in step with that
 * drawer. attach checks the drawer's parent, then the constructor inflates the handle into the
 * window's root view, pins it to the drawer's screen edge at a vertical offset, and registers
 * itself as a drawer listener. As the drawer slides, the handle is moved sideways by the same
 * distance. Quick taps on the handle open or close the drawer, and other touches are copied and
 * fed to the DrawerLayout so the drawer can be dragged by the handle. A HistoryDrawerStateListener
 * is told when dragging starts or when a tap opens the drawer.
 */
package com.ralrovio.android.view.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrovio.android.R;

public class DrawerHandle implements DrawerLayout.DrawerListener {

    public static final String TAG = "DrawerHandle";

    private Display display;
    /**
     * Reusable buffer that updateScreenSize fills with the display size in pixels.
     */
    private Point screenSize = new Point();
    private View handle;
    private View drawer;
    /**
     * Absolute gravity (LEFT or RIGHT after resolveGravity) of the drawer; it sets the handle's
     * edge, the slide direction and the open and close calls.
     */
    private int gravity;
    private ViewGroup rootView;
    /**
     * Final handle Y in pixels: the relative share of the screen height plus the action bar and
     * status bar heights.
     */
    private float verticalOffset;
    private WindowManager windowManager;
    private DrawerLayout drawerLayout;
    private HistoryDrawerStateListener historyDrawerStateListener;

    /**
     * Throws IllegalArgumentException unless the drawer's direct parent is a DrawerLayout, because
     * the constructor casts that parent.
     */
    public static DrawerHandle attach(View drawer, int handleRes,
                                      float verticalOffsetRelative, HistoryDrawerStateListener historyDrawerStateListener) {
        if (!(drawer.getParent() instanceof DrawerLayout)) {
            throw new IllegalArgumentException("Argument drawer must be direct child of a DrawerLayout");
        }

        return new DrawerHandle((DrawerLayout) drawer.getParent(), drawer,
                handleRes, verticalOffsetRelative, historyDrawerStateListener);
    }

    private DrawerHandle(DrawerLayout drawerLayout, View drawer,
                         int handleRes, float verticalOffsetRelative, HistoryDrawerStateListener historyDrawerStateListener) {
        this.historyDrawerStateListener = historyDrawerStateListener;
        this.drawer = drawer;
        this.gravity = resolveGravity(drawer);
        this.drawerLayout = drawerLayout;
        this.rootView = (ViewGroup) drawerLayout.getRootView();
        // Inflating against rootView without attaching gives the handle the layout params from its
        // XML; their width and height are reused when it is added below.
        this.handle = ((LayoutInflater) this.drawerLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(handleRes, rootView, false);
        this.windowManager = (WindowManager) this.drawerLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.display = this.windowManager.getDefaultDisplay();
        handle.setOnClickListener(clickListener);
        handle.setOnTouchListener(touchListener);
        // Using the drawer's gravity in the FrameLayout params puts the handle on the same screen
        // edge as the drawer.
        rootView.addView(handle, new FrameLayout.LayoutParams(handle.getLayoutParams().width, handle.getLayoutParams().height, gravity));
        setVerticalOffset(verticalOffsetRelative);
        // Registered last, so slide and state callbacks only arrive once the handle exists and is
        // positioned.
        this.drawerLayout.addDrawerListener(this);
    }

    public void detach() {
        // Only the handle view is removed from the root view.
        rootView.removeView(handle);
    }

    public View getDrawer() {
        return drawer;
    }

    public HistoryDrawerStateListener getHistoryDrawerStateListener() {
        return historyDrawerStateListener;
    }

    public View getView() {
        return handle;
    }

    /**
     * Turns relative START or END into absolute LEFT or RIGHT using the drawer's layout direction;
     * for example, END in a right-to-left layout becomes LEFT.
     */
    private int resolveGravity(View drawer) {
        return GravityCompat.getAbsoluteGravity(
                ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity,
                ViewCompat.getLayoutDirection(drawer));
    }

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // Uses 25 dp scaled by density and rounded up; for example, density 1.5 gives 37.5, which
        // becomes 38 px.
        return (int) Math.ceil((25 * resources.getDisplayMetrics().density)); // fall-back height
    }

    private float computeTranslation(float slideOffset) {
        // Left drawers move the handle right and other drawers move it left, scaled by the drawer
        // width; for example, a right drawer 600 px wide at offset 0.5 gives -300.
        return (gravity == Gravity.LEFT || gravity == GravityCompat.START ? slideOffset : -slideOffset) * drawer.getWidth();
    }

    private void updateScreenSize() {
        display.getSize(screenSize);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Only slides of the view with id history_drawer move the handle.
        if (drawerView.getId() == R.id.history_drawer) {
            float translation = computeTranslation(slideOffset);
            handle.setTranslationX(translation);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only the start of a drag is reported; idle and settling states are ignored.
        if (newState == DrawerLayout.STATE_DRAGGING && historyDrawerStateListener != null) {
            historyDrawerStateListener.onStateDragging();
        }
    }

    public void setHistoryDrawerStateListener(HistoryDrawerStateListener historyDrawerStateListener) {
        this.historyDrawerStateListener = historyDrawerStateListener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click toggles the drawer, and opening it notifies the listener just as a drag
            // start does.
            if (!drawerLayout.isDrawerOpen(gravity)) {
                drawerLayout.openDrawer(gravity);

                if (historyDrawerStateListener != null) {
                    historyDrawerStateListener.onStateDragging();
                }


            } else {
                drawerLayout.closeDrawer(gravity);
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Time of the last ACTION_DOWN, used to tell a tap from a drag.
        private long lastDownTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // An up within 200 ms of the down counts as a tap: performClick runs
                    // clickListener and the up is not forwarded, so the drawer never sees that
                    // release.
                    if (System.currentTimeMillis() - lastDownTime < 200) {
                        v.performClick();
                        return true;
                    }
                    break;
            }

            // Construct a new transformed event to pass on to the drawer
            MotionEvent copiedEvent = MotionEvent.obtain(event);
            copiedEvent.setEdgeFlags(MotionEvent.EDGE_LEFT | MotionEvent.EDGE_RIGHT | MotionEvent.EDGE_TOP | MotionEvent.EDGE_BOTTOM); // force allowing touch from whole screen
            // Moves the copied event half a handle width toward the drawer side in raw screen
            // coordinates; for example, with a handle 48 px wide on a right drawer, raw x 1000
            // becomes 1024, and on a left drawer it becomes 976.
            copiedEvent.setLocation(event.getRawX() + (gravity != Gravity.LEFT && gravity != GravityCompat.START ? handle.getWidth() : -handle.getWidth()) / 2,
                    event.getRawY());
            drawerLayout.onTouchEvent(copiedEvent);
            // Only the copy is recycled. Returning true keeps the handle receiving the rest of the
            // gesture.
            copiedEvent.recycle();
            return true;
        }
    };


    /**
     * Example: 0.2 of a 2000 px tall screen gives 400, plus a 112 px action bar and a 50 px status
     * bar, so the handle Y is 562.
     */
    public void setVerticalOffset(float verticalOffsetRelative) {
        updateScreenSize();

        this.verticalOffset = verticalOffsetRelative * screenSize.y;
        TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize, only the status bar height is added to the relative
        // offset.
        if (drawer.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            this.verticalOffset += TypedValue.complexToDimensionPixelSize(tv.data, drawer.getResources().getDisplayMetrics());
        }
        verticalOffset += getStatusBarHeight(drawer.getContext());
        handle.setY(verticalOffset);
    }

    /**
     * Callback that DrawerHandle fires when the drawer starts being dragged or is opened by a tap
     * on the handle.
     */
    public interface HistoryDrawerStateListener {
        void onStateDragging();
    }
}
