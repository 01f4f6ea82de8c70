/*
 * Lets the user pick a cost type, with the source list chosen from the fragment's arguments. The
 * caller supplies "restrictedToAccounts" and the flag "hasRestrictedToAccounts". Together they
 * decide whether loadItems asks dataManager for the non-empty cost types of those accounts or for
 * every cost type of the home EMS. The loaded types then become OptionItems followed by dividers.
 * Favorite toggles are stored per home EMS and employee. canSelectNone is not overridden, so the
 * base presenter's default applies.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class RestrictedTypesOfCostFragment extends BaseOptionsFragment {

    /**
     * Holds the same string as TypesOfCostFragment.TAG rather than this class's simple name.
     */
    public static final String TAG = "TypesOfCostFragment";

    public static RestrictedTypesOfCostFragment newInstance(Bundle arguments){
        RestrictedTypesOfCostFragment fragment = new RestrictedTypesOfCostFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                List<CostType> tempCosts;
                List<OptionItem> dest = new ArrayList<>();

                //accounts passed in by the caller
                ArrayList<String> accounts = RestrictedTypesOfCostFragment.this.getArguments().getStringArrayList("restrictedToAccounts");
                //without restricted accounts, only the non-empty cost types for these accounts are shown
                if(!RestrictedTypesOfCostFragment.this.getArguments().getBoolean("hasRestrictedToAccounts", false)){
                    tempCosts = dataManager.getNotEmptyCostTypes(accounts, user.getHomeEms());
                }
                //otherwise all cost types are shown
                else
                {
                    tempCosts = dataManager.getCostTypes(user.getHomeEms());
                }


                // Counts the favorites for the divider decision below.
                int counter = 0;
                OptionItem tempItem = null;
                for(int i = 0; i < tempCosts.size(); i++){
                    CostType cost = tempCosts.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(cost.getKey());
                    tempItem.setName(cost.getName());
                    tempItem.setType(2);
                    boolean fav = cost.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if(fav){
                        counter++;
                    }
                    dest.add(tempItem);
                }
                // The favorite divider is always added, and the non-favorite divider only when the
                // counter is above zero. For example, four cost types with two favorites give six
                // entries.
                dest.add(getFavoriteDivider());
                if(counter > 0){
                    dest.add(getNonFavoriteDivider());
                }
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item){
                // Favorites are stored by key, home EMS and employee id, whichever branch loaded
                // the list.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteCostType(item.getKey(), user.getHomeEms(), item.isUserFavorite(), user.getEmployeeId());
            }
        };

    }
}
