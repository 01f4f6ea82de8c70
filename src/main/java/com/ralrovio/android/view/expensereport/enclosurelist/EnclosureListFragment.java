/*
 * Shows an expense report's enclosures as a list, with an optional insert row on top and
 * swipe-to-remove when the report is editable. The host activity must implement
 * EnclosureListViewListener. It supplies the transactions that the presenter starts from, and it
 * receives clicks, insert requests, removals and the dims-error check. A swipe removal goes first
 * to the presenter, which returns the list index, then to the host, then to the adapter as a
 * single row removal.
 */
package com.ralrovio.android.view.expensereport.enclosurelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.presenter.expensereport.enclosurelist.EnclosureListPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.expensereport.enclosurelist.adapter.TransactionsListAdapter;
import com.ralrovio.android.view.widgets.swipe.SwipeController;
import com.ralrovio.android.view.widgets.swipe.SwipeControllerActions;

import java.util.List;

public class EnclosureListFragment extends BaseFragment<EnclosureListPresenter> implements IEnclosureListView, TransactionsListAdapter.TransactionsAdapterListener {

    /**
     * Argument key. When true, the adapter puts the insert row at position 0 and shifts every
     * transaction row down by one; a missing key reads as false.
     */
    public static final String CAN_INSERT = "canInsert";

    public static final String TAG = "EnclosureListFragment";
    private EnclosureListViewListener listener;

    private TransactionsListAdapter transactionsAdapter;

    private SwipeController swipeController = null;


    /**
     * The arguments must not be null, because onViewCreated and createPresenter both read them.
     */
    public static EnclosureListFragment newInstance(Bundle extras) {
        EnclosureListFragment fragment = new EnclosureListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public boolean needToShowEnclosureDimsError(Transaction transaction) {
        return listener.needToShowEnclosureDimsError(transaction);
    }

    /**
     * Older attach path. If the activity does not implement EnclosureListViewListener, it fails
     * with a ClassCastException at attach time rather than on the first callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (EnclosureListFragment.EnclosureListViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateDataListener");
        }
    }

    @Override
    public void onCreateClick() {
        listener.openInsertFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enclosure_list, container, false);
    }

    @Override
    public void onEnclosureClick(Transaction transaction) {
        listener.onEnclosureClick(transaction);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after attach, because the listener supplies the list the presenter works from.
        presenter.setTransactions(listener.getTransactions());

        RecyclerView transactionRecycler = view.findViewById(R.id.transaction_recycler);
        transactionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same CAN_INSERT flag is read again on swipe removal to offset adapter positions, so
        // the two reads must agree.
        transactionsAdapter = new TransactionsListAdapter(getActivity(),this, getArguments().getBoolean(CAN_INSERT));
        transactionRecycler.setAdapter(transactionsAdapter);

        // Swipe handling is added only for editable reports; otherwise swipeController stays null
        // and no decoration is added.
        if (listener.isExpenseReportEditable()) {
            swipeController = new SwipeController<>(new SwipeControllerActions<Transaction>() {
                @Override
                public void onRightClicked(Transaction item) {
                    // The presenter removes the item and returns its list index, and then the host
                    // drops it from its own data.
                    int position = presenter.removeTransaction(item);
                    listener.removeTransaction(item);
                    // When the insert row is at position 0, the adapter row is one past the list
                    // index. For example, removed index 2 is adapter row 3.
                    transactionsAdapter.notifyItemRemoved(getArguments().getBoolean(CAN_INSERT) ? position + 1 : position);
                }
            }, getActivity().getApplicationContext());

            // The one controller instance serves as the touch callback and, through the decoration
            // below, paints the swipe area.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
            itemTouchHelper.attachToRecyclerView(transactionRecycler);
            transactionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    swipeController.onDraw(c);
                }
            });
        }
    }

    @Override
    public void showTransactions(List<Transaction> transactions, String redirectUrl) {
        // The adapter keeps this list and refreshes every row. The redirect URL is only stored and
        // is read when an image is tapped.
        transactionsAdapter.setActionItems(transactions);
        transactionsAdapter.setRedirectUrl(redirectUrl);
    }

    @Override
    protected EnclosureListPresenter createPresenter() {
        return new EnclosureListPresenter(getActivity().getApplicationContext(), getArguments());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Newer attach path. Unlike the Activity overload, it casts only when the context is an
     * Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                listener = (EnclosureListFragment.EnclosureListViewListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement UpdateDataListener");
            }
        }
    }

    /**
     * The host owns the transactions, so removals made in the list are mirrored to it through
     * removeTransaction.
     */
    public interface EnclosureListViewListener {
        void onEnclosureClick(Transaction item);

        void openInsertFragment();

        boolean isExpenseReportEditable();

        void removeTransaction(Transaction item);

        List<Transaction> getTransactions();

        boolean needToShowEnclosureDimsError(Transaction transaction);
    }
}
