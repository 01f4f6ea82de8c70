/*
 * Shows a single-choice list of mileage types for one country from the user's mileage data. The
 * presenter picks the first mileage country whose code equals the user's default country, or the
 * first country in the list when none matches. That country's types become option items keyed by
 * type code, and a favorite divider is appended. An item falls back to showing its code when the
 * type has no display name. Favorites get only the base presenter's handling.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class MileageTypesFragment extends BaseOptionsFragment {

    public static final String TAG = "MileageTypesFragment";

    public static MileageTypesFragment newInstance(Bundle args) {
        MileageTypesFragment frag = new MileageTypesFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            @Override
            protected boolean canSelectNone() {
                // One type must stay selected. Each item's key is the type code, which is the
                // value the additions list compares against its "selectedMileageType" argument.
                return false;
            }

            @Override
            protected List<OptionItem> loadItems() {
                User user = this.dataManager.getUser();
                String countryIso = user.getCountryDefault();
                TypesOfMileage typesOfMileage = user.getTypesOfMileage();

                List<MileageType> mileageTypes = new ArrayList<>();
                if (typesOfMileage != null) {
                    MileageCountry mileageCountry = null;
                    List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();
                    // The loop stops at the first match, so only one country's types are shown
                    // even if its code appears more than once.
                    for(MileageCountry mileageCountry1 : mileageCountries) {
                        if(!TextUtils.isEmpty(mileageCountry1.getCountry()) && mileageCountry1.getCountry().equals(countryIso)) {
                            mileageCountry = mileageCountry1;
                            break;
                        }
                    }

                    // This is the fallback. With countries [A, B] and a default of C, A's types
                    // are shown. With an empty country list nothing is picked, and only the
                    // divider remains.
                    if(mileageCountry == null && mileageCountries.size() > 0) {
                        mileageCountry = mileageCountries.get(0);
                    }

                    if(mileageCountry != null) {
                        List<MileageType> mts = mileageCountry.getMileageTypes();
                        // A null or empty type list leaves the list with only the divider.
                        if (mts != null && !mts.isEmpty()) {
                            mileageTypes.addAll(mts);
                        }
                    }
                }

                List<OptionItem> optionItems = new ArrayList<>();

                for (int i = 0; i < mileageTypes.size(); i++) {
                    MileageType option = mileageTypes.get(i);
                    final OptionItem optionItem = new OptionItem();
                    optionItem.setKey(option.getType());
                    String name = option.getTypeName();
                    // A type with a null or empty name is labelled by its code; for example, code
                    // "X" with no name shows "X".
                    if(TextUtils.isEmpty(name)) {
                        name = option.getType();
                    }
                    optionItem.setName(name);
                    optionItem.setType(2);
                    optionItems.add(optionItem);
                }
                optionItems.add(getFavoriteDivider());
                return optionItems;
            }

            @Override
            public void updateFavoriteItem(OptionItem optionItem) {
                // This only defers to the base presenter, and nothing is written through the data
                // manager here.
                super.updateFavoriteItem(optionItem);
            }
        };
    }

}
