package com.ralrovio.android.view.widgets.swipe;

/**
 * What a tap on the button revealed by swiping a row does with that row's item.
 */
public abstract class SwipeControllerActions<T> {

    public abstract void onRightClicked(T item);
}
