/*
 * Presenter for the approver picker: it fetches the list of setup approvers for a file path and
 * hands the view a name-sorted list together with the row to preselect. The constructor resolves
 * the user and the preselected value from the launch bundle. Each updateView call starts
 * loadApprovers, which shows a progress fragment and sends the REST request. The success callback
 * sorts the list, drops the current user's own entry and finds the index of the selected value in
 * what remains.
 */
package com.ralrovio.android.presenter.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.SetupApproversResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.search.approver.IApproverView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ApproverPresenter extends BasePresenter<IApproverView, SearchState> {

    public static final String TAG = "ApproverPresenter";

    private String filePath;

    private String selectedValue;

    private User user;

    /**
     * Expects the bundle to carry the file path and a username, and looks the user up through
     * dataManager by that username.
     */
    public ApproverPresenter(Context context, Bundle bundle) {
        super(context);
        filePath = bundle.getString("extra_filepath_key");

        String username = bundle.getString("extra_username");
        user = dataManager.getUser(username);
        selectedValue = bundle.getString("selected_item_value", null);
        // A missing or empty selection falls back to the user's authorizer, so the picker opens on
        // the current approver.
        if (TextUtils.isEmpty(selectedValue)) {
            selectedValue = user.getAuthorizer();
        }
    }

    private void loadApprovers() {
        showProgressFragment();
        restClient.getSetupApprovers(new BaseCallback<SetupApproversResponse>() {

            @Override
            protected void hideProgressDialog() {
                ApproverPresenter.this.hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                ApproverPresenter.this.handleRequestFailed(throwable);
            }

            @Override
            protected void onRequestSuccess(SetupApproversResponse response) {
                // position advances only for entries that are kept, so selectedPosition indexes
                // the filtered list. For example, sorted names [Ann, Me, Zed] with the user "Me"
                // and selected value "Zed" give [Ann, Zed] and position 1. The value stays -1 when
                // nothing matches.
                int selectedPosition = -1;
                int position = 0;
                List<Approver> approvers = response.getApprovers();
                Collections.sort(approvers, new Comparator<Approver>() {
                    @Override
                    public int compare(Approver o1, Approver o2) {
                        return o1.getApproverName().compareTo(o2.getApproverName());
                    }
                });
                Iterator<Approver> iterator = approvers.iterator();
                while (iterator.hasNext()) {
                    Approver approver = iterator.next();
                    String approverName = approver.getApproverName();
                    // The current user cannot be their own approver
                    if (TextUtils.equals(user.getEmployeeId(), approverName)) {
                        iterator.remove();
                    } else {
                        if (TextUtils.equals(selectedValue, approverName)) {
                            selectedPosition = position;
                        }
                        position++;
                    }
                }
                // The response arrives asynchronously, so the view may have been unbound in the
                // meantime; the result is dropped in that case.
                if (isViewBinded()) {
                    view().setupApprovers(approvers, selectedPosition);
                }
            }
        }, filePath);
    }

    @Override
    protected SearchState createViewState() {
        return new SearchState();
    }

    /**
     * Every state update triggers a new network fetch rather than reusing earlier results.
     */
    @Override
    protected void updateView(SearchState state) {
        loadApprovers();
    }
}
