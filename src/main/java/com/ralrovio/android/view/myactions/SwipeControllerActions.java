package com.ralrovio.android.view.myactions;

import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;

/**
 * What a tap on the delete button revealed by swiping a my-actions row does.
 */
public interface SwipeControllerActions {

    void onRightClicked(MyActionEntry actionEntry);
}
