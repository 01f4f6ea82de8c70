/*
 * Builds the pick list of extra-hours options for the current employee and stores favorite
 * toggles. createPresenter returns an anonymous BaseOptionsPresenter. Its loadItems turns each
 * ExtraHours loaded for the employee into an OptionItem and then appends divider entries. Its
 * updateFavoriteItem lets the base presenter handle the item first and then writes the new flag
 * through dataManager.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class PerDiemExtraHoursFragment extends BaseOptionsFragment {

    public static final String TAG = PerDiemExtraHoursFragment.class.getSimpleName();

    private ArrayList<ExtraHours> hours = new ArrayList<>();

    /**
     * Arguments are attached before the fragment is returned, so createPresenter can later read
     * them through getArguments.
     */
    public static PerDiemExtraHoursFragment newInstance(final Bundle arguments){
        PerDiemExtraHoursFragment fragment = new PerDiemExtraHoursFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        // getActivity is dereferenced here, so the presenter can only be created while the
        // fragment is attached to an activity.
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                List<ExtraHours> tempHours = dataManager.loadExtraHours(user.getEmployeeId());
                List<OptionItem> dest = new ArrayList<>();

                // Counts the favorites; only whether the count is above zero is used later.
                int counter = 0;
                OptionItem tempItem = null;
                for(int i = 0; i < tempHours.size(); i++){
                    ExtraHours hour = tempHours.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(hour.getKey());
                    tempItem.setName(hour.getName());
                    tempItem.setType(2);
                    boolean fav = hour.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if(fav){
                        counter++;
                    }
                    dest.add(tempItem);
                }
                // The favorite divider is always added, and the non-favorite divider only when at
                // least one item is a favorite. For example, three hours with one favorite give
                // five entries, and three with none give four.
                dest.add(getFavoriteDivider());
                if(counter > 0){
                    dest.add(getNonFavoriteDivider());
                }
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item) {
                // The base presenter updates the item first, and then its key, the employee id and
                // the new flag are stored.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteExtraHours(item.getKey(), user.getEmployeeId(), item.isUserFavorite());
            }

            @Override
            protected boolean canSelectNone() {
                return false;
            }
        };
    }
}
