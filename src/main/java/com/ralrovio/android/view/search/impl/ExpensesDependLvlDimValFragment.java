/*
 * Offers the values of one dimension, chosen by position, as a searchable option list, optionally
 * narrowed to values restricted to a selected cost type. The anonymous AsyncOptionsPresenter built
 * in createPresenter has two loaders that read "dimPosition" and "selectedCostTypeKey" from the
 * fragment's arguments. They query dataManager through getDimValWithLvl or
 * getDimWithRestrictedCostType and turn each value into an OptionItem unless its id is in
 * usedKeys. Each loader stores dimPosition in this fragment's field, and singleItemSelected
 * returns it with the selection, so a loader must run first. Favorite toggles are saved through
 * updateFavoriteDim.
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

public class ExpensesDependLvlDimValFragment extends AsyncOptionsFragment {
    public static final String TAG = "ExpDpdLvlDimValFragment";
    /**
     * Set by each loader from the "dimPosition" argument (-1 when absent) and returned with the
     * selected item. It stays 0 until a loader has run.
     */
    private long dimPosition ;

    /**
     * The bundle becomes the fragment's arguments and should carry "dimPosition" and, to narrow
     * the list, "selectedCostTypeKey".
     */
    public static ExpensesDependLvlDimValFragment newInstance(Bundle bundle) {
        ExpensesDependLvlDimValFragment fragment = new ExpensesDependLvlDimValFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AsyncOptionsPresenter createPresenter() {
        return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
            @NotNull
            @Override
            public List<OptionItem> loadFavoriteItems(@NotNull Set<String> usedKeys) {
                // No parent value is read here; the dimension name is built from the position
                // alone, so 2 gives "Dim2".
                dimPosition = ExpensesDependLvlDimValFragment.this.getArguments().getLong("dimPosition", -1);
                String key = ExpensesDependLvlDimValFragment.this.getArguments().getString("selectedCostTypeKey");

                List<DimensionValue> list ;
                // The restricted query is used only for a non-empty key that resolves to a cost
                // type whose selectableOnAnyDim is not 1. Every other case lists all values of the
                // dimension with getDimValWithLvl.
                if (!TextUtils.isEmpty(key)){
                    CostType costType = dataManager.loadCostTypeWithKey(key,getUser().getHomeEms());
                    if (costType != null){
                        if (costType.getSelectableOnAnyDim() != 1) {
                            // The true argument requests favorite values; loadItems makes the same
                            // call with false.
                            list = dataManager.getDimWithRestrictedCostType(costType.getKey(),
                                    "Dim"+dimPosition, true, getDimFilePath());
                            // Drop every value that is not restricted to the selected cost type
                            Iterator<DimensionValue> iterator = list.iterator();
                            // Walking with the iterator lets values be removed in place without a
                            // ConcurrentModificationException.
                            while (iterator.hasNext()){
                                DimensionValue dimensionValue = iterator.next();
                                // A value survives only if its restricted-to-accounts collection
                                // contains the cost type key, so values with an empty collection
                                // are removed too.
                                boolean isValueRestrictedToCostType = dimensionValue.getRestrictedToAccounts()
                                        .contains(costType.getKey());
                                if (!isValueRestrictedToCostType){
                                    iterator.remove();
                                }
                            }
                        }else {
                            list = dataManager.getDimValWithLvl("Dim"+dimPosition, true,
                                    getDimFilePath());
                        }
                    }else {
                        list = dataManager.getDimValWithLvl("Dim"+dimPosition, true,
                                getDimFilePath());
                    }
                }else {
                    list = dataManager.getDimValWithLvl("Dim"+dimPosition, true, getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    // Ids already in usedKeys are skipped, so a value is not repeated.
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        // Flagged as favorite because this list comes from the favorite query.
                        optionItem.setUserFavorite(true);
                        optionItems.add(optionItem);
                    }
                }

                return optionItems;
            }

            @NotNull
            @Override
            public List<OptionItem> loadItems(@NotNull Set<String> usedKeys) {
                // This reads the same arguments as loadFavoriteItems, so the field holds the
                // position even if only this loader runs.
                dimPosition = ExpensesDependLvlDimValFragment.this.getArguments().getLong("dimPosition", -1);
                String key = ExpensesDependLvlDimValFragment.this.getArguments().getString("selectedCostTypeKey");

                List<DimensionValue> list ;
                if (!TextUtils.isEmpty(key)){
                    CostType costType = dataManager.loadCostTypeWithKey(key,getUser().getHomeEms());
                    if (costType != null){
                        if (costType.getSelectableOnAnyDim() != 1) {
                            list = dataManager.getDimWithRestrictedCostType(costType.getKey(),
                                    "Dim"+dimPosition, false, getDimFilePath());
                            // Drop every value that is not restricted to the selected cost type
                            Iterator<DimensionValue> iterator = list.iterator();
                            while (iterator.hasNext()){
                                DimensionValue dimensionValue = iterator.next();
                                boolean isValueRestrictedToCostType = dimensionValue.getRestrictedToAccounts()
                                        .contains(costType.getKey());
                                if (!isValueRestrictedToCostType){
                                    iterator.remove();
                                }
                            }
                        }else {
                            list = dataManager.getDimValWithLvl("Dim"+dimPosition, false, getDimFilePath());
                        }
                    }else {
                        list = dataManager.getDimValWithLvl("Dim"+dimPosition, false,
                                getDimFilePath());
                    }
                }else {
                    list = dataManager.getDimValWithLvl("Dim"+dimPosition, false, getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        // These are non-favorite items, otherwise built exactly as in
                        // loadFavoriteItems.
                        optionItem.setUserFavorite(false);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public Bundle singleItemSelected(@NotNull OptionItem item) {
                // Adds dimPosition to the base result so the receiver knows which dimension the
                // value was picked for.
                Bundle bundle = super.singleItemSelected(item);
                bundle.putLong("dimPosition", dimPosition);
                return bundle;
            }

            @Override
            public void updateFavoriteItem(@NonNull OptionItem option) {
                // The base presenter handles the toggle first, and then the new state is persisted
                // for this value, the dim file path and the employee id.
                super.updateFavoriteItem(option);
                dataManager.updateFavoriteDim(option.getKey(), getDimFilePath(),
                        option.isUserFavorite(),getUser().getEmployeeId());
            }

        };
    }

}
