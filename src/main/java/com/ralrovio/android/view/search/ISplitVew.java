package com.ralrovio.android.view.search;

import com.ralrovio.android.presenter.search.SplitType;

/**
 * An option list that can split the registration over several picked values and search the
 * server for them.
 */
public interface ISplitVew extends ISearchFragment {

    void expandSearch(boolean expand, String searchItemName);

    void hideFavoriteIcons(boolean hide);

    void updateSplitTabsVisibility(boolean initial, int selCount);

    void updateSplitType(SplitType splitType, double maxSum);
}
