/*
 * Loads the values of one dimension position that depend on a parent value, for an asynchronous
 * picker that fills a favorites list and a full list separately. Both load methods read
 * "dependValue", "dimPosition" and "selectedCostTypeKeys" from the fragment arguments and store
 * the first two in fields. They then query the data manager for the dimension named "Dim" plus the
 * position. The two methods differ only in the boolean passed to every query and in the favorite
 * flag set on the items. When cost types are selected, each one yields its own value list and the
 * lists are intersected. Values already selected are left out, and a single selection returns the
 * stored position in its result bundle.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.presenter.search.AsyncOptionsPresenter;
import com.ralrovio.android.view.search.AsyncOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MultiDependIdDimValFragment extends AsyncOptionsFragment {

    public static final String TAG = "MultiDependIdDimValFragment";
    /**
     * This field is set by each load call and read in singleItemSelected. If no load has run, the
     * field's default of zero is sent.
     */
    private long dimPosition;
    /**
     * This is the parent value passed to every dependent query; it is null when the argument is
     * missing.
     */
    private String dependValue;

    public static MultiDependIdDimValFragment newInstance(Bundle args) {
        MultiDependIdDimValFragment frag = new MultiDependIdDimValFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected AsyncOptionsPresenter createPresenter() {
        return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
            @NotNull
            @Override
            public List<OptionItem> loadFavoriteItems(@NonNull Set<String> selectedItems) {
                // Both values are read again on every load, so the fields follow the current
                // arguments.
                dependValue = MultiDependIdDimValFragment.this.getArguments().getString("dependValue");
                // When the argument is absent this is -1, which makes the dimension name "Dim-1".
                dimPosition = MultiDependIdDimValFragment.this.getArguments().getLong("dimPosition", -1);
                ArrayList<String> selectedCostTypeKeys = MultiDependIdDimValFragment.this.getArguments().getStringArrayList("selectedCostTypeKeys");

                List<DimensionValue> dimenVals = new ArrayList<>();

                // A null or empty key list skips cost-type filtering and loads every dependent
                // value in one query.
                if (selectedCostTypeKeys != null && selectedCostTypeKeys.size() > 0) {
                    for (int i = 0; i < selectedCostTypeKeys.size(); i++) {
                        String costTypeKey = selectedCostTypeKeys.get(i);
                        CostType costType = null;
                        // An empty key skips the lookup, so this round falls through to the
                        // unrestricted query further down.
                        if (!TextUtils.isEmpty(costTypeKey)) {
                            costType = this.dataManager.loadCostTypeWithKey(costTypeKey, getUser().getHomeEms());
                        }

                        List<DimensionValue> dimVals = null;
                        if (costType != null) {
                            int selectableOnAnyDim = costType.getSelectableOnAnyDim();

                            // Any value other than 1 takes the restricted query and then filters
                            // the result. Exactly 1 uses the same unrestricted query as a missing
                            // cost type.
                            if (selectableOnAnyDim != 1) {
                                dimVals = this.dataManager.getDpdDimWithRestrictedCostType(costType.getKey(),
                                        "Dim" + dimPosition,
                                        true,
                                        dependValue,
                                        getDimFilePath());

                                // every value not restricted to this cost type is removed
                                Iterator<DimensionValue> dvIter = dimVals.iterator();
                                // Removing through the iterator lets entries be dropped while
                                // scanning without a concurrent modification error. It shrinks the
                                // list object the data manager returned.
                                while (dvIter.hasNext()) {
                                    DimensionValue dv = dvIter.next();
                                    List<String> restrictedAccounts = dv.getRestrictedToAccounts();

                                    // A value is dropped when its restricted account list lacks
                                    // this cost type's key. For key K, a value restricted to [K,
                                    // L] stays and one restricted to [L] goes.
                                    if (!restrictedAccounts.contains(costType.getKey())) {
                                        dvIter.remove();
                                    }
                                }
                            } else {
                                dimVals = this.dataManager.getDimValWithDepend(
                                        dependValue,
                                        "Dim" + dimPosition,
                                        true,
                                        getDimFilePath());
                            }
                        } else {
                            dimVals = this.dataManager.getDimValWithDepend(
                                    dependValue,
                                    "Dim" + dimPosition,
                                    true,
                                    getDimFilePath());
                        }

                        // The first cost type seeds the result, and each later one keeps only the
                        // entries it also contains, compared by equals. For values {1,2,3} and
                        // then {2,3,4}, only 2 and 3 remain. An empty first list leaves the result
                        // empty whatever follows.
                        if (i > 0) {
                            dimenVals.retainAll(dimVals);
                        } else {
                            dimenVals.addAll(dimVals);
                        }
                    }
                } else {
                    // With no cost types, the data manager's list is used directly in place of the
                    // local one.
                    dimenVals = this.dataManager.getDimValWithDepend(
                            dependValue,
                            "Dim" + dimPosition,
                            true,
                            getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();

                for (int i = 0; i < dimenVals.size(); i++) {
                    DimensionValue option = dimenVals.get(i);
                    // Ids already in the selection are omitted, so only new choices are offered.
                    if (!selectedItems.contains(option.getDimensionValueId())) {
                        final OptionItem optionItem = new OptionItem();
                        optionItem.setKey(option.getDimensionValueId());
                        optionItem.setName(option.getName());
                        optionItem.setType(2);
                        // Every item from this method is marked as a favorite, whereas loadItems
                        // marks all of its items as non-favorites.
                        optionItem.setUserFavorite(true);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public List<OptionItem> loadItems(@NotNull Set<String> selectedItems) {
                // This follows the same steps as loadFavoriteItems, but passes false to every data
                // manager query and marks items as non-favorites.
                dependValue = MultiDependIdDimValFragment.this.getArguments().getString("dependValue");
                dimPosition = MultiDependIdDimValFragment.this.getArguments().getLong("dimPosition", -1);
                ArrayList<String> selectedCostTypeKeys = MultiDependIdDimValFragment.this.getArguments().getStringArrayList("selectedCostTypeKeys");

                List<DimensionValue> dimenVals = new ArrayList<>();

                if (selectedCostTypeKeys != null && selectedCostTypeKeys.size() > 0) {
                    for (int i = 0; i < selectedCostTypeKeys.size(); i++) {
                        String costTypeKey = selectedCostTypeKeys.get(i);
                        CostType costType = null;
                        if (!TextUtils.isEmpty(costTypeKey)) {
                            costType = this.dataManager.loadCostTypeWithKey(costTypeKey, getUser().getHomeEms());
                        }

                        List<DimensionValue> dimVals = null;
                        if (costType != null) {
                            int selectableOnAnyDim = costType.getSelectableOnAnyDim();

                            // The choice of restricted or unrestricted query matches
                            // loadFavoriteItems; only the boolean differs.
                            if (selectableOnAnyDim != 1) {
                                dimVals = this.dataManager.getDpdDimWithRestrictedCostType(costType.getKey(),
                                        "Dim" + dimPosition,
                                        false,
                                        dependValue,
                                        getDimFilePath());

                                // every value not restricted to this cost type is removed
                                Iterator<DimensionValue> dvIter = dimVals.iterator();
                                while (dvIter.hasNext()) {
                                    DimensionValue dv = dvIter.next();
                                    List<String> restrictedAccounts = dv.getRestrictedToAccounts();

                                    if (!restrictedAccounts.contains(costType.getKey())) {
                                        dvIter.remove();
                                    }
                                }
                            } else {
                                dimVals = this.dataManager.getDimValWithDepend(
                                        dependValue,
                                        "Dim" + dimPosition,
                                        false,
                                        getDimFilePath());
                            }
                        } else {
                            dimVals = this.dataManager.getDimValWithDepend(
                                    dependValue,
                                    "Dim" + dimPosition,
                                    false,
                                    getDimFilePath());
                        }

                        if (i > 0) {
                            // The intersection works as above, so the full list also holds only
                            // the values every selected cost type allows.
                            dimenVals.retainAll(dimVals);
                        } else {
                            dimenVals.addAll(dimVals);
                        }
                    }
                } else {
                    dimenVals = this.dataManager.getDimValWithDepend(
                            dependValue,
                            "Dim" + dimPosition,
                            false,
                            getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();

                for (int i = 0; i < dimenVals.size(); i++) {
                    DimensionValue option = dimenVals.get(i);
                    if (!selectedItems.contains(option.getDimensionValueId())) {
                        final OptionItem optionItem = new OptionItem();
                        optionItem.setKey(option.getDimensionValueId());
                        optionItem.setName(option.getName());
                        optionItem.setType(2);
                        optionItem.setUserFavorite(false);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @Override
            public void updateFavoriteItem(@NotNull OptionItem optionItem) {
                super.updateFavoriteItem(optionItem);
                // The toggled state is stored for the value id under the same dimension file path
                // used for loading, together with the user's employee id.
                this.dataManager.updateFavoriteDim(optionItem.getKey(), getDimFilePath(),
                        optionItem.isUserFavorite(), getUser().getEmployeeId());
            }

            @NotNull
            @Override
            public Bundle singleItemSelected(@NotNull OptionItem optionItem) {
                Bundle bundle = super.singleItemSelected(optionItem);
                // The position stored by the last load is added to the base bundle under
                // "dimPosition".
                bundle.putLong("dimPosition", dimPosition);
                return bundle;
            }

        };
    }

}
