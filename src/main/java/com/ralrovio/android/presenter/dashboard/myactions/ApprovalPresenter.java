/*
 * Presenter for a screen of pending approvals. It loads the user's companies, picks one, fetches
 * that company's approvals through the REST client and hands them to the bound view, which can
 * approve, decline, open or refresh them. The fields user, companies, selectedCompany, totalCount
 * and redirectedUrl are shared by the constructor, the network callbacks and a local broadcast
 * receiver. The constructor selects the first company. updateView registers the receiver and
 * unbindView removes it. viewChanged re-sends company settings and reloads approvals.
 */
package com.ralrovio.android.presenter.dashboard.myactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.DeclineTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.GetApprovalsResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.dashboard.myactions.IApprovalView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ApprovalPresenter extends BasePresenter<IApprovalView, CompanyState> {

    /**
     * Local broadcast action that makes the receiver below reload the companies from the data
     * manager.
     */
    public static String ACTION_COMPANIES_UPDATED = "action_companies_updated";

    private User user;
    private List<Company> companies;
    private Company selectedCompany;
    /**
     * Sum of getNoForApproval over all companies, for example 3 + 2 = 5. Each successful approve
     * or decline lowers it by one without a reload.
     */
    private int totalCount;
    private String redirectedUrl;
    /**
     * On each companies-updated broadcast, reloads the companies, recomputes totalCount and, only
     * when no company was chosen yet, picks one and loads its approvals.
     */
    private BroadcastReceiver companiesUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_COMPANIES_UPDATED.equals(intent.getAction())) {
                // user was set in loadInitialData during construction, so it is available by the
                // time any broadcast arrives.
                companies = dataManager.loadCompanies(user.getEmployeeId());
                if (companies != null && !companies.isEmpty()) {
                    // Reset before summing. If the reloaded list is null or empty, the previous
                    // total is kept rather than zeroed.
                    totalCount = 0;
                    for (Company company : companies) {
                        totalCount += company.getNoForApproval();
                    }
                    if (isViewBinded()) {
                        view().updateTotalCount(totalCount);
                    }
                }

                // A company is picked here only if none is selected yet. The default is the first
                // company, but the last company whose file path equals the user's home EMS
                // overrides it.
                if (selectedCompany == null && companies != null && !companies.isEmpty()) {
                    selectedCompany = companies.get(0);
                    String homeEms = user.getHomeEms();
                    for (Company company : companies) {
                        if (!TextUtils.isEmpty(homeEms) && homeEms.equals(company.getFilePath())) {
                            selectedCompany = company;
                        }
                    }
                    if (selectedCompany != null) {
                        viewState.setCompanyName(selectedCompany.getName());
                        if (isViewBinded()) {
                            view().setCompanyName(selectedCompany.getName());
                        }
                        loadApprovals();
                    }
                }
            }
        }
    };

    public ApprovalPresenter(Context context) {
        super(context);
        loadInitialData();
    }

    /**
     * Sends the selected company's file path as a local broadcast, but only when that company is
     * not the user's home EMS. Nothing is sent for the home company or when no company is
     * selected. The user is read fresh from the data manager here, not from the field.
     */
    private void broadcastCompanySettings() {
        if (selectedCompany == null) {
            return;
        }
        final User user = dataManager.getUser();
        if (!selectedCompany.getFilePath().equals(user.getHomeEms())) {
            Intent intent = new Intent("action_load_company_settings");
            intent.putExtra("company_filepath", selectedCompany.getFilePath());
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    @Override
    public void unbindView() {
        // Any exception from unregistering is logged so that super.unbindView still runs.
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(companiesUpdatedReceiver);
        } catch (Exception e) {
            Log.e("BasePresenter", "startGPSServiceIfNecessary: " + e.toString(), e);
        }
        super.unbindView();
    }

    @Override
    protected void viewChanged() {
        super.viewChanged();
        // Settings are broadcast before approvals are reloaded, so both follow the same selected
        // company.
        broadcastCompanySettings();
        if (selectedCompany != null) {
            loadApprovals();
        }
    }

    @Override
    protected CompanyState createViewState() {
        return new CompanyState();
    }

    @Override
    protected void updateView(CompanyState viewState) {
        super.updateView(viewState);

        // The receiver is registered here and not in the constructor, so broadcasts reach it only
        // after a view state update.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_COMPANIES_UPDATED);
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(companiesUpdatedReceiver, intentFilter);
        } catch (Exception e) {
            Log.e("BasePresenter", "startGPSServiceIfNecessary: " + e.toString(), e);
        }
        // The company name comes from viewState, which loadInitialData, the receiver and
        // switchCompany keep in step with selectedCompany.
        view().setCompanyName(viewState.getCompanyName());
        view().updateTotalCount(totalCount);
        // The first argument is true only when a company is selected and more than one company
        // exists.
        view().setupTitle(selectedCompany != null && companies.size() > 1, selectedCompany != null ? selectedCompany.getName() : null, dataManager.isUserSelected());
        view().setBackground(dataManager.isUserSelected());
    }

    /**
     * Selection order: the home EMS company if it has pending approvals, else the first company
     * with pending approvals, else the first company. For example, with home counts of 0 and
     * company counts [0, 4, 2], the company with 4 is chosen.
     */
    private void loadInitialData() {
        user = dataManager.getUser();
        companies = dataManager.loadCompanies(user.getEmployeeId());
        if (companies != null && !companies.isEmpty()) {
            totalCount = 0;
            for (Company company : companies) {
                totalCount += company.getNoForApproval();
            }
        }

        String homeEms = user.getHomeEms();
        if (!TextUtils.isEmpty(homeEms)) {
            // The home company is looked up by path separately, so it is chosen even if its object
            // differs from the matching entry in companies.
            Company company = dataManager.loadCompanyByPath(homeEms, user.getEmployeeId());
            if (company != null && company.getNoForApproval() > 0) {
                selectedCompany = company;
            }
        }

        if (selectedCompany == null && companies != null && !companies.isEmpty()) {
            for (Company company : companies) {
                if (company.getNoForApproval() > 0) {
                    selectedCompany = company;
                    break;
                }
            }

            if (selectedCompany == null) {
                selectedCompany = companies.get(0);
            }
        }

        // Only viewState is set here, because no view is bound yet during construction.
        if (selectedCompany != null) {
            viewState.setCompanyName(selectedCompany.getName());
        }
    }

    // Server code 3221: the approval no longer exists, so drop it locally.
    private boolean handleDeletedApproval(Throwable t, String selectedTransId) {
        // Returns true so that callers skip the generic error handling. The view receives the
        // current totalCount, which has not been decremented for the dropped approval.
        if (t instanceof ServerException && ((ServerException) t).getCode() == 3221) {
            dataManager.deleteApprovalWithId(selectedTransId);
            if (isViewBinded()) {
                view().deleteApprovalWithId(selectedTransId, totalCount);
            }
            return true;
        }
        return false;
    }

    private void loadApprovals() {
        // Returns silently when there is no session or no selected company, so nothing is
        // requested or shown.
        if (!isSessionAvailable()) return;
        if (selectedCompany == null) return;

        restClient.getApprovals(new BaseCallback<GetApprovalsResponse>() {
            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
                Log.e("BasePresenter", "onRequestFailed: " + t.toString(), t);
                // On failure the screen still shows the locally stored approvals and redirect URL.
                // The stored approvals belong to the signed-in user, so none are shown for a
                // selected user.
                final List<Approval> approvals = isUserSelected() ? new ArrayList<Approval>() : dataManager.loadApprovals(new HashSet<>());
                redirectedUrl = dataManager.loadApprovalRedirectUrl();
                if (isViewBinded()) {
                    view().setUpApprovalActions(approvals, totalCount);
                }
            }

            @Override
            protected void onRequestSuccess(GetApprovalsResponse response) {
                redirectedUrl = response.getRedirectUrl();
                // The list is first sorted by employee name. The stored copy is saved in that
                // order before the display sort below.
                List<Approval> approvals = response.getApprovalList();
                if (approvals != null) {
                    Collections.sort(approvals, new Comparator<Approval>() {
                        @Override
                        public int compare(Approval lhs, Approval rhs) {
                            return lhs.getEmplName().compareTo(rhs.getEmplName());
                        }
                    });
                    // Only the signed-in user's data is persisted. The company counter becomes the
                    // number of approvals just fetched.
                    if (!isUserSelected()) {
                        dataManager.saveApprovalList(approvals);
                        selectedCompany.setCounter(approvals.size());
                        dataManager.saveCompany(selectedCompany);
                        dataManager.saveApprovalRedirectUrl(redirectedUrl);
                    }
                    Collections.sort(approvals, new Comparator<Approval>() {
                        @Override
                        public int compare(Approval lhs, Approval rhs) {
                            // Display order: higher getShowViolation first (1 before 0), then
                            // older date first, then employee name.
                            int result = rhs.getShowViolation() - lhs.getShowViolation();
                            if (result == 0) {
                                result = lhs.getDate().compareTo(rhs.getDate());
                                if (result == 0) {
                                    result = lhs.getEmplName().compareTo(rhs.getEmplName());
                                }
                            }
                            return result;
                        }
                    });
                }
                if (isViewBinded()) {
                    // A null list from the server is shown as an empty list.
                    view().setUpApprovalActions(approvals != null ? approvals : new ArrayList<Approval>(), totalCount);
                }
            }
        }, selectedCompany.getFilePath(), "", "", "", getSelectedUser());
    }

    /**
     * newCompanyIndex must index the current companies list. Approvals are not reloaded here;
     * selectCompany does that afterwards.
     */
    private void switchCompany(int newCompanyIndex) {
        selectedCompany = companies.get(newCompanyIndex);
        broadcastCompanySettings();

        viewState.setCompanyName(selectedCompany.getName());
        if (isViewBinded()) {
            view().setCompanyName(viewState.getCompanyName());
        }
    }

    /**
     * Shared path for WTR approvals and declines. Callers pass operation 6 to approve and 0 to
     * decline, and failure and success are handled like the direct endpoints.
     */
    private void submitWtr(final String selectedTransId, final int operation, final String reason, final String compId, final String selectedEmployeeId) {
        restClient.submitWtr(new BaseCallback<SubmitWTRResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                if (!handleDeletedApproval(t, selectedTransId)) {
                    handleRequestFailed(t);
                }
            }

            @Override
            protected void onRequestSuccess(SubmitWTRResponse response) {
                // Local counts are lowered before the reload so the total stays current even if
                // the reload fails.
                decrementApprovalCount();
                loadApprovals();
            }
        }, selectedTransId, operation, reason, compId, selectedEmployeeId);
    }

    /**
     * Lowers both totalCount and the selected company's pending count by one and persists the
     * company. For example, a total of 5 with a company count of 2 becomes 4 and 1.
     */
    private void decrementApprovalCount() {
        totalCount--;
        selectedCompany.setNoForApproval(selectedCompany.getNoForApproval() - 1);
        dataManager.saveCompany(selectedCompany);
    }

    /**
     * Returns true after showing an info bar when the user's version is unsupported. Every caller
     * then stops.
     */
    private boolean checkUnsupportedVersion() {
        if (isVersionUnsupported(user)) {
            if (isViewBinded()) {
                view().showInfoBar(getString(com.ralrovio.android.R.string.you_use_unsupported_version));
            }
            return true;
        }
        return false;
    }

    private String getSelectedUser() {
        // The user field is the one loaded at construction; its employee id is sent only when a
        // user is selected.
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    /**
     * Guards run in order (version, internet, session) before the progress fragment is shown. The
     * callback's hideProgressDialog removes it again.
     */
    public void approveTransaction(Approval approval) {
        if (checkUnsupportedVersion()) return;
        if (!checkInternetAvailable()) return;
        if (!isSessionAvailable()) return;

        showProgressFragment();

        final String selectedTransId = approval.getTransId();
        final int selectedOper = approval.getTransType();
        final String compId = approval.getTransCompId();
        // A transaction of type 3 whose id is longer than 6 characters, for example a 7-character
        // id, goes through WTR submission with operation 6. All others use the approve endpoint.
        if (selectedOper == 3 && selectedTransId.length() > 6) {
            submitWtr(selectedTransId, 6, null, compId, getSelectedUser());
        } else {
            restClient.approveTransaction(new BaseCallback<ApproveTransactionResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!handleDeletedApproval(t, selectedTransId)) {
                        handleRequestFailed(t);
                    }
                }

                @Override
                protected void onRequestSuccess(ApproveTransactionResponse response) {
                    decrementApprovalCount();
                    loadApprovals();
                }
            }, compId, selectedTransId, approval.getTransType(), getSelectedUser());
        }
    }

    /**
     * Checks version and session but, unlike approveTransaction, not internet availability. The
     * decline reason is forwarded unchanged to either route.
     */
    public void declineTransaction(Approval approval, String reason) {
        if (checkUnsupportedVersion()) return;
        if (!isSessionAvailable()) return;

        showProgressFragment();

        final String selectedTransId = approval.getTransId();
        final int selectedOper = approval.getTransType();
        final String compId = approval.getTransCompId();

        // Same routing as approval, using WTR operation 0 together with the reason.
        if (selectedOper == 3 && selectedTransId.length() > 6) {
            submitWtr(selectedTransId, 0, reason, compId, getSelectedUser());
        } else {
            restClient.declineTransaction(new BaseCallback<DeclineTransactionResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    if (!handleDeletedApproval(t, selectedTransId)) {
                        handleRequestFailed(t);
                    }
                }

                @Override
                protected void onRequestSuccess(DeclineTransactionResponse response) {
                    decrementApprovalCount();
                    loadApprovals();
                }
            }, compId, selectedTransId, selectedOper, reason, getSelectedUser());
        }
    }

    /**
     * Set by the last successful load, or from storage when a load fails. It is null before any
     * load completes.
     */
    public String getRedirectedUrl() {
        return redirectedUrl;
    }

    /**
     * Here internet availability is checked before the version, the reverse of the other actions.
     */
    public void openDetailApproval(Approval approval) {
        if (!checkInternetAvailable()) return;
        if (checkUnsupportedVersion()) return;
        Intent intent = TransactionsUtils.getApproveIntent(applicationContext, approval);
        if (isViewBinded()) {
            view().openDetailedTransaction(intent);
        }
    }

    public void openListActivity() {
        if (isViewBinded() && selectedCompany != null) {
            view().openApprovalListActivity(selectedCompany.getFilePath());
        }
    }

    public void refresh() {
        // Falls back to the first company when none was chosen, so a refresh can still load
        // something.
        if (selectedCompany == null && companies != null && !companies.isEmpty()) {
            selectedCompany = companies.get(0);
        }
        loadApprovals();
    }

    /**
     * The decision is made by name but the switch uses position. Choosing the already-selected
     * name does nothing, and no request is made.
     */
    public void selectCompany(String name, int position) {
        if (!name.equals(selectedCompany != null ? selectedCompany.getName() : null)) {
            switchCompany(position);
            loadApprovals();
        }
    }

    public void showCompaniesPopup() {
        if (isViewBinded()) {
            // The view receives a copy of the list, so changes it makes do not alter companies.
            view().showCompaniesPopup(new ArrayList<>(companies), selectedCompany);
        }
    }

    /**
     * Version and internet are checked before the dialog opens, so declineTransaction, called
     * afterwards, only rechecks version and session.
     */
    public void showDeclineDialog(Approval approval) {
        if (checkUnsupportedVersion()) return;
        if (!checkInternetAvailable()) return;
        if (isViewBinded()) {
            view().showDeclineDialog(approval);
        }
    }
}
