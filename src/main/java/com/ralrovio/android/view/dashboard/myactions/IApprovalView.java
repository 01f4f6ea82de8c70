/*
 * Lists the calls a presenter makes into the approvals widget. They show pending approvals
 * together with their count, remove one approval by id along with a new total, update the count,
 * title, company name and background, offer a popup to switch company, and open a detailed
 * transaction, the approval list or a decline dialog.
 */
package com.ralrovio.android.view.dashboard.myactions;

import android.content.Intent;

import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.view.IView;

import java.util.ArrayList;
import java.util.List;

public interface IApprovalView extends IView {

    void deleteApprovalWithId(String id, int totalItems);

    void openApprovalListActivity(String companyName);

    void openDetailedTransaction(Intent intent);

    void refresh();

    void setBackground(boolean hasApprovals);

    void setCompanyName(String companyName);

    void setUpApprovalActions(List<Approval> approvalList, int approvalCount);

    void setupTitle(boolean hasMultipleVisibleCompanies, String selectedCompany, boolean hasApprovals);

    void showCompaniesPopup(ArrayList<Company> visibleCompanies, Company selectedCompany);

    void showDeclineDialog(Approval approval);

    void updateTotalCount(int totalCount);
}
