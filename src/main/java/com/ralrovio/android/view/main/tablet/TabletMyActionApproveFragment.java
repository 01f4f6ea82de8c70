/*
 * Tablet dashboard widget with a "my actions" section and an approvals section that share one
 * RecyclerView, showing whichever list was set up last. onViewCreated looks up every view, wires
 * header clicks to the presenter and starts with the my-actions adapter, so any interface method
 * that touches a view only works after that. Row clicks, header clicks and popup or dialog choices
 * are forwarded to the presenter. The interface methods below fill counts, titles and lists,
 * restyle both headers, show popups and the decline dialog, and start detail or list activities
 * from intents built here or passed in.
 */
package com.ralrovio.android.view.main.tablet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.IPresenter;
import com.ralrovio.android.presenter.main.tablet.TabletMyActionApprovePresenter;
import com.ralrovio.android.presenter.myactions.MyActionListPresenter;
import com.ralrovio.android.transactions.time.TransactionTimeActivity;
import com.ralrovio.android.view.BaseWidgetFragment;
import com.ralrovio.android.view.advance.CreateAdvanceActivity;
import com.ralrovio.android.view.approval.ApprovalListActivity;
import com.ralrovio.android.view.approval.OnApprovalClickListener;
import com.ralrovio.android.view.camera.details.TransferActivity;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.expensereport.CreateExpenseReportActivity;
import com.ralrovio.android.view.invoice.CreateInvoiceActivity;
import com.ralrovio.android.view.main.map.MileageManuallyActivity;
import com.ralrovio.android.view.main.tablet.adapters.TabletApprovalRecyclerAdapter;
import com.ralrovio.android.view.main.tablet.adapters.TabletMyActionRecyclerAdapter;
import com.ralrovio.android.view.myactions.MyActionListActivity;
import com.ralrovio.android.view.perdiem.CreateNewTripActivity;

import java.util.ArrayList;
import java.util.List;

public class TabletMyActionApproveFragment extends BaseWidgetFragment<TabletMyActionApprovePresenter> implements IMyActionApproveView, TabletMyActionRecyclerAdapter.OnTabletMyActionClick, OnApprovalClickListener {

    /**
     * Returned by getViewTag.
     */
    public static final String TAG = "MyActionApprove";
    /**
     * Single list view; its adapter is swapped between myActionAdapter and approvalAdapter by
     * setUpMyActions and setUpApprovalActions.
     */
    private RecyclerView recyclerView;
    private TabletMyActionRecyclerAdapter myActionAdapter;
    private TabletApprovalRecyclerAdapter approvalAdapter;
    /**
     * Header views of the my-actions section; receiptsGroup stays hidden until updateReceiptsCount
     * makes it visible.
     */
    private RelativeLayout myActionGroup;
    private LinearLayout receiptsGroup;
    private TextView myActionName;
    private TextView receiptsLabel;
    private TextView myActionCount;
    private TextView receiptsCount;
    /**
     * Header views of the approvals section; totalForApprovalGroup is shown only when the title is
     * clickable in setupApprovalViews.
     */
    private RelativeLayout approvalGroup;
    private LinearLayout totalForApprovalGroup;
    private TextView approvalTitle;
    private TextView totalForApproval;
    private TextView approvalCount;
    private TextView totalForApprovalCount;

    public TabletMyActionApproveFragment() {
    }

    /**
     * Factory that attaches an empty argument bundle, so getArguments() is non-null but carries no
     * keys.
     */
    public static TabletMyActionApproveFragment newInstance() {
        Bundle args = new Bundle();
        TabletMyActionApproveFragment fragment = new TabletMyActionApproveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null check lets callers trigger a user refresh before the presenter exists; such calls are
     * simply dropped.
     */
    public void updateUser() {
        if (presenter != null) {
            presenter.updateUser();
        }
    }

    @Override
    public void deleteApprovalWithPosition(int position) {
        // The position must index the approval adapter's current list; it is passed through
        // unchanged.
        approvalAdapter.removeItemAtPosition(position);
    }

    @Override
    public void hideApprovalSection() {
        // Only writes when the section is visible, so repeated calls leave an already hidden group
        // alone.
        if (approvalGroup.getVisibility() == View.VISIBLE) approvalGroup.setVisibility(View.GONE);
    }

    @Override
    public void onApprovalClick(Approval approval) {
        presenter.openDetailedApproval(approval);
    }

    @Override
    public void onApproveClick(Approval approval) {
        presenter.approveTransaction(approval);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without attaching (attachToRoot false), because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_approve_myaction_widget, container, false);
    }

    @Override
    public void onDeclineClick(Approval approval) {
        presenter.showDeclineDialog(approval);
    }

    @Override
    public void onTransactionClick(TransactionActionEntry transactionActionEntry) {
        presenter.loadTransactionInfo(transactionActionEntry);
    }

    @Override
    public void onUntransferredClick(UntransferredActionEntry untransferredActionEntry) {
        presenter.openUntransferred(untransferredActionEntry);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myActionGroup = view.findViewById(R.id.my_action_group);
        myActionName = view.findViewById(R.id.my_action_name);
        receiptsGroup = view.findViewById(R.id.receipts_group);
        // Opens the full action list filtered to receipts, passing the enum constant's name as the
        // "view_mode" extra.
        receiptsGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActionListActivity.class);
                intent.putExtra("view_mode", MyActionListPresenter.MyActionsType.RECEIPTS.name());
                startActivity(intent);
            }
        });
        receiptsLabel = view.findViewById(R.id.receipts);
        receiptsCount = view.findViewById(R.id.receipts_count);
        // The touch delegate has to be installed on the receipts group's parent, because
        // TouchDelegate routes touches that fall inside the parent's bounds.
        final View parent = (View) receiptsGroup.getParent();
        // Enlarge the touch area of the receipts group once it has been laid out
        parent.post(new Runnable() {
            @Override
            public void run() {
                // getHitRect gives the bounds in the parent's coordinates, which is the frame
                // TouchDelegate expects; growing bottom and right by 10dp each extends the
                // tappable area below and to the right of the group only.
                Rect rect = new Rect();
                receiptsGroup.getHitRect(rect);
                rect.bottom += MetricsUtils.convertDpToPixel(10);
                rect.right += MetricsUtils.convertDpToPixel(10);
                parent.setTouchDelegate(new TouchDelegate(rect, receiptsGroup));
            }
        });
        myActionCount = view.findViewById(R.id.my_action_count);
        approvalGroup = view.findViewById(R.id.approval_group);
        approvalTitle = view.findViewById(R.id.approval_title);
        totalForApprovalGroup = view.findViewById(R.id.total_for_approval_group);
        totalForApproval = view.findViewById(R.id.total_for_approval);
        totalForApprovalCount = view.findViewById(R.id.total_for_approval_count);
        approvalCount = view.findViewById(R.id.approval_count);

        // Tapping a section header asks the presenter to make that section active; the header
        // styling and list contents are then changed through setupViews and the setUp methods.
        myActionGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setActiveMyAction();
            }
        });

        approvalGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setActiveApprove();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        // One layout manager serves both adapters, since only the adapter is swapped later.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Both adapters are created once with this fragment as their click listener, so row
        // callbacks come back to onTransactionClick, onUntransferredClick, onApprovalClick,
        // onApproveClick and onDeclineClick.
        approvalAdapter = new TabletApprovalRecyclerAdapter(getActivity(), TabletMyActionApproveFragment.this);
        myActionAdapter = new TabletMyActionRecyclerAdapter(getActivity(), TabletMyActionApproveFragment.this);
        // The my-actions list is shown by default until setUpApprovalActions switches adapters.
        recyclerView.setAdapter(myActionAdapter);
    }

    @Override
    public void openApprovalListActivity(String filePath) {
        Intent approveIntent = new Intent(getActivity(), ApprovalListActivity.class);
        // The value passed here is the filePath argument, stored under the "company_name" key.
        approveIntent.putExtra("company_name", filePath);
        startActivity(approveIntent);
    }

    @Override
    public void openDetailedTransaction(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void openMyActionListActivity() {
        startActivity(new Intent(getActivity(), MyActionListActivity.class));
    }

    @Override
    public void openTransaction(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void openUntransferred(UntransferredActionEntry untransferredActionEntry) {
        Intent intent = null;
        // Card and Cash entries both open the transfer screen; each remaining case maps one entry
        // type to its own creation screen.
        switch (untransferredActionEntry.getEntryType()) {
            case Card:
            case Cash:
                intent = new Intent(getActivity(), TransferActivity.class);
                break;
            case Mileage:
                intent = new Intent(getActivity(), MileageManuallyActivity.class);
                break;
            case Time:
                intent = new Intent(getActivity(), TransactionTimeActivity.class);
                break;
            case PerDiem:
                intent = new Intent(getActivity(), CreateNewTripActivity.class);
                break;
            case Advance:
                intent = new Intent(getActivity(), CreateAdvanceActivity.class);
                break;
            case ExpenseReport:
                intent = new Intent(getActivity(), CreateExpenseReportActivity.class);
                break;
            case Invoice:
                intent = new Intent(getActivity(), CreateInvoiceActivity.class);
                break;
        }

        // Any entry type not listed in the switch leaves intent null, so nothing is started.
        if (intent != null) {
            // The target screen receives the untransferred item's id under
            // "extra_untransferred_id".
            intent.putExtra("extra_untransferred_id", untransferredActionEntry.getUntransferedId());
            startActivity(intent);
        }
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    /**
     * totalForApprovalCount shows actionsCount and approvalCount shows approvalItemsSize; the
     * badge and counter are filled in the opposite order from the parameter list.
     */
    @Override
    public void setApprovalCount(int approvalItemsSize, int actionsCount) {
        totalForApprovalCount.setText(String.valueOf(actionsCount));
        approvalCount.setText(String.valueOf(approvalItemsSize));
    }

    @Override
    public void setCompanyName(String name) {
        approvalTitle.setText(name);
    }

    @Override
    public void setMyActionsCount(int myActionsCount) {
        myActionCount.setText(String.valueOf(myActionsCount));
    }

    @Override
    public void setUpApprovalActions(List<Approval> approvalList, String approveUrl) {
        // Setting the data before attaching the adapter means the list is already filled when it
        // becomes visible.
        approvalAdapter.setApprovals(approvalList, approveUrl);
        recyclerView.setAdapter(approvalAdapter);
    }

    @Override
    public void setUpMyActions(List<MyActionEntry> actionList, String myActionsUrl) {
        // Items and redirect URL are set before the adapter is attached, so the first bind sees
        // both.
        myActionAdapter.setActionItems(actionList);
        myActionAdapter.setRedirectUrl(myActionsUrl);
        recyclerView.setAdapter(myActionAdapter);
    }

    @Override
    public void setupApprovalViews(boolean clickable, String title, boolean fillColor) {
        // The clickable and plain branches undo each other: the clickable one adds the expand
        // icon, tints it, sets the click listener and shows the total group, and the plain one
        // removes all three.
        approvalTitle.setText(title);
        if (clickable) {
            approvalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
            // fillColor picks the icon tint, dark gray when true and white when false, so the
            // arrow stays visible against the header's current background.
            int color = ContextCompat.getColor(getActivity(), fillColor ? R.color.textDarkGray : R.color.white);
            TextViewCompat.setCompoundDrawableTintList(approvalTitle, ColorStateList.valueOf(color));
            // Opening the company picker goes through the presenter, which is expected to call
            // showCompaniesPopup with the list.
            approvalTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showCompaniesPopup();
                }
            });
            totalForApprovalGroup.setVisibility(View.VISIBLE);
        } else {
            approvalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            approvalTitle.setOnClickListener(null);
            totalForApprovalGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupApprovalWidget(boolean willSetUp, int requestCount, int companyCount) {
        // Visibility is set before the counts, but the counts are written even when the group is
        // hidden, so they are already filled if it is shown later.
        approvalGroup.setVisibility(willSetUp ? View.VISIBLE : View.GONE);

        // Here the total badge holds companyCount and the counter holds requestCount;
        // updateApprovalTotalCount later overwrites only the badge.
        totalForApprovalCount.setText(String.valueOf(companyCount));
        approvalCount.setText(String.valueOf(requestCount));
    }

    /**
     * Same clickable or plain pattern as setupApprovalViews, applied to the my-actions title; a
     * click opens the secretary user picker through the presenter.
     */
    @Override
    public void setupTitle(boolean clickable, String title, boolean fillColor) {
        myActionName.setText(title);
        if (clickable) {
            myActionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
            int color = ContextCompat.getColor(getActivity(), fillColor ? R.color.textDarkGray : R.color.white);
            TextViewCompat.setCompoundDrawableTintList(myActionName, ColorStateList.valueOf(color));
            myActionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showSecretaryUsersPopup();
                }
            });
        } else {
            myActionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            myActionName.setOnClickListener(null);
        }
    }

    @Override
    public void setupViews(boolean selectActive, boolean expandable) {
        // Each color starts at -1, which as an ARGB int is 0xFFFFFFFF, opaque white. Only one of
        // the two is replaced: selectActive true gives dark-blue header text and white badge text,
        // false gives white header text and red badge text.
        int activeColor = -1;
        int unActiveColor = -1;
        if (selectActive) {
            activeColor = ContextCompat.getColor(getActivity(), R.color.widgetDarkBlue);
        }
        if (!selectActive) {
            unActiveColor = ContextCompat.getColor(getActivity(), R.color.widgetRed);
        }

        myActionName.setTextColor(activeColor);
        myActionCount.setTextColor(activeColor);
        receiptsLabel.setTextColor(activeColor);
        approvalTitle.setTextColor(activeColor);
        totalForApproval.setTextColor(activeColor);
        approvalCount.setTextColor(activeColor);

        // Both titles always get the expand icon here, whatever setupTitle or setupApprovalViews
        // last set.
        myActionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
        approvalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);

        // Icon tint follows the same rule as the text: dark gray when selectActive, white
        // otherwise.
        int color = ContextCompat.getColor(getActivity(),
                selectActive ? R.color.textDarkGray : R.color.white);
        TextViewCompat.setCompoundDrawableTintList(myActionName, ColorStateList.valueOf(color));
        TextViewCompat.setCompoundDrawableTintList(approvalTitle, ColorStateList.valueOf(color));

        // Two separate Drawable objects are loaded for the two badges, because drawables loaded
        // from one resource can share state and the badges get their own bounds.
        Drawable drawableCount = ContextCompat.getDrawable(getActivity(),
                selectActive ? R.drawable.back_total_for_approval_count_red : R.drawable.back_total_for_approval_count_white);
        Drawable receiptsDrawableCount = ContextCompat.getDrawable(getActivity(),
                selectActive ? R.drawable.back_total_for_approval_count_red : R.drawable.back_total_for_approval_count_white);
        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalForApprovalCount.setBackground(drawableCount);
            receiptsCount.setBackground(receiptsDrawableCount);
        } else {
            totalForApprovalCount.setBackgroundDrawable(drawableCount);
            receiptsCount.setBackgroundDrawable(receiptsDrawableCount);
        }
        receiptsCount.setTextColor(unActiveColor);
        totalForApprovalCount.setTextColor(unActiveColor);

        // In expandable mode both headers get tab backgrounds from the same selectActive choice;
        // otherwise only the my-actions header changes and the approval header keeps its current
        // background.
        if (expandable) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(),
                    selectActive ? R.drawable.background_tab : R.drawable.background_tab_sel);
            Drawable approvalDrawable = ContextCompat.getDrawable(getActivity(),
                    selectActive ? R.drawable.background_tab : R.drawable.background_tab_sel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myActionGroup.setBackground(drawable);
                approvalGroup.setBackground(approvalDrawable);
            } else {
                myActionGroup.setBackgroundDrawable(drawable);
                approvalGroup.setBackgroundDrawable(approvalDrawable);
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(getActivity(),
                    selectActive ? R.drawable.my_actions_selected : R.drawable.my_actions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myActionGroup.setBackground(drawable);
            } else {
                myActionGroup.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void showCompaniesPopup(ArrayList<Company> companies, Company activeCompany) {
        // The popup is anchored to the approval title so it opens next to the header that was
        // tapped.
        PopupMenu popup = new PopupMenu(getActivity(), approvalTitle);
        // Makes the whole default group exclusive-checkable, so at most one item shows a check
        // mark.
        popup.getMenu().setGroupCheckable(Menu.NONE, true, true);
        for (int i = 0; i < companies.size(); i++) {
            Company company = companies.get(i);

            String name = company.getName();
            int count = company.getNoForApproval();

            // Item id and order are both the list index, so getItemId() in the click handler maps
            // straight back to companies.get(id). Example: the third company named "A" with 4
            // pending gets id 2 and the title "A (4)".
            popup.getMenu().add(Menu.NONE, i, i, name + " (" + count + ")");
            // The active company is matched by file path, not by name. A null activeCompany leaves
            // every item unchecked and not checkable.
            if (activeCompany != null && activeCompany.getFilePath().equals(company.getFilePath())) {
                popup.getMenu().getItem(i).setCheckable(true);
                popup.getMenu().getItem(i).setChecked(true);
            } else {
                popup.getMenu().getItem(i).setCheckable(false);
                popup.getMenu().getItem(i).setChecked(false);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The presenter gets the full display title, including the " (count)" suffix, plus
                // the list index.
                presenter.selectCompany(item.getTitle().toString(), item.getItemId());
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void showDeclineDialog(final Approval approve) {
        // A plain Dialog with a custom layout; the EditText and buttons are looked up inside the
        // dialog, not the fragment view.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_decline_reason);
        final EditText declineReason = dialog.findViewById(R.id.decline_reason_et);

        Button declineBtn = dialog.findViewById(R.id.btn_ok);
        declineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reason = declineReason.getText().toString();
                // An empty reason does not decline: a non-cancelable alert asks for one, and the
                // decline dialog stays open so the user can type it and retry.
                if (!TextUtils.isEmpty(reason)) {
                    presenter.declineTransaction(approve, declineReason.getText().toString());
                    // Dismissed only after the decline has been passed to the presenter.
                    dialog.dismiss();
                } else {
                    AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(getActivity());

                    AlertDialogBuilder.setMessage(getString(R.string.decline_alert))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // This dialog parameter is the alert's own interface,
                                            // so only the alert closes and the decline dialog
                                            // stays on screen.
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog AlertDialog = AlertDialogBuilder.create();
                    AlertDialog.show();
                }
            }
        });

        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without telling the presenter, so the approval is left
                // unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showSecretaryUsersPopup(List<String> secretaryUsers) {
        // The popup is themed by wrapping the application context in the MyPopupMenu style instead
        // of using the activity's theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, myActionName);
        for (int i = 0; i < secretaryUsers.size(); i++) {
            String userName = secretaryUsers.get(i);
            // Each item's id is its index in secretaryUsers; the order argument is Menu.NONE, so
            // items keep insertion order.
            popup.getMenu().add(Menu.NONE, i, Menu.NONE, userName);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the index is sent, so the presenter must resolve it against the same list
                // it passed in.
                presenter.selectSecretaryUser(item.getItemId());
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void updateApprovalTotalCount(int numberOfRequests) {
        // Overwrites only the total badge; approvalCount keeps whatever setApprovalCount or
        // setupApprovalWidget last wrote.
        totalForApprovalCount.setText(String.valueOf(numberOfRequests));
    }

    @Override
    public void updateReceiptsCount(int reportItems) {
        // The first call reveals the receipts group, which otherwise stays hidden.
        receiptsGroup.setVisibility(View.VISIBLE);
        receiptsCount.setText(String.valueOf(reportItems));
    }

    @Override
    public void updateUsername(String userName) {
        myActionName.setText(userName);
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    protected TabletMyActionApprovePresenter createPresenter() {
        // The presenter gets the application context, not the activity, so it does not hold a
        // reference to the activity; getActivity() must be non-null when this is called.
        return new TabletMyActionApprovePresenter(getActivity().getApplicationContext());
    }
}
