/*
 * Feeds a RecyclerView with my-actions rows, each entry being either an untransferred entry or a
 * transaction entry, and binds them into MyActionViewHolder2. The bind picks the icon, tint and
 * background from the entry's selected state and the status icon from its subtype and status, then
 * hands the image badge to the holder. Taps on the image block open ImagesViewerActivity, with
 * extras built from the entry subtype and the redirect URL stored through setRedirectUrl. Taps on
 * the row go to the OnTabletMyActionClick listener, split by subtype.
 */
package com.ralrovio.android.view.main.tablet.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabletMyActionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all binds; it formats a date as the day, the full month name in the default
     * locale, and the year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private Context context;

    private OnTabletMyActionClick clickListener;

    private List<MyActionEntry> entries = new ArrayList<>();

    private String redirectUrl;

    public TabletMyActionRecyclerAdapter(@NonNull Context context, @NonNull OnTabletMyActionClick clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    private void bindEntry(int position, MyActionViewHolder2 holder) {
        final MyActionEntry entry = entries.get(position);

        // The entry is kept as the row tag so the row click listener can read the current entry
        // from the tapped view.
        holder.itemView.setTag(entry);

        // Icon
        final int typeIcon = entry.isSelected() ? R.drawable.ic_checkmark_25dp : TransactionsUtils.getTransactionIconResId(entry.getEntryType());
        holder.setActionIcon(typeIcon);
        holder.setActionIconTint(ContextCompat.getColor(context, entry.isSelected() ? R.color.white : R.color.widgetBlue));
        holder.setActionIconBackground(entry.isSelected() ? R.drawable.my_action_icon_back_selected : R.drawable.my_action_icon_back);

        // date, status
        if (entry instanceof UntransferredActionEntry) {
            holder.setActionDate(dateFormat.format(entry.getDate()));
            holder.setStatusIcon(R.drawable.ic_not_transferred_action_12dp);
        } else if (entry instanceof TransactionActionEntry) {
            holder.setActionDate(dateFormat.format(entry.getDate()));

            final int transactionState = ((TransactionActionEntry) entry).getStatus();

            // The status icon is first cleared with 0 and then set to the attention icon only when
            // the status is 0. An Unmatched entry clears it again, so an Unmatched entry with
            // status 0, for example, ends with no status icon.
            holder.setStatusIcon(0);
            if (transactionState == 0) {
                holder.setStatusIcon(R.drawable.ic_attention_12dp);
            }

            if (entry.getEntryType() == FilterType.Unmatched) {
                holder.setStatusIcon(0);
            }

        }

        // The red tint applies to whichever status icon was set above.
        holder.setStatusTint(ContextCompat.getColor(context, R.color.widgetRed));

        holder.setActionValue(entry.getValue());
        holder.setActionDesc(entry.getDescription());

        // The holder attaches this listener only when the entry has at least one image.
        holder.configureImageLayout(entry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActionEntry myActionEntry = (MyActionEntry) v.getTag();
                Intent intent = new Intent(context, ImagesViewerActivity.class);
                // The redirect URL is read at tap time, so a new value from setRedirectUrl takes
                // effect without a rebind.
                String url = redirectUrl;
                if (myActionEntry instanceof UntransferredActionEntry) {
                    UntransferredActionEntry entry = (UntransferredActionEntry) myActionEntry;
                    // Untransferred images are local files, identified by the pictures id rather
                    // than by a list of paths.
                    intent.putExtra("extra_path_type", PathType.FILE.name());
                    intent.putExtra("pictures_id", entry.getPicturesId());
                } else if (myActionEntry instanceof TransactionActionEntry) {
                    TransactionActionEntry entry = (TransactionActionEntry) myActionEntry;

                    final String path = entry.getImagePath();
                    if (!TextUtils.isEmpty(path)) {
                        // The pattern matches everything after "redirectto=" up to the last slash,
                        // and that span is replaced by the entry's image path. For example,
                        // "...redirectto=a/b/c" with path "p" becomes "...redirectto=p/c".
                        // quoteReplacement makes any $ or backslash in the path literal instead of
                        // a group reference. An empty path leaves the URL unchanged.
                        url = url.replaceAll("((?<=redirectto=).*(?=/))", java.util.regex.Matcher.quoteReplacement(path));
                    }

                    intent.putExtra("extra_path_type", PathType.PATH.name());
                    // The links list is not null here, because the listener is attached only when
                    // the image count taken from this list is above zero.
                    intent.putStringArrayListExtra("extra_images", new ArrayList<>(entry.getImageLinks()));
                }
                intent.putExtra("extra_redirected_url", url);

                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyActionEntry entry = (MyActionEntry) v.getTag();
                // Entries of any other subtype are ignored.
                if (entry instanceof UntransferredActionEntry) {
                    clickListener.onUntransferredClick((UntransferredActionEntry) v.getTag());
                } else if (entry instanceof TransactionActionEntry) {
                    clickListener.onTransactionClick((TransactionActionEntry) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindEntry(position, (MyActionViewHolder2) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_my_actions, parent, false);
        return new MyActionViewHolder2(view);
    }

    public void setActionItems(List<MyActionEntry> entryList) {
        entries = entryList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the URL and does not rebind rows, since the URL is read when an image block is
     * tapped.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public interface OnTabletMyActionClick {

        void onTransactionClick(TransactionActionEntry entry);

        void onUntransferredClick(UntransferredActionEntry item);
    }
}
