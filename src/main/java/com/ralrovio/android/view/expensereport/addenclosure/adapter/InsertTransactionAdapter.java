/*
 * Backs the transaction list with one "create enclosure" row at position 0 followed by one row per
 * entry, so entry i is at adapter position i + 1. Each entry row shows its violation or alert
 * state, type or checkmark icon, date, value, description, status icon and images. A tap on the
 * images opens ImagesViewerActivity with the entry's links and a rewritten redirect URL. A tap on
 * the row toggles selection in place and reports it through InsertTransactionListener, and a tap
 * on the create row calls onCreateClick. setActionItems swaps the list and redraws every row,
 * while setRedirectUrl only stores the URL for later image clicks.
 */
package com.ralrovio.android.view.expensereport.addenclosure.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.expensereport.AddViewHolder;
import com.ralrovio.android.view.expensereport.TransactionViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InsertTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One formatter shared by every instance: day, full month name and four-digit year in the
     * device's default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Starts empty, so before data arrives only the create row is shown. setActionItems replaces
     * this reference with the caller's list itself.
     */
    private List<TransactionActionEntry> entries;
    private String redirectUrl;
    private Context context;
    private InsertTransactionListener listener;

    public InsertTransactionAdapter(Context context, InsertTransactionListener listener) {
        entries = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shifts by one because position 0 is the create row. Not OK to submit takes precedence over
     * the dims alert, and the badge is hidden only when both checks pass.
     */
    private void bindActionEntry(int position, final TransactionViewHolder holder) {
        final TransactionActionEntry entry = entries.get(position - 1);
        View itemView = holder.itemView;
        // The row's tag holds its entry, so the click handlers below read whatever entry the
        // recycled view currently shows.
        itemView.setTag(entry);
        if (!entry.isOkToSubmit()) {
            holder.showViolation();
        } else if (listener.needToShowEnclosureDimsError(entry.getTransactionId())) {
            holder.showAlert();
        } else {
            holder.hideViolation();
        }

        // Selected rows show a white checkmark on the selected background. Others show the type
        // icon tinted blue.
        int txtColor = ContextCompat.getColor(context, entry.isSelected() ? R.color.white : R.color.widgetBlue);

        FilterType filterType = entry.getEntryType();
        holder.setActionIcon(
            entry.isSelected() ? R.drawable.ic_checkmark_25dp :
            TransactionsUtils.getTransactionIconResId(filterType.getType(), entry.getTypeParams())
        );
        holder.setActionIconTint(txtColor);
        holder.setActionIconBackground(entry.isSelected() ?
                R.drawable.my_action_icon_back_selected : R.drawable.my_action_icon_back);
        holder.setActionDate(dateFormat.format(entry.getDate()));
        int status = entry.getStatus();
        // Cleared first because holders are recycled. Status 0 then adds a red attention icon, and
        // Unmatched entries always end with no status icon.
        holder.setStatusIcon(0);
        if (status == 0) {
            holder.setStatusIcon(R.drawable.ic_attention_12dp);
            holder.setStatusTint(ContextCompat.getColor(context, R.color.widgetRed));
        }
        if (filterType == FilterType.Unmatched) {
            holder.setStatusIcon(0);
        }
        holder.setActionValue(entry.getValue());
        holder.setActionDesc(entry.getDescription());
        holder.configureImageLayout(entry,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ImagesViewerActivity.class);

                        String amendedRedirect = redirectUrl;
                        TransactionActionEntry tag = (TransactionActionEntry) view.getTag();
                        String imagePath = tag.getImagePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            // The lookbehind and lookahead replace everything after "redirectto="
                            // up to the last "/". For example, "…redirectto=a/b/c" with image path
                            // "p" becomes "…redirectto=p/c". With no "/" after it, the URL is
                            // unchanged. quoteReplacement keeps any "$" or "\" in the path
                            // literal.
                            amendedRedirect = amendedRedirect.replaceAll("((?<=redirectto=).*(?=/))", java.util.regex.Matcher.quoteReplacement(imagePath));
                        }

                        intent.putExtra("extra_path_type", PathType.PATH.name());
                        intent.putStringArrayListExtra("extra_images",
                                new ArrayList<>(tag.getImageLinks()));
                        intent.putExtra("extra_redirected_url", amendedRedirect);
                        context.startActivity(intent);
                    }
                });
        // Updates the icon views directly rather than rebinding. The old state is read before the
        // flip, so the visuals match the new state, and the listener receives the entry already
        // toggled.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionActionEntry tag = (TransactionActionEntry) view.getTag();
                boolean selected = tag.isSelected();
                ImageView image = view.findViewById(R.id.action_entry_icon);
                image.setBackgroundResource(selected ?
                        R.drawable.my_action_icon_back : R.drawable.my_action_icon_back_selected);
                holder.setActionIcon(
                        selected ? TransactionsUtils.getTransactionIconResId(tag.getEntryType().getType(), tag.getTypeParams()) :
                                R.drawable.ic_checkmark_25dp);
                int color = ContextCompat.getColor(context, selected ? R.color.widgetBlue : R.color.white);
                holder.setActionIconTint(color);
                tag.setSelected(!selected);
                listener.onItemClick(tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the create row, so an empty list still returns 1.
        return entries.size() + 1;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 marks entry rows, and every other type is the create row.
        if (holder.getItemViewType() == 1) {
            bindActionEntry(position, (TransactionViewHolder) holder);
        } else {
            AddViewHolder avHolder = (AddViewHolder) holder;
            avHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCreateClick();
                }
            });
            avHolder.setItemText(context.getString(R.string.create_enclosure));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view =  LayoutInflater.from(context).inflate(R.layout.item_my_actions, parent, false);
            return new TransactionViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.include_empty_enclosures, parent, false);
            return new AddViewHolder(view);
        }
    }

    public void setActionItems(List<TransactionActionEntry> entries) {
        // notifyDataSetChanged rebinds all rows, since no per-item diff is tracked.
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the create row (type 2), and every later position is an entry (type
        // 1).
        return position == 0 ? 2 : 1;
    }

    /**
     * The fragment implements this to receive row toggles, answer dims-error checks and handle the
     * create row.
     */
    public interface InsertTransactionListener {

        void onItemClick(TransactionActionEntry entry);
        boolean needToShowEnclosureDimsError(String transactionId);
        void onCreateClick();

    }

}
