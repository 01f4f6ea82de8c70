/*
 * Offers the invoice accounts for an invoice split as a list of options through a
 * BaseOptionsPresenter. viewChanged reads the split position and an optional invoice path from the
 * arguments before calling the base class. loadItems then chooses which account query to run,
 * resolves the ems from the invoice path or the user's home ems, and appends the favorite
 * dividers. A selection returns the split position, and favorite toggles are saved with
 * updateFavoriteInvoiceAccount.
 */
package com.ralrovio.android.view.search.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrovio.android.model.objects.invoice.InvoiceAccount;
import com.ralrovio.android.presenter.search.BaseOptionsPresenter;
import com.ralrovio.android.view.search.BaseOptionsFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAccountsFragment extends BaseOptionsFragment {
    public static final String TAG = "InvoiceAccountsFragment";

    public static InvoiceAccountsFragment newInstance(Bundle bundle) {
        InvoiceAccountsFragment fragment = new InvoiceAccountsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseOptionsPresenter createPresenter() {
        return new BaseOptionsPresenter(getActivity().getApplicationContext(), getArguments()) {

            // Split position from "invoice_split_position", -1 when absent. It is filled in
            // viewChanged and returned with the selection.
            private int invoiceSplitPosition;
            private String invoicePath;

            // An empty or null invoice path falls back to the user's home ems; otherwise the
            // invoice path is passed where an ems is expected.
            private String resolveEms() {
                if (TextUtils.isEmpty(invoicePath)){
                    return user.getHomeEms();
                }
                return invoicePath;
            }

            @Override
            protected List<OptionItem> loadItems() {
                // With the restriction flag off, all accounts are listed. With it on, the
                // non-empty-account query runs only when hasRestrictedToAccounts is false, and all
                // accounts are listed again when it is true. restrictedToAccounts is null if its
                // key is missing.
                boolean hasDim = InvoiceAccountsFragment.this.getArguments().getBoolean("invoice_split_account_restricted", false) ;
                ArrayList<String> restrictedToAccounts = InvoiceAccountsFragment.this.getArguments().getStringArrayList("restrictedToAccounts");
                boolean hasRestrictedToAccounts = InvoiceAccountsFragment.this.getArguments().getBoolean("hasRestrictedToAccounts", false);

                List<InvoiceAccount> invoiceAccounts;
                if (!hasDim){
                    invoiceAccounts = dataManager.getInvoiceAccounts(resolveEms());
                }else {
                    if (!hasRestrictedToAccounts){
                        invoiceAccounts = dataManager.getNotEmptyInvoiceAccount(restrictedToAccounts,
                                resolveEms());
                    }else {
                        invoiceAccounts = dataManager.getInvoiceAccounts(resolveEms());
                    }
                }

                List<OptionItem> optionItems = new ArrayList<>();
                int countFavorites = 0;
                for (int i = 0; i < invoiceAccounts.size(); i++) {
                    InvoiceAccount invoiceAccount = invoiceAccounts.get(i);

                    OptionItem optionItem = new OptionItem();
                    optionItem.setKey(invoiceAccount.getKey());
                    optionItem.setName(invoiceAccount.getName());
                    optionItem.setType(2);
                    // Favorite state comes from the account itself, and favorites are counted for
                    // the dividers below.
                    boolean favorite = invoiceAccount.getUserFavorite();
                    optionItem.setUserFavorite(favorite);
                    if (favorite){
                        countFavorites += 1;
                    }
                    optionItems.add(optionItem);
                }

                // The favorite divider is always added after the accounts, and the non-favorite
                // divider only when at least one account is a favorite. So 0 favorites give one
                // divider and 2 favorites give both.
                optionItems.add(getFavoriteDivider());
                if (countFavorites > 0){
                    optionItems.add(getNonFavoriteDivider());
                }
                return optionItems;
            }

            @Override
            protected Bundle singleItemSelected(OptionItem optionItem) {
                Bundle bundle = super.singleItemSelected(optionItem);
                bundle.putInt("invoice_split_position", invoiceSplitPosition);
                return bundle;
            }

            @Override
            public void updateFavoriteItem(OptionItem option) {
                super.updateFavoriteItem(option);
                dataManager.updateFavoriteInvoiceAccount(option.getKey(), resolveEms(), option.isUserFavorite(),
                        user.getEmployeeId());
            }

            @Override
            protected void viewChanged() {
                invoiceSplitPosition = args.getInt("invoice_split_position",-1);
                // invoicePath is replaced only when the key is present; otherwise a path from an
                // earlier call stays.
                if (args.containsKey("extra_invoice_path"))
                    invoicePath = args.getString("extra_invoice_path");
                super.viewChanged();
            }

            @Override
            protected boolean canSelectNone() {
                return false;
            }
        };
    }

}
