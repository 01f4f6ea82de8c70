/*
 * Shared presenter logic for transaction detail screens. It resolves which user a transaction
 * belongs to and decides which buttons, menu, user name and dimension fields the view shows. It
 * also runs the common server calls for changing the approver, pulling a transaction back and
 * opening a parent transaction. Subclasses supply the transaction's id, type, status and the real
 * send, delete and validation steps through the abstract methods. Save and submit requests go
 * through createTransaction, which validates first and may stop at a confirmation dialog before
 * sendTransaction runs. The visibility checks read shared fields such as status, enclosure,
 * hasParentTransaction and userType, so they depend on what those fields hold when called.
 */
package com.ralrovio.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.PullBackTransactionResponse;
import com.ralrovio.android.model.network.responses.UpdateAuthorizerResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.DeclineReason;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UserType;
import com.ralrovio.android.model.objects.approve.ApprovalHistory;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.BaseTransferView;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;
import com.ralrovio.android.view.search.approver.ApproverFragment;
import com.ralrovio.android.view.unit.CreateUnitActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * V is the bound view type and S the presenter state type passed on to BasePresenter.
 */
public abstract class BaseTransferPresenter<V extends BaseTransferView, S extends BaseState> extends BasePresenter<V, S> {

    /**
     * Resolved once in the constructor; most methods here dereference it without a null check,
     * checkMenuVisibility being the exception.
     */
    protected User user;
    protected String createdTransactionId;

    /**
     * When true, pull-back and approver change are hidden, approvers aside only the save button is
     * offered, and dimension display and editing also depend on the force-dim flag.
     */
    protected boolean enclosure;
    protected final Serializer serializer;

    protected String transactionUserName;
    protected LongSparseArray<DimensionConfig> visibleDimConfSparseArray;

    /**
     * Approver mode switches to approver buttons, hides the menu, skips saving request ids and
     * disables background sending.
     */
    protected UserType userType = UserType.user;

    /**
     * Starts at -1, which matches none of the values 0, 2, 3 or 99 that the visibility and
     * editability checks compare against.
     */
    protected int status = -1;

    protected String transactionTitle = "";

    protected List<DimensionValue> liveSearchDims = new ArrayList<>();

    protected String authorizer;
    protected String declineReason;
    protected ApprovalHistory approvalHistory;
    protected boolean showTrashIcon = true;
    protected boolean hasParentTransaction = false;
    // Prevents a second request while the parent transaction is being opened
    private boolean parentTransactionOpening = false;

    public BaseTransferPresenter(Context context, Bundle bundle) {
        super(context);
        visibleDimConfSparseArray = new LongSparseArray<>();

        String employee_id = null;
        if (bundle != null) {
            employee_id = bundle.getString("extra_trans_employee_id", null);
        }
        if (TextUtils.isEmpty(employee_id)) {
            user = dataManager.getUser();
        } else {
            user = dataManager.getUser(employee_id);
        }

        AnnotationStrategy strategy = new AnnotationStrategy();
        serializer = new Persister(strategy);
    }

    private boolean isSubmitEnabled() {
        return user.getEnableSubmit() == 1;
    }

    /**
     * The dimension is hidden only when all three hold: admin, enclosure, and the force-dim flag
     * equal to 1.
     */
    protected boolean showEnclosureDim(boolean admin) {
        return !admin || !enclosure || this.user.getEnableForceDim() != 1;
    }

    /**
     * Only admins can edit, and for them editing is blocked only in one case. With enclosure set
     * and force-dim 1, editing is allowed only when the status is TRANSFERRED.
     */
    protected boolean isDimensionEditable(boolean admin, Status transactionStatus) {
        return admin && (!enclosure || transactionStatus == Status.TRANSFERRED || this.user.getEnableForceDim() != 1);
    }

    /**
     * Prefers the transaction's own user name and falls back to the resolved user's employee id
     * when that name is empty.
     */
    private void showTransactionUserName() {
        if (userType == UserType.approver || dataManager.isUserSelected()) {
            if (!TextUtils.isEmpty(transactionUserName)) {
                displayUserName(transactionUserName);
            } else {
                displayUserName(user.getEmployeeId());
            }
        }
    }

    private void displayUserName(String employee_id) {
        if (isViewBinded()) view().showUserName(employee_id);
    }

    /**
     * All four conditions must hold, so a status-3 transaction that is an enclosure or has a
     * parent never offers pull-back.
     */
    protected boolean getPullBackVisibility() {
        return status == 3 && !enclosure && !hasParentTransaction && getTransactionStatus() == Status.TRANSFERRED;
    }

    public boolean isTransferOnRequest() {
        return dataManager.isTransferOnRequest();
    }

    protected SysAccount loadSysAccounts(String key) {
        return dataManager.loadSysAccountsWithKey(key, getFilePath());
    }

    protected String getFilePath() {
        return user.getHomeEms();
    }

    /**
     * With filtered dimensions enabled, dimension lookups are keyed by the employee id instead of
     * the home EMS path.
     */
    protected String getDimFilePath() {
        return user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms();
    }

    protected String getSelectedUser() {
        return dataManager.isUserSelected() ? user.getEmployeeId() : null;
    }

    protected DimensionValue loadDimValueWithKey(String key) {
        return dataManager.getDimensionValueWithKey(key, getDimFilePath());
    }

    /**
     * Returns without touching the view when no user could be resolved.
     */
    public void checkMenuVisibility() {
        if (user == null) {
            return;
        }

        if (userType == UserType.user)
            setMenuVisibility();
        else
            if (isViewBinded()) view().hideMenu();
    }

    protected boolean getChangeApproveVisibility() {
        return user.getEnableApproverChange() == 1
                && (status == 0 || status == 2
                || status == 99 || getTransactionStatus() == Status.NEW)
                && !enclosure && !hasParentTransaction;
    }

    protected void setMenuVisibility() {
    }

    /**
     * Null means the request targets the logged-in user's own data, used whenever the presenter is
     * neither in approver mode nor acting for a selected user.
     */
    protected String getSelectedUserFilePath() {
        return (userType == UserType.approver || dataManager.isUserSelected()) ?
                user.getHomeEms() : null;
    }

    /**
     * An unchanged authorizer does nothing. A NEW transaction is updated locally only, with no
     * server call. Otherwise the field changes only in onRequestSuccess, so a failed request
     * leaves the old authorizer in place.
     */
    public void changeApprover(String userId, final String newAuthorizer) {
        if (TextUtils.equals(newAuthorizer, authorizer)) return;
        if (getTransactionStatus() == Status.NEW) {
            authorizer = newAuthorizer;
            setTransactionAuthorizer(newAuthorizer);
        } else {
            showProgressFragment();
            restClient.updateAuthorizer(new BaseCallback<UpdateAuthorizerResponse>() {
                @Override
                protected void onRequestSuccess(UpdateAuthorizerResponse response) {
                    authorizer = newAuthorizer;
                }

                @Override
                protected void hideProgressDialog() {
                    hideProgressFragment();
                }

                @Override
                protected void onRequestFailed(Throwable t) {
                    handleRequestFailed(t);
                }
            }, getTransactionType(), getTransactionId(), false, newAuthorizer, getSelectedUserFilePath());
        }
    }

    /**
     * Kiosk mode, read from a private preferences file, or approver mode disables background
     * sending.
     */
    protected boolean sendBackground() {
        SharedPreferences sharedPrefs = applicationContext.getSharedPreferences("hidden_settings_shared_preferences",
                Context.MODE_PRIVATE);
        return !sharedPrefs.getBoolean("preferences_kiosk_mode", false) && userType != UserType.approver;
    }

    protected void notifyMyActionView() {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(new Intent("action_update_my_action"));
        Log.d("BasePresenter", "notifyMyActionView: send");
    }

    /**
     * Type 3 is never saved to the request transaction, and neither are enclosures.
     */
    protected boolean needSaveToRTransaction(int buttonType) {
        return buttonType != 3 && !enclosure && dataManager.isTransferOnRequest();
    }

    protected abstract Status getTransactionStatus();

    protected abstract String getTransactionId();

    protected abstract int getTransactionType();

    protected abstract void setTransactionAuthorizer(String authorizer);

    protected boolean singleAllowed() {
        return true;
    }

    public abstract boolean isValidTransaction(int buttonType);

    public abstract void commentChanged(String text);

    //region Decliner

    public abstract void saveDeclineReason();

    protected void saveDeclineReason(String id, int type, String decline) {
        DeclineReason reason = new DeclineReason(id, type, decline);
        dataManager.saveDeclineReason(reason);
    }

    //endregion

    protected boolean handleNotUnprocessedError(Throwable t) {
        // True only for a ServerException whose code is 3211; any other throwable gives false.
        return t instanceof ServerException && (((ServerException) t).getCode()  == 3211);
    }

    protected boolean needConfirmSubmitSingle() {
        return userType != UserType.approver && !dataManager.doNotAskAgain();
    }

    /**
     * Validation runs first and an invalid transaction stops here silently. For type 3, when
     * confirmation is still wanted, the progress indicator is hidden and the dialog is shown
     * instead of sending. If the view is not bound, nothing happens on that branch.
     */
    public void createTransaction(int type) {
        if (isValidTransaction(type)) {
            if ((type == 3) && needConfirmSubmitSingle()) {
                if (isViewBinded()) {
                    hideProgressFragment();
                    view().showConfirmSubmitSingleDialog();
                }
            } else {
                sendTransaction(type);
            }
        }
    }

    protected void showErrorDialog(String title, String message) {
        hideProgressFragment();
        if (isViewBinded()) view().showErrorDialog(title, message);
    }

    public abstract void sendTransaction(int buttonType);

    /**
     * Decision order is approver, then enclosure or parent, then the enforce-details flag.
     * Example: a regular user with enforceDetails 1, single allowed and transfer-on-request off
     * gets only the submit button. If submit is disabled for that user, no button is shown at all.
     */
    protected void showButtons() {
        if (userType == UserType.approver) {
            if (isViewBinded()) view().showApproverButton();
        } else if (enclosure || hasParentTransaction) {
            if (isViewBinded()) view().showSaveButton();
        } else {
            if (user.getEnforceDetails() == 1) {
                if (singleAllowed()) {
                    if (isTransferOnRequest()) {
                        configureSaveSubmitButtons();
                    } else {
                        showSubmitButton();
                    }
                } else {
                    showSaveButton();
                }
            } else {
                if (singleAllowed()) {
                    configureSaveSubmitButtons();
                } else {
                    showSaveButton();
                }
            }
        }
    }

    /**
     * Falls back to save-only when the user's submit flag is not 1.
     */
    protected void configureSaveSubmitButtons() {
        if (isSubmitEnabled()) {
            if (isViewBinded()) view().showSaveSubmitButtons();
        } else {
            showSaveButton();
        }
    }

    protected void showSubmitButton() {
        if (isSubmitEnabled()) {
            if (isViewBinded()) view().showSubmitButton();
        }
    }

    protected void showSaveButton() {
        if (isViewBinded()) view().showSaveButton();
    }

    /**
     * Sends type 3 directly, skipping isValidTransaction and the single-submit confirmation that
     * createTransaction would apply.
     */
    public void confirmSingleSubmit() {
        showProgressFragment();
        sendTransaction(3);
    }

    public void confirmSubmit() {
        createTransaction(3);
    }

    public void saveTransaction() {
        createTransaction(2);
    }

    /**
     * With transfer-on-request, the confirm dialog comes first. confirmSubmit then goes through
     * createTransaction(3), which may show the single-submit confirmation as a second step.
     */
    public void submitTransaction() {
       if (dataManager.isTransferOnRequest()) {
           if (isViewBinded()) view().showConfirmSubmitDialog();
       } else {
           createTransaction(3);
       }
    }

    public void setDoNotAskAgain(boolean isChecked) {
        dataManager.setDoNotAskAgain(isChecked);
    }

    /**
     * On success, a transferred transaction is refreshed through the updateTransaction hook, which
     * is empty here; otherwise the screen is closed.
     */
    public void pullBackTransaction(String title, final boolean isTransferred) {
        showProgressFragment();
        restClient.pullBackTransaction(new BaseCallback<PullBackTransactionResponse>() {
            @Override
            protected void onRequestSuccess(PullBackTransactionResponse response) {
                if (isTransferred)
                    updateTransaction();
                else
                    closeActivity();
            }

            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
            }
        }, getTransactionId(), getTransactionType(), title, getSelectedUserFilePath(), getSelectedUser());
    }

    /**
     * Empty hook; subclasses override it to reload the transaction after a pull-back.
     */
    protected void updateTransaction() {
    }

    //region Liveserach

    public abstract void updateEditableDimension(long id, String value);

    //endregion

    public abstract void deleteTransaction();

    public abstract void updateDimension(long dimensionId, String dependValue, String relationId, String menu);

    public abstract String getDependValue(long dimensionId);

    public abstract void closeActivity();

    /**
     * Code 1000 with "1045" in its error list shows the fixed authorizer-access message. Any other
     * 1000 shows the server's own message, and all other codes go to the base handler.
     */
    @Override
    protected void handleDefServerError(ServerException error) {
        if (error.getCode() == 1000) {
            if (error.getErrorList().contains(String.valueOf(1045))) {
                showErrorMsg(getString(R.string.no_access_change_authorizer));
            } else {
                showErrorMsg(error.getErrorMsg());
            }
        } else {
            super.handleDefServerError(error);
        }
    }

    /**
     * Approvers never store request ids.
     */
    protected void saveRequestId(String requestId, RequestId.RequestType requestType) {
        if (userType == UserType.approver) return;
        RequestId id = new RequestId();
        id.setRequestId(requestId);
        id.setRequestType(requestType);
        dataManager.saveRequestId(id);
    }

    /**
     * Empty or null ids send no broadcast.
     */
    protected void deleteEnclosure(String enclosureId) {
        if (!TextUtils.isEmpty(enclosureId)) {
            Intent intent = new Intent("action_delete_enclosure");
            intent.putExtra("deleted_enclosure_id", enclosureId);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    protected void setApprovalHistory(TransactionEntry transactionEntry) {
        approvalHistory = transactionEntry.getApprovalHistory();
    }

    public void openParentTransaction() {

    }

    /**
     * The flag blocks repeated taps while a request is in flight and is cleared only in the
     * callback's hideProgressDialog.
     */
    public void openParentTransaction(String parentTransactionId) {
        if (parentTransactionOpening) return;
        parentTransactionOpening = true;
        showProgressFragment();
        restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
                parentTransactionOpening = false;
            }

            @Override
            protected void onRequestFailed(Throwable t) {
                handleRequestFailed(t);
                Log.e("BasePresenter", "onRequestFailed: " + t.toString(), t );
            }

            @Override
            protected void onRequestSuccess(DetailTransactionResponse response) {
                DetailTransaction transaction = response.getTransaction();
                TransactionEntry transactionEntry = transaction.entry();
                // The detailed transaction is written to a file before the screen is opened. If
                // writing throws, the error is shown and nothing is opened.
                try {
                    FileUtils.saveDetailedTransaction(applicationContext, transaction);
                } catch (Exception e) {
                    Log.e("BasePresenter", "openTransaction: " + e.toString(), e);
                    handleRequestFailed(e);
                    return;
                }

                // Editing starts from the user's edit flag, but types 0, 1 and 9 force it on
                // below.
                boolean allowedSubmitter = user.getEnableEdit() == 1;

                Intent transactionIntent = null;
                int type = transactionEntry.getRecieptType();
                // Any type not listed leaves the intent null, so nothing opens even though the
                // transaction was already saved to file.
                switch(type) {

                    case 2:
                        transactionIntent = new Intent(applicationContext, MileageManuallyActivity.class);
                        break;
                    case 0:
                    case 1:
                    case 9:
                        allowedSubmitter = true;
                        transactionIntent = new Intent(applicationContext, TransferActivity.class);
                        break;
                    case 4:
                        transactionIntent = new Intent(applicationContext, CreateNewTripActivity.class);
                        break;
                    case 5:
                        transactionIntent = new Intent(applicationContext, CreateUnitActivity.class);
                        break;
                    case 7:
                        transactionIntent = new Intent(applicationContext, CreateExpenseReportActivity.class);
                        break;
                }

                if (transactionIntent != null) {
                    // Uses this presenter's status, not the parent's. Example: status 2 with edit
                    // flag 0 gives true for type 1 but false for type 4.
                    boolean editable = (status == 2 || status == 0
                            || status == 99) && allowedSubmitter;
                    transactionIntent.putExtra("editable", editable);
                    transactionIntent.putExtra("extra_transaction_type", type);
                    transactionIntent.putExtra("extra_transaction_status", transactionEntry.getStatus());
                    transactionIntent.putExtra("extra_transaction_id", transaction.getTransactionId());
                    if (isViewBinded()) view().openTransaction(transactionIntent);
                }
            }
        }, parentTransactionId, 7, getSelectedUserFilePath());
    }

    /**
     * When the current user shares the main user's home EMS, null is passed so the approver list
     * loads for the main user.
     */
    public void openChangeApproverView() {
        String user_ems = getSelectedUserFilePath();
        User mainUser = dataManager.getMainUser();
        if (TextUtils.equals(this.user.getHomeEms(), mainUser.getHomeEms())) {
            user_ems = null;
        }
        Bundle args = ApproverFragment.getBaseArguments(23, authorizer, user_ems,
                user.getEmployeeId());
        if (isViewBinded()) view().openChangeApproverView(args);
    }

    protected void showDeleteTransactionDialog() {
        if (isViewBinded()) view().showDeleteTransactionDialog();
    }

    /**
     * The dialog appears only when a reason exists and none has been saved yet for this
     * transaction id and type.
     */
    protected void showDeclineReasonIfNecessary(String transactionId, int type) {
        if (! TextUtils.isEmpty(declineReason) && ! dataManager.hasDeclineReason(transactionId, type)) {
            if (isViewBinded()) {
                view().showDeclineReasonDialog(declineReason);
            }
        }
    }

    /**
     * Runs on each view change, so the user name and title are reapplied after the view is
     * rebound.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        if (userType == UserType.approver || dataManager.isUserSelected()) {
            showTransactionUserName();
        }
        view().setTransactionTitle(transactionTitle);
    }

    protected void showRequiredFieldsEmptyDialog(@NotNull List<String> missingFields) {
        showRequiredFieldsEmptyDialog(new ArrayList<>(), missingFields);
    }

    /**
     * Builds a heading followed by one "- " line per field, empty fields before missing ones.
     * Example: one empty and one missing field gives a heading plus two bullet lines, shown with a
     * null title.
     */
    protected void showRequiredFieldsEmptyDialog(@NotNull List<String> emptyFields, @NotNull List<String> missingFields) {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.we_found_some_issues));
        for (String emptyField : emptyFields) {
            builder.append("\n")
                    .append("- ")
                    .append(getString(R.string.no_mandatory_field, emptyField));
        }
        for (String missingField : missingFields) {
            builder.append("\n")
                    .append("- ")
                    .append(getString(R.string.missing_mandatory_field, missingField));
        }

        showErrorDialog(null, builder.toString());
    }


}
