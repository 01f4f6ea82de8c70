/*
 * Feeds a ViewPager with one page per MyActionEntry, where an entry is either an untransferred
 * item or a transaction. Pages are inflated fresh from item_my_actions, bound by bindView and used
 * as their own page keys. bindView chooses the type icon, status icon, image count and violation
 * marker according to the entry's subclass. Page taps go to ActionClickListener, and taps on the
 * images strip start ImagesViewerActivity with extras that depend on the subclass. setItems swaps
 * the list, and getItemPosition makes the pager rebuild every page after that.
 */
package com.ralrovio.android.view.dashboard.myactions;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;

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

class MyActionsAdapter extends PagerAdapter {

    /**
     * Callback for whole-page taps. bindView calls the method that matches the entry's subclass
     * and calls neither for any other subclass.
     */
    interface ActionClickListener {
        void onUntransferredClick(UntransferredActionEntry untransferredEntry);

        void onTransactionClick(TransactionActionEntry transactionEntry);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<MyActionEntry> entries = new ArrayList<>();
    /**
     * A per-instance formatter that uses the default locale at construction time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    private ActionClickListener clickListener;
    /**
     * The base URL handed to the image viewer. For transaction entries each tap rewrites a local
     * copy, and the adapter itself only changes this field through the setter.
     */
    private String redirectedUrl;

    MyActionsAdapter(Context context, ActionClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view is its own key, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_my_actions, container, false);
        bindView(layout, entries.get(position));
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setRedirectedUrl(String redirectedUrl) {
        this.redirectedUrl = redirectedUrl;
    }

    /**
     * Keeps the list by reference. Because getItemPosition returns POSITION_NONE, the pager drops
     * and rebuilds every page after the notify.
     */
    public void setItems(List<MyActionEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Holds the adapter's monitor for the whole bind. Every page is freshly inflated, so each view
     * starts from layout defaults and nothing from an earlier entry needs resetting.
     */
    private synchronized void bindView(View view, MyActionEntry entry) {
        view.setTag(entry);
        ImageView icon = view.findViewById(R.id.action_entry_icon);
        FilterType type = entry.getEntryType();
        // The icon depends on the type code plus typeParams, which EntriesUtils fills with the
        // trip type name for mileage entries.
        icon.setImageResource(TransactionsUtils.getTransactionIconResId(type.getType(), entry.getTypeParams()));
        ((TextView) view.findViewById(R.id.action_date)).setText(dateFormat.format(entry.getDate()));
        // Untransferred entries get the not-transferred icon. Transaction entries start cleared
        // and get the attention icon only when status is 0. Unmatched transactions are cleared
        // again whatever their status. Any other subclass keeps the layout's default icon.
        ImageView statusIcon = view.findViewById(R.id.status_icon);
        if (entry instanceof UntransferredActionEntry) {
            statusIcon.setImageResource(R.drawable.ic_not_transferred_action_12dp);
        } else if (entry instanceof TransactionActionEntry) {
            TransactionActionEntry transactionEntry = (TransactionActionEntry) entry;
            int status = transactionEntry.getStatus();
            statusIcon.setImageResource(0);
            if (status == 0) {
                statusIcon.setImageResource(R.drawable.ic_attention_12dp);
            }
            if (type == FilterType.Unmatched) {
                statusIcon.setImageResource(0);
            }
        }
        // The red tint is applied to whichever icon was chosen, including none.
        ImageViewCompat.setImageTintList(
                statusIcon,
                ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.widgetRed)
                )
        );
        ((TextView) view.findViewById(R.id.action_value)).setText(entry.getValue());
        ((TextView) view.findViewById(R.id.action_desc)).setText(entry.getDescription());

        LinearLayout rootImages = view.findViewById(R.id.root_images);
        // The strip carries the entry in its tag, so its click handler reads the entry from the
        // tapped view.
        rootImages.setTag(entry);

        // Here the violation marker follows okToSubmit: it shows only when the entry is not ok to
        // submit.
        view.findViewById(R.id.violation_view).setVisibility(entry.isOkToSubmit() ? View.GONE : View.VISIBLE);

        // For untransferred entries the image count is the stored count. For transactions it is
        // the size of the link list, or 0 when that list is null, and any other subclass gets 0.
        // The strip shows only when the count is above 0.
        long imageCount = 0;
        if (entry instanceof UntransferredActionEntry) {
            imageCount = ((UntransferredActionEntry) entry).getImageCount();
        } else if (entry instanceof TransactionActionEntry) {
            TransactionActionEntry action = (TransactionActionEntry) entry;
            if (action.getImageLinks() != null) {
                imageCount = action.getImageLinks().size();
            }
        }
        if (imageCount > 0) {
            ((TextView) view.findViewById(R.id.txt_image_count)).setText(String.valueOf(imageCount));
            rootImages.setVisibility(View.VISIBLE);
            rootImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyActionEntry entry = (MyActionEntry) v.getTag();
                    Intent intent = new Intent(context, ImagesViewerActivity.class);
                    String updatedRedirectedUrl = redirectedUrl;
                    if (entry instanceof UntransferredActionEntry) {
                        UntransferredActionEntry notTransferredAction = (UntransferredActionEntry) entry;
                        // Untransferred images are sent as files identified by pictures_id, with
                        // no image list extra.
                        intent.putExtra("extra_path_type", PathType.FILE.name());
                        intent.putExtra("pictures_id", notTransferredAction.getPicturesId());
                    } else if (entry instanceof TransactionActionEntry) {
                        TransactionActionEntry transactionEntry = (TransactionActionEntry) entry;
                        String transactionImagePath = transactionEntry.getImagePath();
                        // The greedy pattern replaces everything after "redirectto=" up to the
                        // last "/" with the path. For example "redirectto=a/b/c" becomes
                        // "redirectto=" + path + "/c".
                        if (!TextUtils.isEmpty(transactionImagePath)) {
                            // swap the redirect target in the url for the entry's image path
                            updatedRedirectedUrl = updatedRedirectedUrl.replaceAll("((?<=redirectto=).*(?=/))", java.util.regex.Matcher.quoteReplacement(transactionImagePath));
                        }
                        intent.putExtra("extra_path_type", PathType.PATH.name());
                        // The link list is copied into a new ArrayList for the extra.
                        intent.putStringArrayListExtra("extra_images", new ArrayList<>(transactionEntry.getImageLinks()));
                    }
                    // Always sent, whether the URL was rewritten, left unchanged or is null.
                    intent.putExtra("extra_redirected_url", updatedRedirectedUrl);
                    context.startActivity(intent);
                }
            });
        } else {
            rootImages.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by subclass; an entry of any other subclass is ignored.
                MyActionEntry entry = (MyActionEntry) v.getTag();
                if (entry instanceof UntransferredActionEntry) {
                    clickListener.onUntransferredClick((UntransferredActionEntry) v.getTag());
                } else if (entry instanceof TransactionActionEntry) {
                    clickListener.onTransactionClick((TransactionActionEntry) v.getTag());
                }
            }
        });
    }
}
