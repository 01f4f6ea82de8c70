/*
 * Loads the values of one dimension position for an asynchronous picker with separate favorites
 * and full lists, with no parent value involved. Both load methods read "dimPosition" and
 * "selectedCostTypeKeys" from the arguments and keep the position in a field. They query the data
 * manager by the dimension name "Dim" plus the position, using level-based queries and the
 * restricted cost-type query. Each selected cost type yields a value list, filtered to values
 * restricted to that type when required, and the lists are intersected. Already selected ids are
 * skipped, and a single selection returns the stored position.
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

public class MultiDependLvlDimValFragment extends AsyncOptionsFragment {

    public static final String TAG = "MultiDependLvlDimValFragment";
    /**
     * This field is written by whichever load runs and read by singleItemSelected, which sends
     * zero if no load has happened.
     */
    private long dimPosition;

    public static MultiDependLvlDimValFragment newInstance(Bundle args) {
        MultiDependLvlDimValFragment frag = new MultiDependLvlDimValFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected AsyncOptionsPresenter createPresenter() {
        return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
            @NotNull
            @Override
            public List<OptionItem> loadFavoriteItems(@NonNull Set<String> selectedItems) {
                // When the argument is missing this is -1, and the queries then ask for "Dim-1".
                dimPosition = MultiDependLvlDimValFragment.this.getArguments().getLong("dimPosition", -1);
                ArrayList<String> selectedCostTypeKeys = MultiDependLvlDimValFragment.this.getArguments().getStringArrayList("selectedCostTypeKeys");

                List<DimensionValue> dimenVals = new ArrayList<>();

                // Without cost type keys, a single level query supplies every value.
                if (selectedCostTypeKeys != null && selectedCostTypeKeys.size() > 0) {
                    for (int i = 0; i < selectedCostTypeKeys.size(); i++) {
                        String costTypeKey = selectedCostTypeKeys.get(i);
                        CostType costType = null;
                        // An empty key leaves the cost type null, so this round uses the
                        // unfiltered level query.
                        if (!TextUtils.isEmpty(costTypeKey)) {
                            costType = this.dataManager.loadCostTypeWithKey(costTypeKey, getUser().getHomeEms());
                        }

                        List<DimensionValue> dimVals = null;
                        if (costType != null) {
                            int selectableOnAnyDim = costType.getSelectableOnAnyDim();

                            // Exactly 1 uses the plain level query. Any other value uses the
                            // restricted query, whose result is then filtered below.
                            if (selectableOnAnyDim != 1) {
                                dimVals = this.dataManager.getDimWithRestrictedCostType(costType.getKey(),
                                        "Dim" + dimPosition,
                                        true,
                                        getDimFilePath());

                                // every value not restricted to this cost type is removed
                                Iterator<DimensionValue> dvIter = dimVals.iterator();
                                // Removal goes through the iterator so the scan can drop entries
                                // safely. This also changes the list object the data manager
                                // handed back.
                                while (dvIter.hasNext()) {
                                    DimensionValue dv = dvIter.next();
                                    List<String> restrictedAccounts = dv.getRestrictedToAccounts();

                                    // Only values whose restricted account list names this cost
                                    // type's key survive. With key K, [K] stays and [] or [M] is
                                    // removed.
                                    if (!restrictedAccounts.contains(costType.getKey())) {
                                        dvIter.remove();
                                    }
                                }
                            } else {
                                dimVals = this.dataManager.getDimValWithLvl(
                                        "Dim" + dimPosition,
                                        true,
                                        getDimFilePath());
                            }
                        } else {
                            dimVals = this.dataManager.getDimValWithLvl(
                                    "Dim" + dimPosition,
                                    true,
                                    getDimFilePath());
                        }

                        // The first list seeds the result, and later lists narrow it with
                        // retainAll. For keys A and B giving {x,y} and {y,z}, only y is left. Once
                        // the result is empty, it stays empty.
                        if (i > 0) {
                            dimenVals.retainAll(dimVals);
                        } else {
                            dimenVals.addAll(dimVals);
                        }
                    }
                } else {
                    // The data manager's own list becomes the result in this branch.
                    dimenVals = this.dataManager.getDimValWithLvl(
                            "Dim" + dimPosition,
                            true,
                            getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();

                for (int i = 0; i < dimenVals.size(); i++) {
                    DimensionValue option = dimenVals.get(i);
                    // Values whose id is already selected are not offered again.
                    if (!selectedItems.contains(option.getDimensionValueId())) {
                        final OptionItem optionItem = new OptionItem();
                        optionItem.setKey(option.getDimensionValueId());
                        optionItem.setName(option.getName());
                        optionItem.setType(2);
                        // Every item here is flagged as a favorite, while loadItems flags all of
                        // its items as non-favorites.
                        optionItem.setUserFavorite(true);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public List<OptionItem> loadItems(@NotNull Set<String> selectedItems) {
                // This mirrors loadFavoriteItems step for step, differing only in passing false to
                // the queries and in the favorite flag.
                dimPosition = MultiDependLvlDimValFragment.this.getArguments().getLong("dimPosition", -1);
                ArrayList<String> selectedCostTypeKeys = MultiDependLvlDimValFragment.this.getArguments().getStringArrayList("selectedCostTypeKeys");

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

                            // The same branch choice as in loadFavoriteItems applies here.
                            if (selectableOnAnyDim != 1) {
                                dimVals = this.dataManager.getDimWithRestrictedCostType(costType.getKey(),
                                        "Dim" + dimPosition,
                                        false,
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
                                dimVals = this.dataManager.getDimValWithLvl(
                                        "Dim" + dimPosition,
                                        false,
                                        getDimFilePath());
                            }
                        } else {
                            dimVals = this.dataManager.getDimValWithLvl(
                                    "Dim" + dimPosition,
                                    false,
                                    getDimFilePath());
                        }

                        // The result keeps only values common to every selected cost type.
                        if (i > 0) {
                            dimenVals.retainAll(dimVals);
                        } else {
                            dimenVals.addAll(dimVals);
                        }
                    }
                } else {
                    dimenVals = this.dataManager.getDimValWithLvl(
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
                // The new favorite state is written for the value id with the dimension file path
                // used when loading and the user's employee id.
                this.dataManager.updateFavoriteDim(optionItem.getKey(), getDimFilePath(),
                        optionItem.isUserFavorite(), getUser().getEmployeeId());
            }

            @NotNull
            @Override
            public Bundle singleItemSelected(@NotNull OptionItem optionItem) {
                Bundle bundle = super.singleItemSelected(optionItem);
                // The base bundle gains the position from the most recent load under
                // "dimPosition".
                bundle.putLong("dimPosition", dimPosition);
                return bundle;
            }

        };
    }

}
