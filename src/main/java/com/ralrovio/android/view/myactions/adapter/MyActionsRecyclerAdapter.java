package com.ralrovio.android.view.myactions.adapter;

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
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to the RecyclerView of the My Actions screen
 */
public class MyActionsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by all adapters. The default locale is read once, when the class loads; the output is
     * a two-digit day, the full month name and a four-digit year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    private Context context;
    private List<MyActionEntry> actionItems = new ArrayList<>();
    private OnItemClickListener clickListener;
    private String redirectUrl;
    private boolean enableEdit;
    private boolean unsupportedVersion;
    private boolean hasDimensions;

    public MyActionsRecyclerAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Change the data: a new list of entries
     *
     * @param actionItems new list of entries
     */
    public void setActionItems(List<MyActionEntry> actionItems) {
        // Each entry stores its index so that a selection click can refresh just its own row. The
        // positions go stale if the list is reordered without calling this again. The list is
        // kept, not copied, and a null list throws.
        for (int i = 0; i < actionItems.size(); ++i) {
            actionItems.get(i).setPosition(i);
        }

        this.actionItems = actionItems;

        //refresh the layout
        notifyDataSetChanged();
    }

    /**
     * Getter
     *
     * @return the list of action entries
     */
    public List<MyActionEntry> getActionItems() {
        return actionItems;
    }

    /**
     * Get the item count
     *
     * @return the action entries count
     */
    @Override
    public int getItemCount() {
        return actionItems.size();
    }

    /**
     * Bind the entry at the given position to the holder
     *
     * @param position the current position of the item in action items
     * @param holder   the current holder
     */
    private void bindItem(final int position, MyActionViewHolder holder) {
        MyActionEntry item = actionItems.get(position);
        View.OnClickListener imagesViewerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry from the tag that configureImageLayout put on the clicked view.
                MyActionEntry entry = (MyActionEntry) v.getTag();
                Intent imagesViewer = new Intent(context, ImagesViewerActivity.class);
                String url = redirectUrl;

                if (entry instanceof UntransferredActionEntry) {
                    UntransferredActionEntry tae = (UntransferredActionEntry) entry;

                    imagesViewer.putExtra("extra_path_type", PathType.FILE.name());
                    imagesViewer.putExtra("pictures_id", tae.getPicturesId());
                } else if (entry instanceof TransactionActionEntry) {
                    TransactionActionEntry tae = (TransactionActionEntry) entry;
                    String path = tae.getImagePath();

                    if (!TextUtils.isEmpty(path)) {
                        // Replaces everything between "redirectto=" and the last slash with the
                        // path. For example, "redirectto=a/b/c" with path "x" becomes
                        // "redirectto=x/c". A null redirectUrl throws here.
                        url = url.replaceAll("((?<=redirectto=).*(?=/))", java.util.regex.Matcher.quoteReplacement(path));
                    }

                    imagesViewer.putExtra("extra_path_type", PathType.PATH.name());
                    // The links are non-null here, because configureImageLayout attaches this
                    // listener only when the link count is above zero.
                    imagesViewer.putStringArrayListExtra("extra_images", new ArrayList<>(tae.getImageLinks()));
                }

                imagesViewer.putExtra("extra_redirected_url", url);
                context.startActivity(imagesViewer);
            }
        };

        View.OnClickListener iconSelectedClick = new View.OnClickListener() {
            //toggle selection of the item
            @Override
            public void onClick(View v) {
                // With an unsupported version, only the alert is shown and the selection is left
                // unchanged.
                if (unsupportedVersion) {
                    clickListener.showUnsupportedVersionAlert();

                    return;
                }

                MyActionEntry item = (MyActionEntry) v.getTag();
                item.setSelected(!item.isSelected());

                // Relies on the index stored by setActionItems.
                notifyItemChanged(item.getPosition());
                clickListener.onItemSelected(item);
            }
        };

        View itemView = holder.itemView;
        //set the current entry data
        itemView.setTag(item);

        //set the type icon
        FilterType type = item.getEntryType();
        holder.setIcon(item.isSelected(), type.getType(), item.getTypeParams());

        //implement icon click if we can do multiple selection
        if (hasDimensions && type != FilterType.Invoice && (enableEdit || type == FilterType.Cash || type == FilterType.Card || type == FilterType.Unmatched)) {
            holder.setOnIconClick(iconSelectedClick, item);
        } else {
            holder.setOnIconClick(null, item);
        }

        //change the date, the description + the view icon
        if (item instanceof UntransferredActionEntry) {
            //set the view date
            holder.setActionDate(dateFormat.format(item.getDate()));
            holder.setStatusIcon(R.drawable.ic_not_transferred_action_12dp);
            holder.setVioationViewVisibility(item.isOkToSubmit());
        } else if (item instanceof TransactionActionEntry) {
            //set the view date
            holder.setActionDate(dateFormat.format(item.getDate()));

            int status = ((TransactionActionEntry) item).getStatus();
            // Reset first because holders are reused. Only status 0 shows the attention icon, and
            // Unmatched entries never show one.
            holder.setStatusIcon(0);

            if (status == 0) {
                holder.setStatusIcon(R.drawable.ic_attention_12dp);
            }

            if (type == FilterType.Unmatched) {
                holder.setStatusIcon(0);
            }

            holder.setVioationViewVisibility(item.isOkToSubmit());
        }

        //set the view status icon
        holder.setStatusTint(ContextCompat.getColor(context, R.color.widgetRed));

        //set the value
        holder.setActionValue(item.getValue());

        //set the description
        holder.setActionDesc(item.getDescription());

        //set the image layout data
        holder.configureImageLayout(item, imagesViewerListener);

        //implement click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActionEntry entry = (MyActionEntry) v.getTag();

                // Entries of any other type ignore the click.
                if (entry instanceof UntransferredActionEntry)
                    //click on one Untransferred item
                    clickListener.onUntransferredClick((UntransferredActionEntry) v.getTag());
                else if (entry instanceof TransactionActionEntry)
                    //click on one Transaction item
                    clickListener.onTransactionClick((TransactionActionEntry) v.getTag());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds MyActionViewHolder, so the
        // cast holds.
        bindItem(position, (MyActionViewHolder) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_my_actions, viewGroup, false);
        MyActionViewHolder holder = new MyActionViewHolder(v);

        return holder;
    }

    /**
     * Cancel the action mode: all entries are deselected
     */
    public void cancelActionMode() {
        // Clears the selection on every entry, then redraws all rows.
        for (MyActionEntry item : actionItems) {
            item.setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Setter
     *
     * @param enableEdit check if we can edit the items from the current filter
     */
    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    /**
     * Setter
     *
     * @param unsupportedVersion if the app version is unsupported
     */
    public void setUnsupportedVersion(boolean unsupportedVersion) {
        this.unsupportedVersion = unsupportedVersion;
    }

    /**
     * Getter
     *
     * @return if the app version is unsupported
     */
    public boolean isUnsupportedVersion() {
        return unsupportedVersion;
    }

    /**
     * Setter
     *
     * @param hasDimensions in case we do not have dimensions, the icon selection will be disabled
     */
    public void setHasDimensions(boolean hasDimensions) {
        this.hasDimensions = hasDimensions;
    }

    /**
     * Getter
     */
    public boolean isEnableEdit() {
        return enableEdit;
    }

    /**
     * Setter
     *
     * @param redirectUrl the redirect URL used to display the images
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Getter
     *
     * @return the redirect URL used to display the images
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Interface used as callback for RecyclerView click
     */
    public interface OnItemClickListener {
        void onItemSelected(MyActionEntry item);

        void onUntransferredClick(UntransferredActionEntry item);

        void onTransactionClick(TransactionActionEntry item);

        void showUnsupportedVersionAlert();
    }
}
