/*
 * Lists the time categories for the user's home EMS and lets one be picked. The anonymous
 * BaseOptionsPresenter turns each Category into an OptionItem that carries its stored favorite
 * flag and then appends dividers. Toggling a favorite updates the base presenter and then stores
 * the flag with the key, home EMS and employee id. Selecting none is turned off.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class TimeCategoriesFragment extends BaseOptionsFragment {

    public static final String TAG = "TimeCategoriesFragment";

    public static TimeCategoriesFragment newInstance(Bundle arguments){
        TimeCategoriesFragment fragment = new TimeCategoriesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        // getActivity is dereferenced, so the presenter must be created while the fragment is
        // attached.
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                // Categories are loaded per home EMS, so employees who share one see the same
                // entries with their own favorite flags.
                List<Category> tempCosts = dataManager.loadCategories(user.getHomeEms());
                List<OptionItem> dest = new ArrayList<>();

                int counter = 0;
                OptionItem tempItem = null;
                for(int i = 0; i < tempCosts.size(); i++){
                    Category cost = tempCosts.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(cost.getKey());
                    tempItem.setName(cost.getName());
                    tempItem.setType(2);
                    // The favorite flag comes from the loaded Category, so a flag stored earlier
                    // by updateFavoriteCategory shows up here.
                    boolean fav = cost.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if(fav){
                        counter++;
                    }
                    dest.add(tempItem);
                }
                // The favorite divider is always added, and the non-favorite divider only when at
                // least one category is a favorite. For example, five categories with none marked
                // give six entries.
                dest.add(getFavoriteDivider());
                if(counter > 0){
                    dest.add(getNonFavoriteDivider());
                }
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item){
                // The base presenter updates the item first, and then the new flag is stored.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteCategory(item.getKey(), user.getHomeEms(), item.isUserFavorite(), user.getEmployeeId());
            }

            @Override
            protected boolean canSelectNone() {
                return false;
            }
        };
    }
}
