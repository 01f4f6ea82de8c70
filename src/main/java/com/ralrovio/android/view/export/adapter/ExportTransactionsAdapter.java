/*
 * Shows a list of transaction entries for export, each row bound through MyActionViewHolder with a
 * selection icon, date, approval status, value, description and images. setActionItems supplies
 * the list and stamps each entry with its index, which the icon click later uses to refresh just
 * that row. Row taps and icon toggles are reported to the OnItemClickListener given at
 * construction. Image taps open ImagesViewerActivity with a URL built from redirectUrl, so
 * setRedirectUrl has to be called before any image is opened.
 */
package com.ralrovio.android.view.export.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.myactions.adapter.MyActionViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExportTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every instance; formats a two-digit day, the full month name in the device's
     * default locale and a four-digit year.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    }

    /**
     * Starts empty so getItemCount returns 0 before setActionItems is called; after that it holds
     * the caller's list itself, not a copy.
     */
    private List<TransactionActionEntry> items = new ArrayList<>();
    private Context context;

    private OnItemClickListener listener;

    /**
     * Template URL for the image viewer; its redirectto= segment is rewritten for each entry when
     * an image is opened.
     */
    private String redirectUrl;

    public ExportTransactionsAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Binds one row; the row click handler reads the entry back from the view tag at click time,
     * so a recycled holder acts on the entry it currently shows.
     */
    private void bindItem(int position, MyActionViewHolder viewHolder) {
        final TransactionActionEntry entry = items.get(position);
        View itemView = viewHolder.itemView;
        itemView.setTag(entry);
        FilterType type = entry.getEntryType();
        viewHolder.setIcon(entry.isSelected(), type.getType(), entry.getTypeParams());
        viewHolder.setOnIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionActionEntry ent = (TransactionActionEntry) v.getTag();
                // Flips the selection, refreshes the row by the index stored in setActionItems,
                // then passes the entry with its new state to the listener.
                ent.setSelected(!ent.isSelected());
                notifyItemChanged(ent.getPosition());
                listener.onItemSelected(ent);
            }
        }, entry);
        viewHolder.setActionDate(dateFormat.format(entry.getDate()));
        int statusIcon;
        // status 6 marks an approved transaction
        if (entry.getStatus() == 6) {
            statusIcon = R.drawable.ic_approved_12dp;
        } else {
            statusIcon = 0;
        }
        viewHolder.setStatusIcon(statusIcon);
        viewHolder.setVioationViewVisibility(entry.isOkToSubmit());
        viewHolder.setActionValue(entry.getValue());
        viewHolder.setActionDesc(entry.getDescription());

        viewHolder.configureImageLayout(entry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagesViewerActivity.class);
                String finalUrl = redirectUrl;
                TransactionActionEntry ent = (TransactionActionEntry) v.getTag();

                String imagePath = ent.getImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    // Greedy match from just after redirectto= to the last slash that follows it,
                    // e.g. .../redirectto=old/file with path new becomes .../redirectto=new/file;
                    // a URL without redirectto= is left unchanged.
                    String EXTRA_IMAGE_PATH = "((?<=redirectto=).*(?=/))";
                    // quoteReplacement keeps any $ or \ in the path literal instead of letting
                    // them be read as group references.
                    finalUrl = finalUrl.replaceAll(EXTRA_IMAGE_PATH, java.util.regex.Matcher.quoteReplacement(imagePath));
                }

                intent.putExtra("extra_path_type", PathType.PATH.name());
                // The links are copied into an ArrayList because this extra accepts only that
                // type.
                intent.putStringArrayListExtra("extra_images", new ArrayList<>(ent.getImageLinks()));
                intent.putExtra("extra_redirected_url", finalUrl);

                context.startActivity(intent);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionActionEntry ent = (TransactionActionEntry) v.getTag();
                listener.onTransactionClick(ent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(position, (MyActionViewHolder) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_actions, parent, false);
        return new MyActionViewHolder(view);
    }

    /**
     * Each entry gets its index before the list is stored, since the icon click uses that index to
     * refresh a single row; the whole list is then redrawn.
     */
    public void setActionItems(List<TransactionActionEntry> entries) {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setPosition(i);
        }
        this.items = entries;
        notifyDataSetChanged();
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * onItemSelected fires after an icon toggle with the entry's updated flag; onTransactionClick
     * fires on a tap of the row view itself.
     */
    public interface OnItemClickListener {
        void onItemSelected(TransactionActionEntry entry);
        void onTransactionClick(TransactionActionEntry entry);
    }
}
