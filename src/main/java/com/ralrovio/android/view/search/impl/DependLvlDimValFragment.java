/*
 * Loads level-based dimension values for an asynchronous option list, in one favorites load and
 * one non-favorites load. Both call dataManager.getDimValWithLvl with column "Dim" plus the
 * position, passing true for favorites and false for the rest. They skip ids found in the given
 * key set and copy each value's odometer onto its option. Choosing an item returns the base bundle
 * plus "dimPosition", and "dim_odometer" when the item has a reading. Favorite toggles are saved
 * through dataManager.updateFavoriteDim.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.presenter.search.AsyncOptionsPresenter;
import com.ralrovio.android.view.search.AsyncOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DependLvlDimValFragment extends AsyncOptionsFragment {

  public static final String TAG = "DpdLvlDimValFragment";

  /**
   * Set by each load and read by singleItemSelected, so the bundle carries the position from the
   * latest load.
   */
  private long dimPosition;

  public static DependLvlDimValFragment newInstance(Bundle arguments) {
    DependLvlDimValFragment fragment = new DependLvlDimValFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected AsyncOptionsPresenter createPresenter() {
    return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @NotNull
      @Override
      public List<OptionItem> loadFavoriteItems(@NonNull Set<String> remainingKeys) {
        // A missing argument gives -1, which queries column "Dim-1".
        dimPosition = getArgs().getLong("dimPosition", -1);

        List<DimensionValue> dimensionValues = dataManager.getDimValWithLvl("Dim" + dimPosition, true,
            getDimFilePath());
        List<OptionItem> options = new ArrayList<>();

        for (int i = 0; i < dimensionValues.size(); i++) {
          DimensionValue dimensionValue = dimensionValues.get(i);
          // An id present in remainingKeys is skipped; the others are marked as favorites.
          if (!remainingKeys.contains(dimensionValue.getDimensionValueId())) {
            OptionItem item = new OptionItem();
            item.setKey(dimensionValue.getDimensionValueId());
            item.setName(dimensionValue.getName());
            item.setOdometer(dimensionValue.getOdometer());
            item.setType(2);
            item.setUserFavorite(true);
            options.add(item);
          }
        }
        return options;
      }

      @Override
      @NonNull public List<OptionItem> loadItems(@NonNull Set<String> excludeKeys) {
        // Reads the fragment's own arguments directly, whereas the favorites load goes through
        // getArgs().
        dimPosition = DependLvlDimValFragment.this.getArguments().getLong("dimPosition", -1);

        List<DimensionValue> dimensionValues = dataManager.getDimValWithLvl("Dim" + dimPosition, false,
            getDimFilePath());

        List<OptionItem> options = new ArrayList<>();

        for (int i = 0; i < dimensionValues.size(); i++) {
          DimensionValue dimensionValue = dimensionValues.get(i);
          // Ids already in excludeKeys are left out, so a value is not listed in both sections.
          if (!excludeKeys.contains(dimensionValue.getDimensionValueId())) {
            OptionItem item = new OptionItem();
            item.setKey(dimensionValue.getDimensionValueId());
            item.setName(dimensionValue.getName());
            // These rows carry an odometer, as favorite rows do, so choosing either adds
            // "dim_odometer" when there is a reading.
            item.setOdometer(dimensionValue.getOdometer());
            item.setType(2);
            item.setUserFavorite(false);
            options.add(item);
          }
        }
        return options;
      }

      @NotNull @Override
      public Bundle singleItemSelected(@NotNull OptionItem item) {
        Bundle bundle = super.singleItemSelected(item);
        bundle.putLong("dimPosition", dimPosition);
        // A null odometer leaves "dim_odometer" out of the bundle entirely; a reading of 12500.0
        // is put as that double.
        Double odometer = item.getOdometer();
        if (odometer != null) {
          bundle.putDouble("dim_odometer", odometer);
        }
        return bundle;
      }

      @Override
      public void updateFavoriteItem(@NonNull OptionItem item) {
        // Persists the toggle by value id, dimension file path and employee id after the base
        // update.
        super.updateFavoriteItem(item);

        // update favorite dimension value
        dataManager.updateFavoriteDim(
            item.getKey(),
            getDimFilePath(),
            item.isUserFavorite(),
            getUser().getEmployeeId());
      }
    };
  }
}
