/*
 * Contract for a selectable options list view. A presenter calls it to switch multi-select, set up
 * split tabs and their info, load or update OptionItem lists (including favorites and other
 * items), save state into a Bundle, and close the screen.
 */
package com.ralrovio.android.view.search;

import android.os.Bundle;

import com.ralrovio.android.presenter.search.SplitType;
import com.ralrovio.android.view.IView;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for the Option Fragment controlling the subclassed Option Fragment
 */
public interface ISearchFragment extends IView {
    void setMultiSelect(boolean isMultiSelect);

    /**
     * posSplit and defaultPosSplit are tab positions; canAddTabs says whether more split tabs may
     * be created.
     */
    void setupSplitTabs(boolean fullScreenSplit, int posSplit, int defaultPosSplit, boolean canAddTabs);

    void updateFullSplitInfo(SplitType splitType, CharSequence splitItems, int posSplit);

    void updateScrolledSplitInfo(CharSequence splitItems, int posSplit);

    void updateAdapter(List<OptionItem> itemList, SplitType splitType, double currencyAmount);

    void clearFocusedEditText();

    void addFavoriteItems(@NotNull List<OptionItem> favoriteItems);

    void addOtherItems(@NotNull List<OptionItem> otherItems);

    void updateAdapterItems(List<OptionItem> itemList);

    void configureAdapter(SplitType splitType, double currencyAmount);

    void saveValues(Bundle state);

    void closeActivity();

    /**
     * Called when no further split can be added.
     */
    void maxSplitReached();

    void setInitialItems(@NotNull List<OptionItem> items);
}
