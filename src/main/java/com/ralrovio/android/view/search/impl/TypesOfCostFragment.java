/*
 * Lists every cost type of the user's home EMS, with no account filter, for picking one. The
 * anonymous BaseOptionsPresenter turns each CostType into an OptionItem with its stored favorite
 * flag and then appends dividers. Favorite toggles update the base presenter and are then stored
 * by key, home EMS and employee id. canSelectNone is not overridden, so the base default applies.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class TypesOfCostFragment extends BaseOptionsFragment {

    /**
     * The same string is used as RestrictedTypesOfCostFragment.TAG.
     */
    public static final String TAG = "TypesOfCostFragment";

    public static TypesOfCostFragment newInstance(Bundle arguments){
        TypesOfCostFragment fragment = new TypesOfCostFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                // This matches the source used by the restricted variant when
                // "hasRestrictedToAccounts" is true.
                List<CostType> tempCosts = dataManager.getCostTypes(user.getHomeEms());
                List<OptionItem> dest = new ArrayList<>();

                int counter = 0;
                OptionItem tempItem = null;
                for(int i = 0; i < tempCosts.size(); i++){
                    CostType cost = tempCosts.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(cost.getKey());
                    tempItem.setName(cost.getName());
                    tempItem.setType(2);
                    // The favorite flag is copied from the loaded CostType, so the list reflects
                    // flags stored earlier by updateFavoriteCostType.
                    boolean fav = cost.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if(fav){
                        counter++;
                    }
                    dest.add(tempItem);
                }
                // The favorite divider is always added, and the non-favorite divider only when the
                // counter is above zero. For example, an empty cost-type list still yields one
                // entry, the favorite divider.
                dest.add(getFavoriteDivider());
                if(counter > 0){
                    dest.add(getNonFavoriteDivider());
                }
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item){
                // The base presenter updates the item first, and then the flag is stored.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteCostType(item.getKey(), user.getHomeEms(), item.isUserFavorite(), user.getEmployeeId());
            }
        };
    }
}
