/*
 * Feeds a RecyclerView with history rows, which are transactions followed by an optional loading
 * row at the end. The loading flag adds one to the item count, and the row just past the last item
 * is typed as progress. showLoadingProgress and hideLoadingProgress announce a single insert or
 * removal at index items.size(), while addHistoryItems and clearHistoryItems reset the flag and
 * redraw everything. Binding casts each item to HistoryTransaction, formats its date, picks an
 * icon by its FilterType and forwards a tap to the listener only when the row has a transaction
 * id.
 */
package com.ralrovio.android.view.dashboard.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.dashboard.history.entries.HistoryItem;
import com.ralrovio.android.view.dashboard.history.entries.HistoryTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dashboard history: one row per registration, and a loading row at the end while the next
 * page is requested. Adding items removes the loading row.
 */
public class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values. Any position at or past items.size() is PROGRESS, so at most one progress
     * row can exist.
     */
    private static final int TRANSACTION = 0;
    private static final int PROGRESS = 1;

    private final Context context;
    private final OnItemClickListener listener;
    private final List<HistoryItem> items = new ArrayList<>();
    /**
     * When true, getItemCount reports one extra row at index items.size() for the spinner.
     */
    private boolean loading;
    /**
     * One shared formatter bound to the device locale at construction. SimpleDateFormat is not
     * thread-safe, so keep its use on the thread that binds rows.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    public HistoryRecyclerAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addHistoryItems(List<HistoryItem> historyItems) {
        // The flag is cleared before the full redraw, so that one notify covers both the new rows
        // and the spinner that went away; no separate removal notice is needed.
        loading = false;
        items.addAll(historyItems);
        notifyDataSetChanged();
    }

    public void clearHistoryItems() {
        // Clearing also drops any loading row, so an emptied list shows zero rows.
        loading = false;
        items.clear();
        notifyDataSetChanged();
    }

    public void showLoadingProgress() {
        // The guard keeps repeated calls from announcing a second insert, which would leave
        // RecyclerView's count out of step with getItemCount.
        if (!loading) {
            loading = true;
            // The spinner sits right after the last item, so its index equals items.size(). With
            // 20 items it is inserted at 20 and the count becomes 21.
            notifyItemInserted(items.size());
        }
    }

    public void hideLoadingProgress() {
        if (loading) {
            loading = false;
            // The flag is cleared first so that getItemCount already reports the smaller count
            // when RecyclerView asks during the removal.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and loading set, positions 0 to 2 are TRANSACTION and position 3 is
        // PROGRESS.
        return position < items.size() ? TRANSACTION : PROGRESS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == PROGRESS) {
            // The progress row needs no binding, so an anonymous holder is enough; the empty body
            // is there because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_history_progress, parent, false)) {
            };
        }
        return new TransactionViewHolder(inflater.inflate(R.layout.item_history_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress rows carry no data and are left as inflated.
        if (!(holder instanceof TransactionViewHolder)) {
            return;
        }
        // The cast assumes every HistoryItem in the list is a HistoryTransaction; any other
        // subclass would throw ClassCastException here.
        final HistoryTransaction transaction = (HistoryTransaction) items.get(position);
        TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;
        transactionHolder.nameView.setText(transaction.getName());
        transactionHolder.descriptionView.setText(transaction.getDescription());
        transactionHolder.valueView.setText(transaction.getValue());
        // A null date shows an empty text instead of being passed to format.
        transactionHolder.dateView.setText(transaction.getDate() != null ? dateFormat.format(transaction.getDate()) : "");
        transactionHolder.typeView.setImageResource(iconFor(transaction));
        // The click listener is set again on every bind because holders are recycled. The final
        // transaction captured here ties the tap to this row's current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose id is null or empty ignore taps.
                if (listener != null && !TextUtils.isEmpty(transaction.getTransactionId())) {
                    listener.onTransactionClick(transaction);
                }
            }
        });
    }

    /**
     * Maps the transaction's FilterType to a drawable. A null type, or any type not listed, falls
     * back to the cash-card icon.
     */
    private int iconFor(HistoryTransaction transaction) {
        if (transaction.getType() == null) {
            return R.drawable.ic_cash_card;
        }
        switch (transaction.getType()) {
            case Cash:
                return R.drawable.ic_cash;
            case Card:
                return R.drawable.ic_card;
            case Mileage:
                return R.drawable.ic_mileage;
            case Time:
                return R.drawable.ic_time;
            case PerDiem:
                return R.drawable.ic_allowance;
            case Unit:
                return R.drawable.ic_unit;
            case Advance:
                return R.drawable.ic_advance;
            case ExpenseReport:
                return R.drawable.ic_expense_report;
            case Invoice:
                return R.drawable.ic_invoice;
            default:
                return R.drawable.ic_cash_card;
        }
    }

    /**
     * Looks up the row's child views once per holder, so binding avoids repeated findViewById
     * calls.
     */
    private static class TransactionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView typeView;
        private final TextView nameView;
        private final TextView descriptionView;
        private final TextView valueView;
        private final TextView dateView;

        TransactionViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.history_type_iv);
            nameView = itemView.findViewById(R.id.history_name_tv);
            descriptionView = itemView.findViewById(R.id.history_description_tv);
            valueView = itemView.findViewById(R.id.history_value_tv);
            dateView = itemView.findViewById(R.id.history_date_tv);
        }
    }

    /**
     * Receives taps on transaction rows that have a non-empty id.
     */
    public interface OnItemClickListener {
        void onTransactionClick(HistoryTransaction historyTransaction);
    }
}
