/*
 * Offers the values of one dimension for an invoice split as a searchable option list, narrowed by
 * an optional parent value and by the account selected for the split. viewChanged reads the
 * dimension position, split position, selected account, parent value and optional invoice path
 * from getArgs() into presenter fields before calling the base class, and the loaders use those
 * fields. Each loader resolves the account with dataManager, picks a restricted or an open query
 * through the two helper methods, and maps the result to OptionItems while skipping ids in
 * usedKeys. When an invoice path is set, it replaces both the dim file path and the ems used for
 * lookups.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.invoice.InvoiceAccount;
import com.ralrovio.android.presenter.search.AsyncOptionsPresenter;
import com.ralrovio.android.view.search.AsyncOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class InvoiceDimensionFragment extends AsyncOptionsFragment {

    public static final String TAG = "ExpDpdLvlDimValFragment";
    
    public static InvoiceDimensionFragment newInstance(Bundle bundle) {
        InvoiceDimensionFragment fragment = new InvoiceDimensionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AsyncOptionsPresenter createPresenter() {
        return new AsyncOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            // Dimension position, -1 when absent. It is set in viewChanged and again at the start
            // of loadItems.
            private long dimPosition ;
            private String dependValue ;
            private int invoiceSplitPosition;
            // Key of the account chosen for this split; empty or null means no account narrowing.
            private String splitSelectedAccount ;
            // Kept across viewChanged calls unless the arguments carry a new one.
            private String invoicePath;

            @NotNull
            @Override
            public String getDimFilePath() {
                if (TextUtils.isEmpty(invoicePath)){
                    return super.getDimFilePath();
                }
                return invoicePath;
            }

            // A null or empty dependValue lists the dimension with getDimValWithLvl; otherwise
            // only values depending on that parent are listed. For example, position 2 and parent
            // "P" query "Dim2" with "P".
            private List<DimensionValue> loadDimValues(boolean isFavorite){

                String dim = "Dim"+dimPosition ;
                List<DimensionValue> values ;
                if (TextUtils.isEmpty(dependValue)){
                    values = dataManager.getDimValWithLvl(dim, isFavorite, getDimFilePath());
                }else {
                    values = dataManager.getDimValWithDepend(dependValue,dim,isFavorite, getDimFilePath());
                }

                return values;
            }

            private String resolveEms() {
                if (TextUtils.isEmpty(invoicePath)){
                    return getUser().getHomeEms();
                }
                return invoicePath;
            }

            // Makes the same choice as loadDimValues, but through the queries that take the
            // account key.
            private List<DimensionValue> loadRestrictedDimValues(boolean isFavorite, String accountKey){

                String dim = "Dim"+dimPosition ;
                List<DimensionValue> values ;
                if (TextUtils.isEmpty(dependValue)){
                    values = dataManager.getDimWithRestrictedImsAccount(accountKey ,dim, isFavorite, getDimFilePath());
                }else {
                    values = dataManager.getDpdDimWithRestrictedImsAccount(accountKey ,dim, isFavorite, dependValue, getDimFilePath());
                }

                return values;
            }

            @NotNull
            @Override
            public List<OptionItem> loadFavoriteItems(@NotNull Set<String> usedKeys) {

                List<DimensionValue> list ;
                // Restricted values are used only when an account key is set, the account is
                // found, and its selectableOnAnyDim is not 1; otherwise the open query runs.
                if (!TextUtils.isEmpty(splitSelectedAccount)){
                    InvoiceAccount invoiceAccount = dataManager.loadInvoiceAccountWithKey(splitSelectedAccount,resolveEms());
                    if (invoiceAccount != null){
                        if (invoiceAccount.getSelectableOnAnyDim() != 1) {
                            list = loadRestrictedDimValues(true,invoiceAccount.getKey());
                            // Drop every value that is not restricted to the selected account
                            Iterator<DimensionValue> iterator = list.iterator();
                            while (iterator.hasNext()){
                                DimensionValue dimensionValue = iterator.next();
                                // This checks the restricted-to-ims-accounts collection rather
                                // than the restricted-to-accounts one used for cost types, and
                                // drops a value unless that collection names the account key.
                                boolean isValueRestrictedToAccount = dimensionValue.getRestrictedToImsAccounts()
                                        .contains(invoiceAccount.getKey());
                                if (!isValueRestrictedToAccount){
                                    iterator.remove();
                                }
                            }
                        }else {
                            list = loadDimValues(true);
                        }
                    }else {
                        list = loadDimValues(true);
                    }
                }else {
                    list = loadDimValues(true);
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    // Ids already in usedKeys are skipped so that a value appears once.
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        optionItem.setUserFavorite(true);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public List<OptionItem> loadItems(@NotNull Set<String> usedKeys) {
                // loadItems refreshes dimPosition from the fragment's arguments, while
                // loadFavoriteItems uses the value that viewChanged stored.
                dimPosition = InvoiceDimensionFragment.this.getArguments().getLong("dimPosition", -1);

                List<DimensionValue> list ;
                if (!TextUtils.isEmpty(splitSelectedAccount)){
                    InvoiceAccount invoiceAccount = dataManager.loadInvoiceAccountWithKey(splitSelectedAccount, resolveEms());
                    if (invoiceAccount != null){
                        if (invoiceAccount.getSelectableOnAnyDim() != 1) {
                            list = loadRestrictedDimValues(false,invoiceAccount.getKey());
                            // Drop every value that is not restricted to the selected account
                            Iterator<DimensionValue> iterator = list.iterator();
                            while (iterator.hasNext()){
                                DimensionValue dimensionValue = iterator.next();
                                boolean isValueRestrictedToAccount = dimensionValue.getRestrictedToImsAccounts()
                                        .contains(invoiceAccount.getKey());
                                if (!isValueRestrictedToAccount){
                                    iterator.remove();
                                }
                            }
                        }else {
                            list = loadDimValues(false);
                        }
                    }else {
                        list = loadDimValues(false);
                    }
                }else {
                    list = loadDimValues(false);
                }

                List<OptionItem> optionItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    DimensionValue dimensionValue = list.get(i);
                    if (!usedKeys.contains(dimensionValue.getDimensionValueId())){
                        OptionItem optionItem = new OptionItem();
                        optionItem.setKey(dimensionValue.getDimensionValueId());
                        optionItem.setName(dimensionValue.getName());
                        optionItem.setType(2);
                        optionItem.setUserFavorite(false);
                        optionItems.add(optionItem);
                    }
                }
                return optionItems;
            }

            @NotNull
            @Override
            public Bundle singleItemSelected(@NotNull OptionItem item) {
                Bundle bundle = super.singleItemSelected(item);
                bundle.putLong("dimPosition", dimPosition);
                // Both positions go back so the receiver can match the value to its dimension and
                // to its invoice split.
                bundle.putInt("invoice_split_position", invoiceSplitPosition);
                return bundle;
            }

            @Override
            public void updateFavoriteItem(@NonNull OptionItem option) {
                super.updateFavoriteItem(option);
                dataManager.updateFavoriteDim(option.getKey(), getDimFilePath(),
                        option.isUserFavorite(),getUser().getEmployeeId());
            }

            @Override
            protected void viewChanged() {
                // The fields are filled before super.viewChanged() is called, so anything the base
                // class starts from there reads the current values.
                Bundle arguments = getArgs() ;
                dimPosition = arguments.getLong("dimPosition", -1);
                invoiceSplitPosition = arguments.getInt("invoice_split_position",-1);
                splitSelectedAccount = arguments.getString("split_selected_account");
                dependValue = arguments.getString("dependValue");
                // A missing "extra_invoice_path" leaves the earlier path in place.
                if (arguments.containsKey("extra_invoice_path"))
                    invoicePath = arguments.getString("extra_invoice_path");

                super.viewChanged();
            }


        };
    }


}
