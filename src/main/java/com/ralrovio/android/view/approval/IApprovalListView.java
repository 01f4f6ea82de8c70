package com.ralrovio.android.view.approval;

import android.content.Intent;

import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.presenter.approve.ApprovalListPresenter;
import com.ralrovio.android.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * The approval list screen as ApprovalListPresenter drives it.
 */
public interface IApprovalListView extends IView {

    void openDetailedTransaction(Intent intent);

    void setUpApprovals(List<Approval> approvals, String recirectedUrl, boolean isEditAccessible);

    void createFilters(ArrayList<FilterType> availableFilters);

    void setSelectedCompany(String selectedCompany);

    void updateCategoryTitle(String approvedText);

    void setSelectedCategory(String selectedCategory);

    void deleteApprovalWithPosition(int position);

    void setRefreshing(boolean isRefreshing);

    void showCompanyButton();

    void hideCompanyButton();

    void showEmployeesTab(boolean shouldHide);

    void setSelectedEmployee(String selectedEmployee);

    void filterApprovals(String searchText);

    void showCategoryTab(boolean shouldHide);

    void showDeclineDialog(Approval approval);

    void showOptionListList(String[] options, int selectedOption, String title,
                            ApprovalListPresenter.OptionType optionType);
}
