/*
 * Shows a pull-to-refresh list of transaction entries that the user can select and then insert
 * into an expense report through one Insert button. The presenter fills the list through
 * initialHistoryLoaded, row taps go to presenter.selectItem, and the presenter shows or hides the
 * button bar through setActionModeEnabled. Insert asks the presenter to act, and
 * insertTransactions(Bundle) passes the resulting extras to the host activity and removes this
 * fragment. The host must implement InsertEnclosureListener, which also answers the adapter's
 * per-row dims-error question and handles the create-row tap. Views are looked up in
 * onViewCreated, so view callbacks must come after it.
 */
package com.ralrovio.android.view.expensereport.addenclosure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.expensereport.addenclosure.InsertEnclosurePresenter;
import com.ralrovio.android.view.UpdateDataListener;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.expensereport.addenclosure.adapter.InsertTransactionAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsertEnclosureFragment
        extends BaseFragment<InsertEnclosurePresenter>
        implements IInsertEnclosureView, InsertTransactionAdapter.InsertTransactionListener {

    public final static String TAG = "InsertEnclosureFragment";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InsertTransactionAdapter adapter;
    private LinearLayout buttonLayout;
    private FrameLayout buttonRoot;

    /**
     * The host activity, set by either onAttach overload; the create-click, dims-error and data
     * hand-off calls all go to it.
     */
    private InsertEnclosureListener listener2;

    /**
     * Clearing buttonLayout first keeps repeated calls from stacking buttons. Width 0 with weight
     * 1 lets the single button fill the row's width.
     */
    private void addTransferButton() {
        buttonLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.transfer_button, null, false);
        TextView view = layout.findViewById(R.id.label);
        view.setText(R.string.insert);
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.insertTransactions();
                    }
                }
        );
        layout.setBackgroundResource(R.drawable.transfer_button_back);
        buttonLayout.addView(layout, layoutParams);
    }

    /**
     * The bundle stays on the fragment and is later passed to the presenter in createPresenter.
     */
    public static InsertEnclosureFragment newInstance(Bundle args) {
        InsertEnclosureFragment fragment = new InsertEnclosureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initialHistoryLoaded(ArrayList<TransactionActionEntry> entries, String redirectUrl) {
        adapter.setActionItems(entries);
        adapter.setRedirectUrl(redirectUrl);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void insertTransactions(Bundle extras) {
        if (listener2 != null) {
            listener2.processData(22, extras);
            getFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }
    }

    @Override
    public boolean needToShowEnclosureDimsError(String transactionId) {
        return listener2.needToShowEnclosureDimsError(transactionId);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            listener2 = (InsertEnclosureListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateDataListener");
        }
    }

    @Override
    public void onCreateClick() {
        listener2.onCreateClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insert_enclosure, container, false);
    }

    @Override
    public void onItemClick(TransactionActionEntry entry) {
        presenter.selectItem(entry);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.swipe_to_refresh);
        refreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.refresh();
                }
            }
        );

        recyclerView = view.findViewById(R.id.transaction_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new InsertTransactionAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        buttonLayout = view.findViewById(R.id.transfer_btn_layout);
        buttonRoot = view.findViewById(R.id.transfer_btn_root);
        // The button bar starts hidden, and only setActionModeEnabled(true) shows it.
        buttonRoot.setVisibility(View.GONE);
        addTransferButton();
    }

    @Override
    public void setActionModeEnabled(boolean enabled) {
        if (enabled) {
            buttonRoot.setVisibility(View.VISIBLE);
            // The 80dp bottom padding lets the last rows scroll up from under the visible button
            // bar. Hiding the bar resets the padding to zero.
            recyclerView.setPadding(0, 0, 0, (int) MetricsUtils.convertDpToPixel(80));
        } else {
            buttonRoot.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    public void updateEnclosureIds(List<String> ids) {
        presenter.updateEnclosureIds(ids);
    }

    @Override
    protected InsertEnclosurePresenter createPresenter() {
        return new InsertEnclosurePresenter(
                getActivity().getApplicationContext(),
                getArguments()
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                listener2 = (InsertEnclosureListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement UpdateDataListener");
            }
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * The contract the host activity must meet. It adds the create-row tap and the per-transaction
     * dims-error query to UpdateDataListener's processData.
     */
    public interface InsertEnclosureListener extends UpdateDataListener {

        void onCreateClick();
        boolean needToShowEnclosureDimsError(String transactionId);

    }

}
