/*
 * Lists the countries for the user's home EMS so one can be picked as a travel-detail country,
 * marking stored favorites and saving toggled ones. The anonymous BaseOptionsPresenter turns each
 * Country into an OptionItem keyed by its ISO code and then appends dividers. On a single
 * selection it copies the fragment's "extraPage" argument into the result Bundle, so the caller
 * receives that value along with the chosen item. Favorite changes pass through the base presenter
 * and are then stored with the ISO code, home EMS and employee id.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PerDiemTravelDetailCountryFragment extends BaseOptionsFragment {

    public static final String TAG = PerDiemTravelDetailCountryFragment.class.getSimpleName();

    public static PerDiemTravelDetailCountryFragment newInstance(final Bundle arguments) {

        PerDiemTravelDetailCountryFragment fragment = new PerDiemTravelDetailCountryFragment();
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    protected BaseOptionsPresenter createPresenter() {

        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            @Override
            protected List<OptionItem> loadItems() {

                // Countries are loaded per home EMS, while favorites also depend on the employee,
                // which is why updateFavoriteItem passes both.
                List<Country> countries = dataManager.getCountries(user.getHomeEms());
                List<OptionItem> dest = new ArrayList<>();

                int counter = 0;
                OptionItem tempItem = null;

                for (int i = 0; i < countries.size(); i++) {

                    Country country = countries.get(i);
                    tempItem = new OptionItem();
                    // The ISO code becomes the item key, so it is the value updateFavoriteCountry
                    // receives when the favorite is toggled.
                    tempItem.setKey(country.getIsoCode());
                    tempItem.setName(country.getName());
                    tempItem.setType(2);

                    boolean fav = country.getUserFavorite();
                    tempItem.setUserFavorite(fav);
                    if (fav) {
                        counter++;
                    }
                    dest.add(tempItem);

                }

                // The same divider rule applies: two favorites among ten countries give twelve
                // entries, and no favorites give eleven.
                dest.add(getFavoriteDivider());
                if (counter > 0) {

                    dest.add(getNonFavoriteDivider());

                }

                return dest;

            }

            @NotNull
            @Override
            public Bundle singleItemSelected(@NotNull OptionItem item) {

                super.singleItemSelected(item);
                Bundle bundle = super.singleItemSelected(item);
                // The value is read from this fragment's own arguments, not from the item. If
                // "extraPage" was never set, Bundle.getInt puts 0 into the result.
                bundle.putInt("extraPage", PerDiemTravelDetailCountryFragment.this.getArguments().getInt("extraPage"));

                return bundle;
            }

            @Override
            public void updateFavoriteItem(OptionItem item) {

                // The base presenter updates the item first, and then the favorite is stored for
                // this ISO code, home EMS and employee.
                super.updateFavoriteItem(item);
                dataManager.updateFavoriteCountry(item.getKey(),
                                                  user.getHomeEms(),
                                                  item.isUserFavorite(),
                                                  user.getEmployeeId());

            }

            @Override
            protected boolean canSelectNone() {
                // Returning false opts this list out of the base presenter's select-none option.
                return false;
            }

        };

    }

}
