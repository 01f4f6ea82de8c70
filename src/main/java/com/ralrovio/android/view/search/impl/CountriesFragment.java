/*
 * Lists the countries available for the user's home EMS for selection. Each country becomes a
 * type-2 OptionItem keyed by ISO code and labelled with its name. The non-favorite divider is
 * added only when some country is a favorite. Toggling a favorite is saved through
 * dataManager.updateFavoriteCountry. No "none" choice is offered.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class CountriesFragment extends BaseOptionsFragment {

  public static final String TAG = "CountriesFragment";

  public static CountriesFragment newInstance(Bundle arguments) {
    CountriesFragment fragment = new CountriesFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected BaseOptionsPresenter createPresenter() {
    return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @Override
      protected List<OptionItem> loadItems() {
        // Countries are looked up by the user's home EMS, which is passed again when saving
        // favorites.
        List<Country> countries = dataManager.getCountries(user.getHomeEms());

        List<OptionItem> options = new ArrayList<>();
        int countFavorites = 0;
        for (int i = 0; i < countries.size(); i++) {
          Country item = countries.get(i);

          OptionItem option = new OptionItem();
          option.setKey(item.getIsoCode());
          option.setName(item.getName());
          option.setType(2);

          boolean userFavorite = item.getUserFavorite();
          option.setUserFavorite(userFavorite);
          if (userFavorite) {
            countFavorites++;
          }

          options.add(option);
        }

        // Add favorite and nonFavorite dividers
        options.add(getFavoriteDivider());
        // With zero favorites only the favorite divider is appended; with one or more, both
        // dividers are.
        if (countFavorites > 0) {
          options.add(getNonFavoriteDivider());
        }

        return options;
      }

      @Override
      public void updateFavoriteItem(OptionItem item) {
        super.updateFavoriteItem(item);

        // update favorite country
        dataManager.updateFavoriteCountry(item.getKey(), user.getHomeEms(), item.isUserFavorite(),
            user.getEmployeeId());
      }

      @Override
      protected boolean canSelectNone() {
        return false;
      }
    };
  }
}
