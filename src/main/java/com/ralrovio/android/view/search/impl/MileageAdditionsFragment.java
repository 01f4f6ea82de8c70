/*
 * Builds a multi-select list of mileage additions for the mileage type named by the
 * "selectedMileageType" argument. The anonymous presenter reads the current user from the data
 * manager and walks the user's mileage countries. For each country whose code equals the user's
 * default country, it takes the types whose code equals the selected type and collects their
 * additions. Each addition becomes an option item, and a favorite divider is appended at the end.
 * Toggling a favorite runs the base behaviour first and then passes the new state to the data
 * manager.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.MileageAddition;
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class MileageAdditionsFragment extends BaseOptionsFragment {

    public static final String TAG = "MileageTypesFragment";

    public static MileageAdditionsFragment newInstance(Bundle args) {
        MileageAdditionsFragment frag = new MileageAdditionsFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            @Override
            protected boolean isMultiSelectList() {
                // Returning true lets several additions be chosen together.
                return true;
            }

            @Override
            protected List<OptionItem> loadItems() {
                // The value comes from the fragment's own arguments and is null when absent. A
                // null here means the type comparison below never matches, so the list holds only
                // the divider.
                final String selectedMileageType = MileageAdditionsFragment.this.getArguments().getString("selectedMileageType", null);
                User user = this.dataManager.getUser();
                String countryIso = user.getCountryDefault();
                TypesOfMileage typesOfMileage = user.getTypesOfMileage();

                List<MileageAddition> mileageAdditions = new ArrayList<>();
                // A user without mileage data gets no additions, only the divider appended below.
                if (typesOfMileage != null) {
                    for (MileageCountry c : typesOfMileage.getMileageCountries()) {
                        // The empty check runs first, so a null country code is skipped instead of
                        // calling equals on it. There is no break, so several entries with the
                        // same country code all contribute their additions.
                        if(!TextUtils.isEmpty(c.getCountry())  && c.getCountry().equals(countryIso)) {
                            for(MileageType mt : c.getMileageTypes()) {
                                if(!TextUtils.isEmpty(mt.getType()) && mt.getType().equals(selectedMileageType)) {
                                    List<MileageAddition> mas = mt.getMileageAdditions();
                                    // Null or empty addition lists add nothing.
                                    if(mas != null && !mas.isEmpty()) {
                                        mileageAdditions.addAll(mas);
                                    }
                                }
                            }
                        }
                    }
                }

                List<OptionItem> optionItems = new ArrayList<>();

                for (int i = 0; i < mileageAdditions.size(); i++) {
                    MileageAddition option = mileageAdditions.get(i);
                    final OptionItem optionItem = new OptionItem();
                    optionItem.setKey(option.getKey());
                    optionItem.setName(option.getName());
                    // Every row uses item type 2, the same value the other fragments in this
                    // package set for ordinary rows.
                    optionItem.setType(2);
                    optionItems.add(optionItem);
                }
                // Only the favorite divider is added here, and no item is marked as a favorite.
                optionItems.add(getFavoriteDivider());
                return optionItems;
            }

            @Override
            public void updateFavoriteItem(OptionItem optionItem) {
                super.updateFavoriteItem(optionItem);
                // The user is not the local from loadItems, which is out of scope here; it comes
                // from a member of an enclosing class. The item key, that user's employee id and
                // the toggled state are passed to the data manager.
                this.dataManager.updateFavoriteCar(optionItem.getKey(), user.getEmployeeId(), optionItem.isUserFavorite());
            }

        };
    }

}
