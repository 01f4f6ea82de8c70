/*
 * Declares the calls a presenter makes into the tablet pane: filling the own-action and approval
 * lists, setting counts, titles and names, opening follow-up screens through intents or
 * activities, and showing company, secretary-user and decline popups.
 */
package com.ralrovio.android.view.main.tablet;

import android.content.Intent;

import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.main.IWidgetView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet pane with the user's own actions and the approvals waiting, as
 * TabletMyActionApprovePresenter drives it.
 */
public interface IMyActionApproveView extends IWidgetView {

    void deleteApprovalWithPosition(int position);

    void hideApprovalSection();

    void openApprovalListActivity(String filePath);

    void openDetailedTransaction(Intent intent);

    void openMyActionListActivity();

    void openTransaction(Intent intent);

    void openUntransferred(UntransferredActionEntry untransferredActionEntry);

    /**
     * Takes two separate counts, the approval items first and the actions second.
     */
    void setApprovalCount(int approvalItemsSize, int actionsCount);

    void setCompanyName(String name);

    void setMyActionsCount(int myActionsCount);

    /**
     * Each list setup passes the URL for its section alongside the entries.
     */
    void setUpApprovalActions(List<Approval> approvalList, String approveUrl);

    void setUpMyActions(List<MyActionEntry> actionList, String myActionsUrl);

    void setupApprovalViews(boolean clickable, String title, boolean fillColor);

    /**
     * Passes a flag for whether the approval widget is set up, together with the request count and
     * the company count.
     */
    void setupApprovalWidget(boolean willSetUp, int requestCount, int companyCount);

    void setupTitle(boolean clickable, String title, boolean fillColor);

    void setupViews(boolean selectActive, boolean expandable);

    /**
     * Receives the company list together with the currently active company.
     */
    void showCompaniesPopup(ArrayList<Company> companies, Company activeCompany);

    void showDeclineDialog(Approval approve);

    void showSecretaryUsersPopup(List<String> secretaryUsers);

    void updateApprovalTotalCount(int numberOfRequests);

    void updateReceiptsCount(int reportItems);

    void updateUsername(String userName);
}
