package com.ralrovio.android.view.myactions;

/**
 * Enum to describe the swipe state
 */
enum SwipeState {
    /**
     * Any value but GONE holds the row open and makes the rows unclickable.
     */
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
