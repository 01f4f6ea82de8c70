/*
 * Offers the values of one dimension that depend on a parent value as a searchable option list,
 * optionally narrowed to values restricted to a selected cost type. createPresenter returns an
 * anonymous AsyncOptionsPresenter whose two loaders read the arguments, query dataManager for
 * favorite or non-favorite values and turn each value into an OptionItem, leaving out ids already
 * in usedKeys. The loaders store dependValue and dimPosition in this fragment's fields, and
 * singleItemSelected puts dimPosition back into the result, so a loader has to run before a
 * selection for the position to be filled. Favorite toggles are saved through updateFavoriteDim
 * with the dim file path and the employee id.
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

public class ExpensesDependIdDimValFragment extends AsyncOptionsFragment {
    public static final String TAG = "ExpDpdIdDimValFragment";
    /**
     * Parent value the dimension values depend on, read from the "dependValue" argument each time
     * a loader runs.
     */
    private String dependValue ;
    /**
     * Dimension position from the "dimPosition" argument, -1 when absent. It becomes the dimension
     * name, so 3 gives "Dim3" and a missing value gives "Dim-1", and it is echoed back on
     * selection.
     */
    private long dimPosition ;

    /**
     * The bundle is set as the fragment's arguments, and the presenter reads "dependValue",
     * "dimPosition" and an optional "selectedCostTypeKey" from it.
     */
    public static ExpensesDependIdDimValFragment newInstance(Bundle bundle) {
        ExpensesDependIdDimValFragment fragment = new ExpensesDependIdDimValFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AsyncOptionsPresenter createPresenter() {
        // The anonymous presenter writes this fragment's dependValue and dimPosition fields, so
        // those fields hold whatever the last loader read.
        return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {
            @NotNull
            @Override
            public List<OptionItem> loadFavoriteItems(@NonNull Set<String> usedKeys) {
                // These two values are read through the presenter's getArgs(), while the cost type
                // key on the next line and every key in loadItems come from the fragment's
                // getArguments().
                dependValue = getArgs().getString("dependValue");
                dimPosition = getArgs().getLong("dimPosition", -1);
                String key = ExpensesDependIdDimValFragment.this.getArguments().getString("selectedCostTypeKey");

                List<DimensionValue> list ;
                // The restricted query is used only when the key is non-empty, resolves to a cost
                // type, and that type's selectableOnAnyDim is not 1. An empty key, an unknown key
                // or a flag of 1 all fall back to the plain dependent query.
                if (!TextUtils.isEmpty(key)){
                    // Load cost type
                    CostType costType = dataManager.loadCostTypeWithKey(key,getUser().getHomeEms());
                    if (costType != null){
                        if (costType.getSelectableOnAnyDim() != 1) {
                            // The true argument asks for favorite values; loadItems makes the same
                            // call with false.
                            list = dataManager.getDpdDimWithRestrictedCostType(costType.getKey(),
                                    "Dim"+dimPosition, true, dependValue, getDimFilePath());
                            // Drop every value that is not restricted to the selected cost type
                            Iterator<DimensionValue> iterator = list.iterator();
                            // Removing through the iterator lets the list shrink while it is
                            // walked without a ConcurrentModificationException, so the list
                            // returned by dataManager must support removal.
                            while (iterator.hasNext()){
                                DimensionValue dimensionValue = iterator.next();
                                // A value is kept only when its restricted-to-accounts collection
                                // holds the cost type key. For example, key "A" keeps a value
                                // listing ["A","B"] and drops one listing only ["B"].
                                boolean isValueRestrictedToCostType = dimensionValue.getRestrictedToAccounts()
                                        .contains(costType.getKey());
                                if (!isValueRestrictedToCostType){
                                    iterator.remove();
                                }
                            }
                        }else {
                            list = dataManager.getDimValWithDepend(dependValue,
                                    "Dim"+dimPosition, true, getDimFilePath());
                        }
                    }else {
                        list = dataManager.getDimValWithDepend(dependValue,
                                "Dim"+dimPosition, true, getDimFilePath());
                    }
                }else {
                    list = dataManager.getDimValWithDepend(dependValue,
                            "Dim"+dimPosition, true, getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    // Values whose id is already in usedKeys are left out so that one value is not
                    // listed twice.
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        // Every item from this loader is flagged as a favorite, because its query
                        // asked for favorites.
                        optionItem.setUserFavorite(true);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public List<OptionItem> loadItems(@NotNull Set<String> usedKeys) {
                // The same arguments are read again here, so whichever loader ran last decides the
                // dimPosition that singleItemSelected returns.
                dependValue = ExpensesDependIdDimValFragment.this.getArguments().getString("dependValue");
                dimPosition = ExpensesDependIdDimValFragment.this.getArguments().getLong("dimPosition", -1);
                String key = ExpensesDependIdDimValFragment.this.getArguments().getString("selectedCostTypeKey");

                List<DimensionValue> list ;
                if (!TextUtils.isEmpty(key)){
                    CostType costType = dataManager.loadCostTypeWithKey(key,getUser().getHomeEms());
                    if (costType != null){
                        if (costType.getSelectableOnAnyDim() != 1) {
                            list = dataManager.getDpdDimWithRestrictedCostType(costType.getKey(), "Dim" + dimPosition,
                                    false, dependValue, getDimFilePath());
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
                        } else {
                            list = dataManager.getDimValWithDepend(dependValue, "Dim" + dimPosition,
                                    false, getDimFilePath());
                        }
                    }else {
                        list = dataManager.getDimValWithDepend(dependValue, "Dim" + dimPosition,
                                false, getDimFilePath());
                    }
                }else {
                    list = dataManager.getDimValWithDepend(dependValue, "Dim" + dimPosition, false,
                            getDimFilePath());
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        // Items from the non-favorite query are flagged as not favorite. Apart
                        // from the false query flag, this is the only difference from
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
                // The base bundle is extended with dimPosition so the receiver can tell which
                // dimension the chosen value belongs to.
                Bundle bundle = super.singleItemSelected(item);
                bundle.putLong("dimPosition", dimPosition);
                return bundle;
            }

            @Override
            public void updateFavoriteItem(@NonNull OptionItem option) {
                // After the base presenter handles the toggle, the new favorite state is saved for
                // this value under the current dim file path and the user's employee id.
                super.updateFavoriteItem(option);
                dataManager.updateFavoriteDim(option.getKey(), getDimFilePath(),
                        option.isUserFavorite(),getUser().getEmployeeId());
            }
        };
    }

}
