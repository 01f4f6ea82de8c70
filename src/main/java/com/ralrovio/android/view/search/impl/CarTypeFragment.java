/*
 * Builds the option list of mileage types for one country of the current user. loadItems picks the
 * MileageCountry whose country equals the user's default country, falling back to the first one,
 * and turns each of its MileageTypes into a type-2 OptionItem. Both favorite and non-favorite
 * dividers are always appended. Favorite controls are shown, but updateFavoriteItem only runs the
 * base behaviour and stores nothing here. canSelectNone returning false means there is no "none"
 * choice.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry;
import com.ralrovio.android.model.network.responses.data.mileage.MileageType;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class CarTypeFragment extends BaseOptionsFragment {

  public static final String TAG = "CarTypeFragment";

  public static CarTypeFragment newInstance(Bundle arguments) {
    CarTypeFragment fragment = new CarTypeFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Needs super.onViewCreated to have run first, since the adapter is set up there.
    adapter.setFavoriteVisibility(true);
  }

  @Override
  protected BaseOptionsPresenter createPresenter() {
    return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @Override
      protected List<OptionItem> loadItems() {
        List<OptionItem> options = new ArrayList<>();

        TypesOfMileage typesOfMileage = user.getTypesOfMileage();
        if (typesOfMileage != null) {
          List<MileageCountry> mileageCountries = typesOfMileage.getMileageCountries();

          MileageCountry curMileageCountry = null;
          if (mileageCountries != null) {
            // There is no break, so if several entries match the default country, the last one
            // wins.
            for (MileageCountry mileageCountry : mileageCountries) {
              if (!TextUtils.isEmpty(user.getCountryDefault())
                  && user.getCountryDefault().equals(mileageCountry.getCountry())) {
                curMileageCountry = mileageCountry;
              }
            }
            // Fallback when nothing matches or the user has no default country: a default of "DE"
            // with countries [FR, IT] uses FR. An empty list leaves no country and yields only the
            // dividers.
            if (curMileageCountry == null && mileageCountries.size() > 0) {
              curMileageCountry = mileageCountries.get(0);
            }
          }

          if (curMileageCountry != null) {
            List<MileageType> mileageTypes = curMileageCountry.getMileageTypes();
            if (mileageTypes != null) {
              for (MileageType mileageType : mileageTypes) {
                OptionItem item = new OptionItem();
                item.setKey(mileageType.getType());
                item.setName(mileageType.getTypeName());
                // Data rows get type 2, the same value every list in these fragments gives its
                // data rows.
                item.setType(2);
                options.add(item);
              }
            }
          }
        }

        // Add favorite and nonFavorite dividers
        options.add(getFavoriteDivider());
        options.add(getNonFavoriteDivider());

        return options;
      }

      @Override
      public void updateFavoriteItem(OptionItem item) {
        // Only the base update runs; no data manager call follows, so the favorite flag is not
        // saved anywhere by this class.
        super.updateFavoriteItem(item);
      }

      @Override
      protected boolean canSelectNone() {
        return false;
      }
    };
  }
}
