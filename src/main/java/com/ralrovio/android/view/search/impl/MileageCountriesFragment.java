/*
 * Offers a single-choice list of the countries for which the user has mileage data, and an empty
 * selection is not allowed. Each mileage country code is resolved to a country through the data
 * manager, together with the user's home value, and codes that resolve to nothing are dropped.
 * Items are keyed by ISO code and carry the stored favorite flag. The number of favorites decides
 * whether a second divider follows the favorite divider. Toggling a favorite writes the new state
 * with the same home value and the employee id.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class MileageCountriesFragment extends BaseOptionsFragment {

    public static final String TAG = "MileageCountriesFragment";

    public static MileageCountriesFragment newInstance(Bundle args) {
        MileageCountriesFragment frag = new MileageCountriesFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            @Override
            protected boolean canSelectNone() {
                // False forbids clearing the selection, so one country always stays chosen.
                return false;
            }

            @Override
            protected List<OptionItem> loadItems() {
                List<Country> countries = new ArrayList<>();
                User user = this.dataManager.getUser();
                TypesOfMileage typesOfMileage = user.getTypesOfMileage();

                if (typesOfMileage != null) {
                    for (MileageCountry c : typesOfMileage.getMileageCountries()) {
                        // Codes are resolved in list order, so a code that appears twice in the
                        // mileage data produces two items.
                        Country country = this.dataManager.loadCountryWithIso(c.getCountry(), user.getHomeEms());
                        if(country != null) {
                            countries.add(country);
                        }
                    }
                }

                List<OptionItem> optionItems = new ArrayList<>();
                // Favorites are counted so that the non-favorite divider is added only when at
                // least one exists. With three countries and one favorite, the list ends with both
                // dividers; with no favorites it ends with just the favorite divider.
                int favCount = 0;
                for (int i = 0; i < countries.size(); i++) {
                    Country country = countries.get(i);
                    final OptionItem optionItem = new OptionItem();
                    optionItem.setKey(country.getIsoCode());
                    optionItem.setName(country.getName());
                    optionItem.setType(2);
                    // The flag comes from the stored country, so earlier toggles show again when
                    // the list reloads.
                    boolean isFavorite = country.getUserFavorite();
                    optionItem.setUserFavorite(isFavorite);
                    if(isFavorite) {
                        favCount++;
                    }
                    optionItems.add(optionItem);
                }
                optionItems.add(getFavoriteDivider());
                if (favCount > 0) {
                    optionItems.add(getNonFavoriteDivider());
                }
                return optionItems;
            }

            @Override
            public void updateFavoriteItem(OptionItem optionItem) {
                super.updateFavoriteItem(optionItem);
                // The same home value as the lookup in loadItems is passed, so the favorite is
                // written against the country record that was loaded.
                this.dataManager.updateFavoriteCountry(optionItem.getKey(),
                        user.getHomeEms(), optionItem.isUserFavorite(), user.getEmployeeId());
            }
        };
    }

}
