/*
 * Loads dimension values that depend on another value, split into a favorites load and a
 * non-favorites load, for an asynchronous option list. Both loads read "dependValue" and
 * "dimPosition" from the arguments and query dataManager.getDimValWithDepend for column "Dim" plus
 * the position, passing true for favorites and false for the rest. Rows whose id is in the
 * passed-in key set are left out of either result. Each load also stores dimPosition, which
 * singleItemSelected adds to the returned bundle. Favorite toggles are saved through
 * dataManager.updateFavoriteDim.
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

public class DependIdDimValFragment extends AsyncOptionsFragment {

  public static final String TAG = "DpdIdDimValFragment";

  /**
   * Written by each load; it is only passed to the data manager.
   */
  private String dependValue;
  /**
   * Written by each load, so singleItemSelected returns whatever the most recent load read. It
   * stays 0 if no load has run.
   */
  private long dimPosition;

  public static DependIdDimValFragment newInstance(Bundle arguments) {
    DependIdDimValFragment fragment = new DependIdDimValFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected AsyncOptionsPresenter createPresenter() {
    return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
      @NotNull
      @Override
      public List<OptionItem> loadFavoriteItems(@NonNull Set<String> remainingKeys) {
        dependValue = getArgs().getString("dependValue");
        // A missing "dimPosition" gives -1, which makes the column name "Dim-1".
        dimPosition = getArgs().getLong("dimPosition", -1);

        // The column name is built from the position: a dimPosition of 3 queries "Dim3".
        List<DimensionValue> dims =
            dataManager.getDimValWithDepend(dependValue, "Dim" + dimPosition, true,
                getDimFilePath());

        List<OptionItem> options = new ArrayList<>();
        for (int i = 0; i < dims.size(); i++) {
          DimensionValue dimensionValue = dims.get(i);
          // Rows whose id is in remainingKeys are skipped; all others become favorite rows.
          if (!remainingKeys.contains(dimensionValue.getDimensionValueId())) {
            OptionItem item = new OptionItem();
            item.setKey(dimensionValue.getDimensionValueId());
            item.setName(dimensionValue.getName());
            item.setType(2);
            item.setUserFavorite(true);
            options.add(item);
          }
        }
        return options;
      }

      @NotNull
      @Override
      public List<OptionItem> loadItems(@NonNull Set<String> excludeKeys) {
        dependValue = getArgs().getString("dependValue");
        dimPosition = getArgs().getLong("dimPosition", -1);

        List<DimensionValue> dims =
            dataManager.getDimValWithDepend(dependValue, "Dim" + dimPosition, false,
                getDimFilePath());


        List<OptionItem> options = new ArrayList<>();
        for (int i = 0; i < dims.size(); i++) {
          DimensionValue dimensionValue = dims.get(i);
          // Rows already listed in excludeKeys are dropped, so a value is not shown twice.
          if (!excludeKeys.contains(dimensionValue.getDimensionValueId())) {
            OptionItem item = new OptionItem();
            item.setKey(dimensionValue.getDimensionValueId());
            item.setName(dimensionValue.getName());
            item.setType(2);
            item.setUserFavorite(false);
            options.add(item);
          }
        }
        return options;
      }

      @NotNull
      @Override
      public Bundle singleItemSelected(@NotNull OptionItem item) {
        // Extends the base bundle so the caller also learns which dimension column the value came
        // from.
        Bundle bundle = super.singleItemSelected(item);
        bundle.putLong("dimPosition", dimPosition);
        return bundle;
      }

      @Override
      public void updateFavoriteItem(@NonNull OptionItem item) {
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
