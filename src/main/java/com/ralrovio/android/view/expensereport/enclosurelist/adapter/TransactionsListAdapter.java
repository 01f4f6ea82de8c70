/*
 * Binds transactions to RecyclerView rows, optionally preceded by one insert row at position 0
 * with view type 2 and its own holder. When that row is shown, every list index is the adapter
 * position minus one, and getItemCount, getItemViewType and bindTransaction all apply this shift.
 * Each transaction row shows a violation or alert state, a date, an icon, an amount and a
 * description, and reports clicks to the listener. Tapping its images opens ImagesViewerActivity
 * with the stored redirect URL.
 */
package com.ralrovio.android.view.expensereport.enclosurelist.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.expensereport.AddViewHolder;
import com.ralrovio.android.view.expensereport.EnclosuresListener;
import com.ralrovio.android.view.expensereport.TransactionViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Day, full month name and four-digit year, with month names taken from the default locale
     * when the class loads; shared by every instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    /**
     * View type for transaction rows. onCreateViewHolder treats any other type as the insert row.
     */
    public static final int TRANSACTION = 1;

    private List<Transaction> actionItems = new ArrayList<>();

    private Context context;
    private TransactionsAdapterListener listener;
    private String redirectUrl;
    private DecimalFormat formatter;
    private boolean showAddItem;

    public TransactionsListAdapter(Context context, TransactionsAdapterListener listener, boolean showAddItem) {
        this.context = context;
        this.listener = listener;
        this.showAddItem = showAddItem;
        // Always two decimals and no grouping, using the default locale's decimal sign: 1234.5
        // becomes 1234.50, or 1234,50 in a comma locale.
        formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        formatter.setGroupingUsed(false);
    }

    private void bindTransaction(int position, TransactionViewHolder holder) {
        // the insert row takes the first position when it is shown
        int actionPosition = showAddItem ? position - 1 : position;
        // With the insert row shown, adapter position 1 reads list index 0; without it, position 1
        // reads index 1.
        final Transaction transactionAction = actionItems.get(actionPosition);
        // The click handler below reads the transaction back from this tag.
        holder.itemView.setTag(transactionAction);

        // A zero okToSubmit wins, so the dims check runs only for rows that pass it. The hide
        // branch clears any state left over from a recycled row.
        if (transactionAction.getOkToSubmit() == 0) {
            holder.showViolation();
        } else if (listener.needToShowEnclosureDimsError(transactionAction)) {
            holder.showAlert();
        } else {
            holder.hideViolation();
        }

        holder.setActionDate(formatDate(transactionAction.getDate()));
        holder.setActionIcon(TransactionsUtils.getTransactionIconResId(transactionAction));
        holder.setStatusIcon(0);
        // Type 3 transactions show their unit next to the amount, and all others show the currency
        // ISO code; both use the expenses_amount string.
        if (transactionAction.getTransactionType() == 3) {
            holder.setActionValue(context.getString(R.string.expenses_amount, formatter.format(transactionAction.getAmount()), transactionAction.getUnit()));
        } else {
            holder.setActionValue(context.getString(R.string.expenses_amount, formatter.format(transactionAction.getAmount()), transactionAction.getCurrencyIso()));
        }
        // Uses the first non-empty of description1 and description2, falling back to the
        // transaction name. TextUtils.isEmpty counts null as empty.
        String act_desc_string = !TextUtils.isEmpty(transactionAction.getDescription1()) ?
                transactionAction.getDescription1() :
                !TextUtils.isEmpty(transactionAction.getDescription2()) ?
                        transactionAction.getDescription2() :
                        transactionAction.getTransactionName();
        holder.setActionDesc(act_desc_string);
        history_easy_transactionAction_info(transactionAction, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Transaction transaction = (Transaction) view.getTag();
                listener.onEnclosureClick(transaction);
            }
        });
    }

    /**
     * Gives the holder an image click handler that opens the viewer with the row's links, the path
     * type and the redirect URL as it stands at click time.
     */
    private void history_easy_transactionAction_info(Transaction transactionAction, TransactionViewHolder holder) {
        holder.configureImageLayout(transactionAction, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Transaction transaction = (Transaction) view.getTag();
                Intent i = new Intent(context, ImagesViewerActivity.class);
                i.putExtra("extra_redirected_url", redirectUrl);
                i.putExtra("extra_path_type", PathType.PATH.name());
                ImageLinks imagesList = transaction.getLinks();
                // A transaction without links still opens the viewer, with an empty image list.
                ArrayList<String> imagesStrings = imagesList != null ? imagesList.getLinks() : new ArrayList<String>();
                i.putStringArrayListExtra("extra_images", new ArrayList<>(imagesStrings));
                context.startActivity(i);
            }
        });
    }

    private String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    @Override
    public int getItemCount() {
        // One extra row for the insert item: an empty list with the insert row shown gives a count
        // of 1, so only that row appears.
        return showAddItem ? actionItems.size() + 1 : actionItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showAddItem && position == 0) {
            return 2;
        }
        return TRANSACTION;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TRANSACTION) {
            bindTransaction(position, (TransactionViewHolder) holder);
        } else {
            AddViewHolder addHolder = (AddViewHolder) holder;
            addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCreateClick();
                }
            });
            addHolder.setItemText(context.getString(R.string.insert_enclosure));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TRANSACTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_actions, viewGroup, false);
            return new TransactionViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.include_empty_enclosures, viewGroup, false);
            return new AddViewHolder(view);
        }
    }

    public void setActionItems(List<Transaction> actionItems) {
        // Stores the caller's list itself rather than a copy, so removals made elsewhere in that
        // list appear once a notify call follows.
        this.actionItems = actionItems;
        notifyDataSetChanged();
    }

    /**
     * No notify call is needed because the URL is only read when an image is tapped.
     */
    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public interface TransactionsAdapterListener extends EnclosuresListener {
        void onCreateClick();
    }

}
