package com.ralrovio.android.view.dashboard.myactions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.dashboard.myactions.ApprovalPresenter;
import com.ralrovio.android.view.approval.ApprovalListActivity;
import com.ralrovio.android.view.approval.OnApprovalClickListener;
import com.ralrovio.android.view.base.BaseSupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard card for the selected company's pending approvals. A tap on the card opens the full
 * list, and the arrow shows or hides a pager of approval cards.
 */
public class ApprovalFragment extends BaseSupFragment<ApprovalPresenter> implements IApprovalView, OnApprovalClickListener {

    public static final String TAG = ApprovalFragment.class.getSimpleName();

    private TextView titleView;

    private LinearLayout totalGroup;

    private TextView totalView;

    private TextView totalCountView;

    private TextView countView;

    private ImageView expandButton;

    private ViewPager approvalPager;

    private ApprovalsAdapter adapter;

    private View.OnClickListener expandClickListener;

    private RelativeLayout approvalButton;

    public static ApprovalFragment newInstance() {
        Bundle args = new Bundle();
        ApprovalFragment fragment = new ApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void deleteApprovalWithId(String id, int totalItems) {
        // totalCountView shows how many cards remain in the adapter. countView shows the caller's
        // total, lowered only when the id was found: with totalItems 5 a removal shows 4, and an
        // unknown id still shows 5.
        boolean isDeleteSucceeded = adapter.removeApproval(id);
        totalCountView.setText(String.valueOf(adapter.getCount()));
        if (isDeleteSucceeded) {
            totalItems--;
        }
        countView.setText(String.valueOf(totalItems));
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Override
    public void onApprovalClick(Approval approval) {
        presenter.openDetailApproval(approval);
    }

    @Override
    public void onApproveClick(Approval approval) {
        presenter.approveTransaction(approval);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approval, container, false);
    }

    @Override
    public void onDeclineClick(Approval approval) {
        presenter.showDeclineDialog(approval);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.approval_title);
        totalGroup = view.findViewById(R.id.total_for_approval_group);
        totalView = view.findViewById(R.id.total_for_approval);
        totalCountView = view.findViewById(R.id.total_for_approval_count);
        approvalButton = view.findViewById(R.id.approval_btn);
        approvalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openListActivity();
            }
        });
        countView = view.findViewById(R.id.approval_count);
        expandButton = view.findViewById(R.id.expand_button);
        // The pager is assigned below. The listener reads the field at click time, so it sees the
        // assigned pager. Rotation 0 means collapsed and -180 means expanded.
        expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (approvalPager.getVisibility() == View.VISIBLE) {
                    approvalPager.setVisibility(View.GONE);
                    expandButton.animate().rotation(0).start();
                } else {
                    approvalPager.setVisibility(View.VISIBLE);
                    expandButton.animate().rotation(-180).start();
                }
            }
        };
        expandButton.setOnClickListener(expandClickListener);
        approvalPager = view.findViewById(R.id.approval_pager);
        adapter = new ApprovalsAdapter(getActivity(), this);
        approvalPager.setAdapter(adapter);
        // Side padding lets neighbouring cards peek in. The margin is an eighth of it, with
        // integer division: 16dp at density 2 gives 32px of padding and a 4px margin.
        int padding = (int) MetricsUtils.convertDpToPixel(16);
        approvalPager.setPadding(padding, 0, padding, 0);
        approvalPager.setPageMargin(padding / 8);
        LinearLayout approvalRootLayout = view.findViewById(R.id.approval_root);

    }

    @Override
    public void openApprovalListActivity(String companyName) {
        Intent approvalListIntent = new Intent(getActivity(), ApprovalListActivity.class);
        approvalListIntent.putExtra("company_name", companyName);
        startActivity(approvalListIntent);
    }

    @Override
    public void openDetailedTransaction(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void setBackground(boolean hasApprovals) {
        // Dark text sits on the "selected" background when approvals exist, and white text on the
        // plain one otherwise.
        totalView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        countView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        //noinspection deprecation
        Drawable background = ContextCompat.getDrawable(getActivity(),
                hasApprovals ? R.drawable.approval_selected : R.drawable.approval);
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            approvalButton.setBackground(background);
        } else {
            approvalButton.setBackgroundDrawable(background);
        }
        //noinspection deprecation
        Drawable background1 = ContextCompat.getDrawable(getActivity(),
                hasApprovals ? R.drawable.back_total_for_approval_count_red : R.drawable.back_total_for_approval_count_white);
        if (Build.VERSION.SDK_INT >= 16) {
            totalCountView.setBackground(background1);
        } else {
            totalCountView.setBackgroundDrawable(background1);
        }
        // The badge colours are inverted against the card: white on red with approvals, red on
        // white without.
        totalCountView.setTextColor(hasApprovals ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.widgetRed));
    }

    @Override
    public void setCompanyName(String companyName) {
        titleView.setText(companyName);
    }

    @Override
    public void setUpApprovalActions(List<Approval> approvalList, int approvalCount) {
        // The listener is attached again because the empty branch may have cleared it.
        if (approvalList.size() > 0) {
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(expandClickListener);
        } else {
            // INVISIBLE keeps the arrow's layout space. The pager is collapsed and the arrow snaps
            // back to 0 without animation, so a later non-empty list starts collapsed. Clearing
            // the listener stops the hidden arrow from toggling.
            expandButton.setVisibility(View.INVISIBLE);
            approvalPager.setVisibility(View.GONE);
            expandButton.setRotation(0);
            expandButton.setOnClickListener(null);
        }
        adapter.setItems(approvalList);
        adapter.setRedirectedUrl(presenter.getRedirectedUrl());
        // Here totalCountView gets approvalCount and countView gets the list size.
        totalCountView.setText(String.valueOf(approvalCount));
        countView.setText(String.valueOf(approvalList.size()));
    }

    @Override
    public void setupTitle(boolean hasMultipleVisibleCompanies, String selectedCompany, boolean hasApprovals) {
        titleView.setText(selectedCompany);
        titleView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        // Only with several companies does the title get a tinted arrow, open the company popup
        // and show the totals group. With one company all three are removed.
        if (hasMultipleVisibleCompanies) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
            int color = ContextCompat.getColor(getActivity(), !hasApprovals ? R.color.white : R.color.textDarkGray);
            TextViewCompat.setCompoundDrawableTintList(titleView, ColorStateList.valueOf(color));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showCompaniesPopup();
                }
            });
            totalGroup.setVisibility(View.VISIBLE);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setOnClickListener(null);
            totalGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCompaniesPopup(ArrayList<Company> visibleCompanies, Company selectedCompany) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), titleView);
        // All items are then set one by one, so only the item for the selected company can carry a
        // check mark.
        popupMenu.getMenu().setGroupCheckable(Menu.NONE, true, true);
        for (int i = 0; i < visibleCompanies.size(); i++) {
            Company data = visibleCompanies.get(i);
            String companyName = data.getName();
            int count = data.getNoForApproval();
            // Item id and order are both the index in visibleCompanies. The title is name plus
            // count, for example "Name (3)", and selectCompany receives that full title and the
            // index.
            popupMenu.getMenu().add(Menu.NONE, i, i, companyName + " ("+count+")");
            // Companies are matched by file path, not by name. A null selectedCompany leaves every
            // item unchecked.
            if(selectedCompany != null && selectedCompany.getFilePath().equals(data.getFilePath())) {
                popupMenu.getMenu().getItem(i).setCheckable(true);
                popupMenu.getMenu().getItem(i).setChecked(true);
            } else {
                popupMenu.getMenu().getItem(i).setCheckable(false);
                popupMenu.getMenu().getItem(i).setChecked(false);
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.selectCompany(item.getTitle().toString(), item.getItemId());
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void showDeclineDialog(Approval approval) {
        // A reason is required. An empty field shows a non-cancelable alert and keeps this dialog
        // open. TextUtils.isEmpty only checks for length 0, so a reason of spaces is accepted.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_decline_reason);

        final EditText reasonField = dialog.findViewById(R.id.decline_reason_et);
        Button declineBtn = dialog.findViewById(R.id.btn_ok);
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(reasonField.getText().toString())) {
                    presenter.declineTransaction(approval, reasonField.getText().toString());
                    dialog.dismiss();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.decline_alert)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                // This dialog parameter shadows the outer one, so only the alert
                                // is dismissed.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void updateTotalCount(int totalCount) {
        totalCountView.setText(String.valueOf(totalCount));
    }

    @Override
    protected ApprovalPresenter createPresenter() {
        // The presenter gets the application context, not the activity.
        return new ApprovalPresenter(getActivity().getApplicationContext());
    }

}
