/*
 * Lists the unit types for the user's home EMS for picking one, marking stored favorites. The
 * anonymous BaseOptionsPresenter turns each UnitType into an OptionItem keyed by its key and then
 * appends dividers. A favorite toggle goes to the base presenter and is then stored by key, home
 * EMS and employee id. canSelectNone is not overridden, so the base default applies.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class UnitTypesFragment extends BaseOptionsFragment {

    public static final String TAG = "UnitTypesFragment";

    public static UnitTypesFragment newInstance(Bundle arguments){
        UnitTypesFragment fragment = new UnitTypesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        // getActivity is dereferenced, so the fragment must be attached when createPresenter runs.
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()){

            @Override
            protected List<OptionItem> loadItems() {
                // Unit types depend on the home EMS, not on the employee.
                List<UnitType> tempUnits = dataManager.getUnitTypes(user.getHomeEms());
                List<OptionItem> dest = new ArrayList<>();

                int counter = 0;
                OptionItem tempItem = null;
                for(int i = 0; i < tempUnits.size(); i++){
                    UnitType unit = tempUnits.get(i);
                    tempItem = new OptionItem();
                    tempItem.setKey(unit.getKey());
                    tempItem.setName(unit.getName());
                    tempItem.setType(2);
                    // The favorite flag comes from the loaded UnitType, so a flag stored through
                    // updateFavoriteUnit appears on the next load.
                    boolean fav = unit.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if(fav){
                        counter++;
                    }
                    dest.add(tempItem);
                }
                // The favorite divider is always added, and the non-favorite divider only when at
                // least one unit is a favorite. For example, two units with one favorite give four
                // entries.
                dest.add(getFavoriteDivider());
                if(counter > 0){
                    dest.add(getNonFavoriteDivider());
                }
                return dest;
            }

            @Override
            public void updateFavoriteItem(OptionItem item){
                // The base presenter updates the item first, and then the key, home EMS, new flag
                // and employee id are stored.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteUnit(item.getKey(), user.getHomeEms(), item.isUserFavorite(), user.getEmployeeId());
            }
        };

    }
}
