/*
 * Lists the currencies for the user's home EMS, keyed and labelled by ISO code, with each
 * currency's rate as the option value. Selecting a currency returns the rate as
 * "selected_item_value" and the ISO code as the name. Dividers follow the same rule as the other
 * lists here: the non-favorite divider is added only when there is at least one favorite. Favorite
 * toggles are saved through dataManager.updateFavoriteCurrency.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CurrenciesFragment extends BaseOptionsFragment {

  public static final String TAG = "CurrenciesFragment";

  public static CurrenciesFragment newInstance(Bundle arguments) {
    CurrenciesFragment fragment = new CurrenciesFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected BaseOptionsPresenter createPresenter() {
    return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @Override
      protected List<OptionItem> loadItems() {

        List<Currency> currencies = dataManager.getCurrencies(user.getHomeEms());

        List<OptionItem> options = new ArrayList<>();
        int countFavorites = 0;
        for (int i = 0; i < currencies.size(); i++) {
          Currency item = currencies.get(i);

          OptionItem option = new OptionItem();
          option.setKey(item.getIsoCode());
          // The name is the ISO code too, so the list and the returned "selected_item_name" show
          // codes, not currency names.
          option.setName(item.getIsoCode());
          // The rate rides on the option so that singleItemSelected can return it without a second
          // lookup.
          option.setValue(item.getRate());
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
        if (countFavorites > 0) {
          options.add(getNonFavoriteDivider());
        }

        return options;
      }

      @Override @NotNull
      public Bundle singleItemSelected(@NotNull OptionItem item) {
        Bundle bundle = new Bundle();
        // canSelectNone is false here, so the else branch runs and returns the rate with the ISO
        // code as the name.
        if (item.isSelected() && canSelectNone()) {
          bundle.putDouble("selected_item_value", item.getValue());
          bundle.putString("selected_item_name", getString(R.string.none));
        } else {
          bundle.putDouble("selected_item_value", item.getValue());
          bundle.putString("selected_item_name", item.getName());
        }
        return bundle;
      }

      @Override
      public void updateFavoriteItem(OptionItem item) {
        super.updateFavoriteItem(item);

        // update favorite currency
        dataManager.updateFavoriteCurrency(item.getKey(), user.getHomeEms(), item.isUserFavorite(),
            user.getEmployeeId());
      }

      @Override
      protected boolean canSelectNone() {
        return false;
      }
    };
  }
}
