/*
 * Backs the approvals screen: it picks a company when built, asks the server for that company's
 * pending approvals, and pushes a filtered, sorted list to the view. allApprovals holds every
 * fetched item and filteredApprovals is rebuilt from it by applyFilters, which uses the chosen
 * transaction types, employee, category and search text, so every selection change must re-run
 * applyFilters before the view is updated. When the view state is applied, loadApprovals(true)
 * runs and, on success, chains loadEmployees and then loadCategories, which fill the employee and
 * category pickers. Approve, decline and approve-all send a request and then either reload the
 * list or remove the handled items locally. If the fetch fails, the list stored on the device is
 * shown in its place.
 */
package com.ralrovio.android.presenter.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.CancelledException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.approve.ApproveTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.DeclineTransactionResponse;
import com.ralrovio.android.model.network.responses.approve.GetApprovalsResponse;
import com.ralrovio.android.model.network.responses.approve.GetByCategoriesResponse;
import com.ralrovio.android.model.network.responses.approve.GetByEmployeesResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.approve.ApproveCategory;
import com.ralrovio.android.model.network.responses.data.approve.CategoryList;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.approve.DoApprove;
import com.ralrovio.android.model.network.responses.data.approve.Employee;
import com.ralrovio.android.model.network.responses.data.approve.EmployeeList;
import com.ralrovio.android.model.network.responses.data.approve.IApproveOption;
import com.ralrovio.android.model.network.responses.wtr.SubmitWTRResponse;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.objects.approve.ApproveAllItem;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.approval.IApprovalListView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter bound to an IApprovalListView with an ApproveViewState; network calls go through
 * restClient and local storage through dataManager, both inherited from BasePresenter.
 */
public class ApprovalListPresenter extends BasePresenter<IApprovalListView, ApproveViewState> {

    public static final String TAG = "ApprovalListPresenter";
    /**
     * Tags which picker the view is showing, so the view can route the chosen name back to the
     * matching *OptionSelected method; COMPANY carries an empty list name.
     */
    public enum OptionType {

        COMPANY(""), BY_EMPLOYEE("Employee"), BY_CATEGORY("Project");

        private final String listName;

        OptionType(String listName) {
            this.listName = listName;
        }

        public String getListName() {
            return listName;
        }
    }

    /**
     * Currently chosen company; its file path is sent with every request and its feature flags
     * decide which type filters exist.
     */
    private Company company;
    private List<Company> companies;
    private final User user;
    /**
     * An "All" entry with an empty id means applyFilters does not narrow by category; the same
     * holds for selectedEmployee below.
     */
    private ApproveCategory selectedCategory;
    private Employee selectedEmployee;
    private List<Employee> employees;
    private List<ApproveCategory> categories;
    /**
     * Master list in server order after sorting; filteredApprovals is cleared and refilled in
     * place, and the same instance is handed to the view, so later changes reach whatever the view
     * holds.
     */
    private ArrayList<Approval> allApprovals;
    private ArrayList<Approval> filteredApprovals;
    /**
     * An empty set lets every transaction type through, so clearing every chip shows everything.
     */
    private HashSet<FilterType> selectedFilters;
    /**
     * Types the company enables; ApproveOther is never stored here, which lets toFilterType send
     * every disabled type to the "Other" chip.
     */
    private final ArrayList<FilterType> availableFilters;
    private String searchText;
    private String redirectUrl;
    /**
     * Mirrors the server's show-approve-all flag from the last successful fetch; canApproveAll
     * also needs a supported version and a non-empty list.
     */
    private boolean showApproveAll;
    /**
     * Heading for the category picker taken from the server; while it is empty, setCategoryFilter
     * shows no picker.
     */
    private String categoryName;

    /**
     * user is read first because each company lookup uses its employee id. The company comes from
     * the "company_name" path argument if present, else from "name", else from the user's home
     * company, and the pickers start on "All".
     */
    public ApprovalListPresenter(Context context, Bundle arguments) {
        super(context);
        selectedFilters = new HashSet<>();
        employees = new ArrayList<>();
        categories = new ArrayList<>();
        allApprovals = new ArrayList<>();
        filteredApprovals = new ArrayList<>();
        availableFilters = new ArrayList<>();
        searchText = "";

        user = dataManager.getUser();
        if (arguments != null && arguments.containsKey("company_name")) {
            selectCompanyByPath(arguments.getString("company_name"));
        } else if (arguments != null && arguments.containsKey("name")) {
            selectCompanyByName(arguments.getString("name"));
        } else {
            selectDefaultCompany();
        }
        selectedEmployee = createAllEmployee();
        selectedCategory = createAllCategory();
    }

    /**
     * The empty transaction category id is what makes applyFilters skip the category test; the
     * display name is the localized "all" string.
     */
    private ApproveCategory createAllCategory() {
        ApproveCategory all = new ApproveCategory();
        all.setName(getString(R.string.all));
        all.setTransCatId("");
        return all;
    }

    /**
     * Returns true when the user's app version is unsupported, showing an info bar if a view is
     * bound; callers stop as soon as it returns true.
     */
    private boolean checkUnsupportedVersion() {
        if (isVersionUnsupported(user)) {
            if (isViewBinded()) {
                view().showInfoBar(getString(R.string.you_use_unsupported_version));
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern as createAllCategory: an empty employee id disables the employee test in
     * applyFilters.
     */
    private Employee createAllEmployee() {
        Employee all = new Employee();
        all.setName(getString(R.string.all));
        all.setTransEmplId("");
        return all;
    }

    /**
     * Sends a local broadcast carrying the chosen company's file path so listeners can load that
     * company's settings.
     */
    private void sendCompanySettingsBroadcast() {
        User mainUser = dataManager.getMainUser();
        // send broadcast only if selected company is not the main user's home company
        if (!company.getFilePath().equals(mainUser.getHomeEms())) {
            Intent intent = new Intent("action_load_company_settings");
            intent.putExtra("company_filepath", company.getFilePath());
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    /**
     * True when the search word is empty; otherwise true if any of employee name, currency, unit,
     * description1 or description2 contains the text. Empty fields are skipped, and contains is
     * case-sensitive, so "usd" does not match a currency of "USD".
     */
    private boolean matchesSearch(String searchWord, Approval approval) {
        return TextUtils.isEmpty(searchWord) ||
                (!TextUtils.isEmpty(approval.getEmplName()) && approval.getEmplName().contains(
                        searchText)) || (!TextUtils.isEmpty(approval.getCurrency())
                && approval.getCurrency().contains(searchText)) ||
                (!TextUtils.isEmpty(approval.getUnit()) && approval.getUnit().contains(searchText)) ||
                (!TextUtils.isEmpty(approval.getDescription1()) && approval.getDescription1().contains(
                        searchText)) || (!TextUtils.isEmpty(approval.getDescription2()) &&
                approval.getDescription2().contains(searchText));
    }

    /**
     * Keeps the list's order, so the index computed by the set*Filter methods points at the same
     * entry in the returned names.
     */
    private String[] toOptionNames(List<IApproveOption> optionList) {
        String[] options = new String[optionList.size()];
        for (int i = 0; i < optionList.size(); ++i) {
            options[i] = optionList.get(i).getName();
        }
        return options;
    }

    /**
     * Every request passes this: the signed-in user's employee id when dataManager reports a
     * selected user, otherwise null.
     */
    private String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    /**
     * ApproveOther is added only to a copy, so it always appears last in the view while
     * availableFilters stays free of it.
     */
    private void updateFilters() {
        rebuildAvailableFilters();
        ArrayList<FilterType> availableFiltersWithOther = new ArrayList<>(availableFilters);
        // add at the end
        availableFiltersWithOther.add(FilterType.ApproveOther);
        if (isViewBinded()) {
            view().createFilters(availableFiltersWithOther);
        }
    }

    /**
     * Each company flag equal to 1 adds its types in a fixed order; the expenses flag adds both
     * Cash and Card. For example, expenses=1 and time=1 gives [Cash, Card, Time], and the view
     * then shows [Cash, Card, Time, ApproveOther].
     */
    private void rebuildAvailableFilters() {
        availableFilters.clear();
        if (company.getExpenses() == 1) {
            availableFilters.add(FilterType.Cash);
            availableFilters.add(FilterType.Card);
        }

        if (company.getMileage() == 1) {
            availableFilters.add(FilterType.Mileage);
        }

        if (company.getTime() == 1) {
            availableFilters.add(FilterType.Time);
        }

        if (company.getPerdiem() == 1) {
            availableFilters.add(FilterType.PerDiem);
        }

        if (company.getUnit() == 1) {
            availableFilters.add(FilterType.Unit);
        }

        if (company.getAdvance() == 1) {
            availableFilters.add(FilterType.Advance);
        }

        if (company.getExpenseReport() == 1) {
            availableFilters.add(FilterType.ExpenseReport);
        }

        if (company.getRequisition() == 1) {
            // Requisition gets no filter
        }

        if (company.getInvoice() == 1) {
            availableFilters.add(FilterType.Invoice);
        }
    }

    /**
     * An approval is kept only if all four tests pass: its type is among the chosen chips (or none
     * are chosen), its employee id matches (or "All"), its category value matches (or "All"), and
     * it matches the search text. Synchronized because server callbacks and user actions both
     * trigger it.
     */
    private synchronized void applyFilters() {
        filteredApprovals.clear();
        String selectedEmployeeName = selectedEmployee.getTransEmplId();
        String selectedCategoryName = selectedCategory.getTransCatId();
        for (Approval approval : allApprovals) {
            // The type goes through toFilterType first, so a type the company does not enable is
            // tested as ApproveOther.
            if ((selectedFilters.isEmpty() || selectedFilters.contains(toFilterType(approval.getTransType()))) &&
                    (TextUtils.isEmpty(selectedEmployeeName) || selectedEmployeeName.equals(
                            approval.getTransEmplId())) &&
                    (TextUtils.isEmpty(selectedCategoryName) || selectedCategoryName.equals(
                            approval.getCategoryValue())) && (TextUtils.isEmpty(searchText) ||
                    matchesSearch(searchText, approval))) {
                filteredApprovals.add(approval);
            }
        }
    }

    /**
     * For example, with mileage disabled a mileage approval maps to ApproveOther, so it is shown
     * only when the "Other" chip is on or no chip is chosen.
     */
    private FilterType toFilterType(int transType) {
        FilterType filterType = FilterType.filterByType(transType);
        return !availableFilters.contains(filterType) ? FilterType.ApproveOther : filterType;
    }

    /**
     * A ServerException with code 3221 removes the transaction from storage and from both lists
     * and redraws the view, then returns true so the caller skips the generic error handling; any
     * other error returns false and changes nothing.
     */
    private boolean handleStaleApproval(Throwable error, String transactionId) {
        if (error instanceof ServerException && ((ServerException) error).getCode() == 3221) {
            // Remove the transaction locally
            dataManager.deleteApprovalWithId(transactionId);
            Iterator<Approval> iterator = allApprovals.iterator();
            while (iterator.hasNext()) {
                Approval approval = iterator.next();
                if (approval.getTransId().equals(transactionId)) {
                    iterator.remove();
                    filteredApprovals.remove(approval);
                    // Ids are treated as unique, so the loop stops at the first match.
                    break;
                }
            }
            if (isViewBinded()) {
                view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
            }
            return true;
        }
        return false;
    }

    /**
     * Fills the list used by the company picker and by the first-company fallback in the select
     * methods.
     */
    private void loadCompanies() {
        companies = dataManager.loadCompanies(user.getEmployeeId());
    }

    /**
     * If no company has this path, the first loaded company is used; with no companies at all,
     * company stays null.
     */
    private void selectCompanyByPath(String companyPath) {
        loadCompanies();
        company = dataManager.loadCompanyByPath(companyPath, user.getEmployeeId());
        if(company == null && !companies.isEmpty()) {
            company = companies.get(0);
        }
    }

    private void selectCompanyByName(String companyName) {
        loadCompanies();
        company = dataManager.loadCompanyByName(companyName, user.getEmployeeId());
        if(company == null && !companies.isEmpty()) {
            company = companies.get(0);
        }
    }

    /**
     * Prefers the user's home company path when one is set, then falls back to the first loaded
     * company.
     */
    private void selectDefaultCompany() {
        loadCompanies();
        if (user != null) {
            String homeEms = user.getHomeEms();
            if (!TextUtils.isEmpty(homeEms)) {
                company = dataManager.loadCompanyByPath(homeEms, user.getEmployeeId());
            }
        }
        if(company == null && !companies.isEmpty()) {
            company = companies.get(0);
        }
    }

    /**
     * Marks the view state as loading and shows the refresh spinner. On success it replaces
     * allApprovals, sorts, filters and, when reloadFilters is set, refetches the employee and
     * category pickers; on failure it shows the stored list with approve-all turned off.
     */
    private void loadApprovals(final boolean reloadFilters) {
        viewState.setApproved(true);
        if (isViewBinded()) {
            view().setRefreshing(true);
        }
        restClient.getApprovals(new BaseCallback<GetApprovalsResponse>() {

            @Override
            protected void hideProgressDialog() {
                viewState.setApproved(false);
                if (isViewBinded()) {
                    view().setRefreshing(false);
                }
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                // The generic failure handling runs first, then the stored approvals and redirect
                // URL stand in for the server data.
                ApprovalListPresenter.this.handleRequestFailed(error);
                loadApprovalsFromDb();
                String redirect_url = dataManager.loadApprovalRedirectUrl();
                if (isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, redirect_url, false);
                }
            }

            @Override
            protected void onRequestSuccess(GetApprovalsResponse getApprovalsResponse) {
                redirectUrl = getApprovalsResponse.getRedirectUrl();
                List<Approval> approvals = getApprovalsResponse.getApprovalList();
                allApprovals.clear();
                allApprovals.addAll(approvals);
                // Only the signed-in user's own list is persisted, which matches
                // loadApprovalsFromDb showing nothing for a selected user.
                if (!isUserSelected()) {
                    dataManager.saveApprovalList(approvals);
                    dataManager.saveApprovalRedirectUrl(redirectUrl);
                }
                // Orders by showViolation descending, then date ascending, then employee name. For
                // example, an item with showViolation 1 comes before one with 0, and between two
                // with 0 the earlier date comes first.
                Collections.sort(allApprovals, new Comparator<Approval>() {
                    public int compare(Approval approvalOne, Approval approvalTwo) {
                        int violationCompare = approvalTwo.getShowViolation() -
                                approvalOne.getShowViolation();
                        if (violationCompare != 0) {
                            return violationCompare;
                        } else {
                            int dateCompare = approvalOne.getDate()
                                    .compareTo(approvalTwo.getDate());
                            if (dateCompare != 0) {
                                return dateCompare;
                            }
                            return approvalOne.getEmplName()
                                    .compareTo(approvalTwo.getEmplName());
                        }
                    }
                });

                // Filtering happens before the picker reload, so it uses the employee and category
                // that were selected before the new lists arrive.
                applyFilters();
                if (reloadFilters) {
                    loadEmployees();
                }
                // Set before the view update because canApproveAll reads it.
                showApproveAll = getApprovalsResponse.getShowApproveAll() == 1;
                if (isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
                }
            }

        }, company.getFilePath(), "", "", "", getSelectedUser());
    }

    private void loadApprovalsFromDb() {
        allApprovals.clear();
        // The stored approvals belong to the signed-in user, so none are shown for a selected
        // user.
        if (!isUserSelected()) {
            allApprovals.addAll(dataManager.loadApprovals(new HashSet<FilterType>()));
        }
        // The fallback list goes through the same selections as fresh data.
        applyFilters();
    }

    /**
     * On success it replaces the categories, sorts them by name, and when any exist puts a fresh
     * "All" first and resets the selection to it. The category tab is shown only when entries
     * exist. The progress fragment that loadEmployees opened is closed by this request's progress
     * hook.
     */
    private void loadCategories() {
        restClient.getByCategories(new BaseCallback<GetByCategoriesResponse>() {
            @Override
            protected void onRequestSuccess(GetByCategoriesResponse getByCategoriesResponse) {
                categories.clear();
                CategoryList categoryList = getByCategoriesResponse.getCategoryList();
                if(categoryList != null) {
                    List<ApproveCategory> receivedCategories = categoryList.getCategory();
                    categoryName = categoryList.getCategoryName();
                    if(receivedCategories != null) {
                        categories.addAll(categoryList.getCategory());
                        if(categories != null) {
                            Collections.sort(categories, new Comparator<ApproveCategory>() {
                                public int compare(ApproveCategory first, ApproveCategory second) {
                                    return first.getName().compareTo(second.getName());
                                }
                            });
                        }
                        if(categories.size() > 0) {
                            ApproveCategory allCategory = createAllCategory();
                            selectedCategory = allCategory;
                            categories.add(0, allCategory);
                        }
                    }
                    if(isViewBinded()) {
                        // The title is updated only when the server sent a category name;
                        // otherwise the view keeps its current title.
                        if(!TextUtils.isEmpty(categoryName)) {
                            view().updateCategoryTitle(categoryName);
                        }
                        view().setSelectedCategory(selectedCategory.getName());
                        view().showCategoryTab(categories.size() > 0);
                    }
                }
            }

            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                handleRequestFailed(error);
            }

        }, company.getFilePath(), getSelectedUser());
    }

    /**
     * Opens the progress fragment and leaves it open on success, since its own progress hook is
     * empty and the chained loadCategories closes it; on failure it closes it directly. The
     * selected employee is kept only if an employee with the same name is still listed, otherwise
     * it falls back to "All".
     */
    private void loadEmployees() {
        showProgressFragment();
        restClient.getByEmployees(new BaseCallback<GetByEmployeesResponse>() {
            @Override
            protected void onRequestSuccess(GetByEmployeesResponse getByEmployeesResponse) {
                employees.clear();
                EmployeeList employeeList = getByEmployeesResponse.getEmployeeList();
                if (employeeList != null) {

                    List<Employee> receivedEmployees = employeeList.getEmployees();
                    if (receivedEmployees != null) {
                        employees.addAll(receivedEmployees);
                        if (employees != null) {
                            Collections.sort(employees, new Comparator<Employee>() {
                                public int compare(Employee first, Employee second) {
                                    return first.getName()
                                                .compareTo(second.getName());
                                }
                            });
                        }
                        // "All" is added only when the server returned employees, so an empty list
                        // hides the employee tab.
                        if (employees.size() > 0) {
                            boolean selectedInRefreshed = false;
                            Employee allEmployee = createAllEmployee();
                            for (Employee employee : employees) {
                                if (TextUtils.equals(selectedEmployee.getName(), employee.getName())) {
                                    selectedInRefreshed = true;
                                    break;
                                }
                            }
                            if (!selectedInRefreshed) {
                                selectedEmployee = allEmployee;
                            }
                            employees.add(0, allEmployee);
                        }
                    }

                    if (isViewBinded()) {
                        view().showEmployeesTab(employees.size() > 0);
                        view().setSelectedEmployee(selectedEmployee.getName());
                    }

                }
                // Runs even when the response has no employee list, so categories always load
                // after a successful employee request.
                loadCategories();
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                handleRequestFailed(error);
                hideProgressFragment();
            }

            @Override
            protected void hideProgressDialog() {

            }
        }, company.getFilePath(), getSelectedUser());
    }

    /**
     * All three must hold: a supported version, the server flag, and at least one visible
     * approval.
     */
    private boolean canApproveAll() {
        return !isVersionUnsupported(user) && showApproveAll && !filteredApprovals.isEmpty();
    }

    /**
     * Time-report approvals and declines go through the submit call with a numeric status. Success
     * lowers the company's pending count and reloads without refetching the pickers; a
     * stale-transaction error removes the item locally instead of showing the generic error.
     */
    private void submitWtrApproval(final String transactionId, int status, String declineReason, String companyPath, String userId) {
        restClient.submitWtr(new BaseCallback<SubmitWTRResponse>() {
            @Override
            protected void hideProgressDialog() {
               hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                if(!handleStaleApproval(error, transactionId)) {
                    handleRequestFailed(error);
                }
            }

            @Override
            protected void onRequestSuccess(SubmitWTRResponse submitWTRResponse) {
                decrementNoForApproval();
                loadApprovals(false);
            }
        }, transactionId, status, declineReason, companyPath, userId);
    }

    /**
     * Adjusts the cached pending count by one and saves the company so stored counts match the
     * server after a single approve or decline.
     */
    private void decrementNoForApproval() {
        company.setNoForApproval(company.getNoForApproval() - 1);
        dataManager.saveCompany(company);
    }

    /**
     * Guards run in order (version, connectivity, non-empty list). Every visible approval is sent
     * in one request under the company path of the first one. On success only the ids the server
     * returns are removed from both lists and from storage; any not returned stay visible.
     */
    public void approveAllTransactions() {

        if(checkUnsupportedVersion()) {
            return;
        }

        if(!checkInternetAvailable()) {
            return;
        }

        if(filteredApprovals == null || filteredApprovals.size() == 0) {
            return;
        }

        showProgressFragment();

        // Taken from the first item, so the request assumes all visible approvals belong to one
        // company.
        final String companyPath = filteredApprovals.get(0).getTransCompId();
        ArrayList<ApproveAllItem> approveAll = new ArrayList<>();
        for(Approval approval : filteredApprovals) {
            approveAll.add(new ApproveAllItem(approval.getTransId(), approval.getTransType()));
        }
        restClient.approveAllTransaction(new BaseCallback<ApproveTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable error) {
                handleRequestFailed(error);

                if(isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, "", canApproveAll());
                }
            }

            @Override
            protected void onRequestSuccess(ApproveTransactionResponse approveTransactionResponse) {
                List<DoApprove> approvedTransaction = approveTransactionResponse.getDoApprove();
                if(approvedTransaction != null && !approvedTransaction.isEmpty()) {
                    for (DoApprove transaction : approvedTransaction) {
                        for (Iterator<Approval> iterator = filteredApprovals.iterator(); iterator.hasNext();) {
                            Approval approval = iterator.next();
                            if(approval.getTransId().equals(transaction.getTransactionId())) {
                                iterator.remove();
                                allApprovals.remove(approval);
                                dataManager.deleteApprovalWithId(approval.getTransId());
                                break;
                            }
                        }
                    }
                }
                if(isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, "", canApproveAll());
                }
            }

        }, companyPath, approveAll, getSelectedUser());
    }

    /**
     * Approvals with type 3 whose id is longer than 6 characters are sent through
     * submitWtrApproval with status 6; every other approval uses the approve endpoint with its own
     * company path and type.
     */
    public void approveTransaction(Approval approval) {
        if(checkUnsupportedVersion()) {
            return;
        }
        if(!checkInternetAvailable()) {
            return;
        }
        showProgressFragment();
        final String transactionId = approval.getTransId();
        int transactionType = approval.getTransType();
        String companyPath = approval.getTransCompId();
        if (transactionType == 3 && transactionId.length() > 6) {
            // Sent as a WTR submission
            submitWtrApproval(transactionId, 6, null, companyPath, getSelectedUser());
        } else {
            restClient.approveTransaction(new BaseCallback<ApproveTransactionResponse>() {
                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!handleStaleApproval(error, transactionId)) {
                        handleRequestFailed(error);
                    }
                }

                @Override
                protected void onRequestSuccess(ApproveTransactionResponse approveTransactionResponse) {
                    decrementNoForApproval();
                    loadApprovals(false);
                }

            }, companyPath, transactionId, transactionType, getSelectedUser());

        }
    }

    /**
     * Matched by display name and the first match wins; an unknown name leaves the selection
     * unchanged. The cast holds because categories only holds ApproveCategory entries.
     */
    public void categoryOptionSelected(String category) {
        if(category == null) {
            return;
        }
        for(IApproveOption option : categories) {
            if(category.equals(option.getName())) {
                selectedCategory = (ApproveCategory) option;
                applyFilters();
                if(isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
                    view().setSelectedCategory(selectedCategory.getName());
                }
                break;
            }
        }
    }

    public void clearSearchText() {
        searchText = "";
    }

    /**
     * Resets employee and category to "All" because the old ids belong to the previous company,
     * and rebuilds the type filters before loading so toFilterType uses the new company's flags.
     * The chosen type chips in selectedFilters are kept.
     */
    public void companyOptionSelected(String companyName) {
        if(companyName == null) {
            return;
        }
        for(IApproveOption option : companies) {
            if(companyName.equals(option.getName())) {
                company = (Company) option;
                selectedEmployee = createAllEmployee();
                selectedCategory = createAllCategory();
                if(isViewBinded()) {
                    view().setSelectedCompany(company.getName());
                }
                updateFilters();
                // Passing true refetches the employee and category pickers for the new company.
                loadApprovals(true);
                sendCompanySettingsBroadcast();
                break;
            }
        }
    }

    /**
     * Same routing as approveTransaction, except the time-report path sends status 0 together with
     * the decline reason.
     */
    public void declineTransaction(final Approval approval, final String declineReason) {
        if(checkUnsupportedVersion()) {
            return;
        }
        if(!checkInternetAvailable()) {
            return;
        }
        showProgressFragment();
        final String transactionId = approval.getTransId();
        int transactionType = approval.getTransType();
        String companyPath = approval.getTransCompId();

        if (transactionType == 3 && transactionId.length() > 6) {
            // Sent as a WTR submission
            submitWtrApproval(transactionId, 0, declineReason, companyPath, getSelectedUser());
        } else {
            restClient.declineTransaction(new BaseCallback<DeclineTransactionResponse>() {

                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable error) {
                    if(!handleStaleApproval(error, approval.getTransId())) {
                        handleRequestFailed(error);
                    }
                }

                @Override
                protected void onRequestSuccess(DeclineTransactionResponse declineTransactionResponse) {
                    decrementNoForApproval();
                    loadApprovals(false);
                }

            }, approval.getTransCompId(), approval.getTransId(), approval.getTransType(),
                    declineReason, getSelectedUser());
        }
    }

    /**
     * Matched by display name like categoryOptionSelected; the first match becomes the selection
     * and the list is filtered again.
     */
    public void employeeOptionSelected(String employee) {
        if(employee == null) {
            return;
        }
        for(IApproveOption option : employees) {
            if(employee.equals(option.getName())) {
                selectedEmployee = (Employee) option;
                applyFilters();
                if(isViewBinded()) {
                    view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
                    view().setSelectedEmployee(selectedEmployee.getName());
                }
                break;
            }
        }
    }

    /**
     * Returns the live filtered list, not a copy, so it changes on the next applyFilters.
     */
    public ArrayList<Approval> getApprovals() {
        return filteredApprovals;
    }

    /**
     * Stores the text so later runs of applyFilters use it too, and returns a new list narrowed
     * from the current filtered list; filteredApprovals itself is left as it is.
     */
    public ArrayList<Approval> getFilteredApproval(String text) {
        this.searchText = text;
        ArrayList<Approval> resultApproval = new ArrayList<>();
        for (Approval approval : filteredApprovals) {
            if (matchesSearch(text, approval)) {
                resultApproval.add(approval);
            }
        }
        return resultApproval;
    }

    /**
     * Socket timeouts and cancelled requests are ignored; every other network error is announced
     * through a "network_error_occurred" local broadcast.
     */
    @Override
    protected void handleNetworkException(Throwable throwable) {
        if (!(throwable instanceof SocketTimeoutException ||
                throwable instanceof CancelledException)) {
            Intent broadcastIntent = new Intent("network_error_occurred");
            String message = null;
            if (!TextUtils.isEmpty(message)) {
                broadcastIntent.putExtra("error_message", message);
            }
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Adding an existing type or removing an absent one leaves the set unchanged, and the list is
     * filtered again either way.
     */
    public void onFilterChanged(FilterType filterType, boolean selected) {
        if (selected) {
            selectedFilters.add(filterType);
        } else {
            selectedFilters.remove(filterType);
        }

        applyFilters();
        if (isViewBinded()) {
            view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
        }
    }

    /**
     * Connectivity is checked before version support here, the reverse of the approve and decline
     * paths; the detail intent comes from TransactionsUtils.
     */
    public void openDetailApproval(Approval approval) {
        if (!checkInternetAvailable()) {
            return;
        }

        if (!checkUnsupportedVersion()) {
            Intent intent = TransactionsUtils
                    .getApproveIntent(applicationContext, approval);
            if (isViewBinded()) {
                view().openDetailedTransaction(intent);
            }
        }
    }

    /**
     * Reloads only the approvals; the employee and category pickers keep their current lists.
     */
    public void refresh() {
        loadApprovals(false);
    }

    /**
     * Clears only the type chips; the employee, category and search text stay as they are.
     */
    public void resetFilters() {
        selectedFilters.clear();
        applyFilters();
        if (isViewBinded()) {
            view().setUpApprovals(filteredApprovals, redirectUrl, canApproveAll());
        }
    }

    /**
     * Finds the selected category's index by id, defaulting to 0 when it is not found. Nothing is
     * shown until loadCategories has stored a category name.
     */
    public void setCategoryFilter() {
        int selectedPosition = 0;
        for(int i = 0; i < categories.size(); ++i) {
            if(categories.get(i).getTransCatId().equals(selectedCategory.getTransCatId())) {
                selectedPosition = i;
                break;
            }
        }
        if(isViewBinded() && !TextUtils.isEmpty(categoryName)) {
            view().showOptionListList(toOptionNames(new ArrayList<>(categories)), selectedPosition,
                    categoryName, OptionType.BY_CATEGORY);
        }
    }

    /**
     * Matches the current company by file path, so the picker highlights it even if two companies
     * share a display name.
     */
    public void setCompanyFilter() {
        int selectedPosition = 0;
        for(int i = 0; i < companies.size(); ++i) {
            if(companies.get(i).getFilePath().equals(company.getFilePath())) {
                selectedPosition = i;
                break;
            }
        }
        if(isViewBinded()) {
            view().showOptionListList(toOptionNames(new ArrayList<>(companies)), selectedPosition,
                    getString(R.string.company), OptionType.COMPANY);
        }
    }

    /**
     * Matches by employee id, and "All" matches itself through its empty id.
     */
    public void setEmployeeFilter() {
        int selectedPosition = 0;
        for(int i = 0; i < employees.size(); ++i) {
            if(employees.get(i).getTransEmplId().equals(selectedEmployee.getTransEmplId())) {
                selectedPosition = i;
                break;
            }
        }
        if(isViewBinded()) {
            view().showOptionListList(toOptionNames(new ArrayList<>(employees)), selectedPosition,
                    getString(R.string.employee), OptionType.BY_EMPLOYEE);
        }
    }

    /**
     * Uses the same version and connectivity guards as declineTransaction before the view asks for
     * a reason.
     */
    public void showDeclineDialog(Approval approval) {
        if(checkUnsupportedVersion()) {
            return;
        }
        if(!checkInternetAvailable()) {
            return;
        }

        if(isViewBinded()) {
            view().showDeclineDialog(approval);
        }
    }

    /**
     * A newly bound view gets the type chips for the current company, and the settings broadcast
     * is sent again.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        updateFilters();
        sendCompanySettingsBroadcast();
    }

    @Override
    protected ApproveViewState createViewState() {
        return new ApproveViewState();
    }

    /**
     * The company button is shown only when there is more than one company. Applying the state
     * always starts a full reload, pickers included.
     */
    @Override
    protected void updateView(ApproveViewState state) {
        super.updateView(state);
        if (companies.size() > 1) {
            view().showCompanyButton();
            view().setSelectedCompany(company.getName());
        } else {
            view().hideCompanyButton();
        }
        view().setSelectedEmployee(selectedEmployee.getName());
        view().setSelectedCategory(selectedCategory.getName());
        loadApprovals(true);
    }
}
