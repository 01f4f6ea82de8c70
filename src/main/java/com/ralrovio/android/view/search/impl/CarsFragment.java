/*
 * Lists the user's cars by license plate for selection. loadItems loads the cars for the user's
 * employee id, makes one type-2 OptionItem per car with the last odometer reading as its value,
 * and counts favorites to decide which dividers to add. Choosing a car returns that odometer
 * reading as "selected_item_value" instead of the key. Toggling a favorite is also saved through
 * dataManager.updateFavoriteCar.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CarsFragment extends BaseOptionsFragment {

  public static final String TAG = "CarsFragment";

  public static CarsFragment newInstance(Bundle arguments) {
    CarsFragment fragment = new CarsFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected BaseOptionsPresenter createPresenter() {
    return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @Override
      protected List<OptionItem> loadItems() {
        List<Car> cars = dataManager.loadCars(user.getEmployeeId());

        List<OptionItem> options = new ArrayList<>();
        int countFavorites = 0;
        for (int i = 0; i < cars.size(); i++) {
          Car item = cars.get(i);

          OptionItem option = new OptionItem();
          // The license plate serves as both the key used when saving favorites and the displayed
          // name.
          option.setKey(item.getLicensePlate());
          option.setName(item.getLicensePlate());
          option.setValue(item.getLastOdometerValue());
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
        // The non-favorite divider appears only when at least one car is a favorite. With no
        // favorites, the list ends with just the favorite divider.
        if (countFavorites > 0) {
          options.add(getNonFavoriteDivider());
        }

        return options;
      }

      @Override @NotNull
      public Bundle singleItemSelected(@NotNull OptionItem item) {
        Bundle bundle = new Bundle();
        // Since canSelectNone returns false below, the else branch is always the one taken. Both
        // branches put the odometer value as a double.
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

        // update favorite car
        dataManager.updateFavoriteCar(item.getKey(), user.getEmployeeId(), item.isUserFavorite());
      }

      @Override
      protected boolean canSelectNone() {
        return false;
      }
    };
  }
}
