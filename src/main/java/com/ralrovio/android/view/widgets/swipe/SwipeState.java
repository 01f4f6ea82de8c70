/*
 * Whether a swiped row is closed or held open, and on which side.
 */
package com.ralrovio.android.view.widgets.swipe;

enum SwipeState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
