/*
 * Offers a fixed choice of two per-diem profile names, "Full" and "Partial", through an anonymous
 * BaseOptionsPresenter. Each name is both the key and the display name. No entry is marked as a
 * favorite, so the list ends with the favorite divider alone. Favorite toggles reach only the base
 * presenter, and nothing is written to dataManager.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class PerDiemProfileNameFragment extends BaseOptionsFragment {

    public static final String TAG = PerDiemProfileNameFragment.class.getSimpleName();

    public static PerDiemProfileNameFragment newInstance(final Bundle arguments){
        PerDiemProfileNameFragment fragment = new PerDiemProfileNameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                // The names are built anew on each call instead of being loaded, so the list
                // depends on neither the user nor dataManager.
                List<String> tempNames = new ArrayList<>();
                tempNames.add("Full");
                tempNames.add("Partial");
                List<OptionItem> dest = new ArrayList<>();

                // Both entries get the same key and name strings, so a selection hands back "Full"
                // or "Partial" as its key.
                OptionItem tempItem = null;
                for(int i = 0; i < tempNames.size(); i++){
                    String name = tempNames.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(name);
                    tempItem.setName(name);
                    tempItem.setType(2);
                    dest.add(tempItem);
                }
                // No entry has setUserFavorite called, so there is no favorite count, and the
                // conditional non-favorite divider used by the other lists is left out.
                dest.add(getFavoriteDivider());
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item) {
                // Only the base behaviour runs here. Unlike the data-backed lists, the toggle is
                // not stored.
                super.updateFavoriteItem(item);
            }

            @Override
            protected boolean canSelectNone() {
                return false;
            }
        };
    }
}
