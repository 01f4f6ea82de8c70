/*
 * Pages a list of transactions in a ViewPager, inflating one row per page and binding it from the
 * matching Transaction. Each row shows a violation strip, a type icon, the date, a formatted
 * amount, a description and an image count. Tapping the image area opens ImagesViewerActivity with
 * that transaction's image links and the URL given to setRedirectedUrl. Tapping the rest of the
 * row reports the transaction to the EnclosuresListener. setItems swaps the list, and every page
 * is then rebuilt.
 */
package com.ralrovio.android.view.expensereport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.camera.details.PathType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class TransactionPagerAdapter extends PagerAdapter {
    /**
     * Shared by all instances; it uses the full month name in the default locale as it was when
     * the class loaded.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setItems. setItems stores the caller's list reference
     * itself, so that list backs the pages.
     */
    private List<Transaction> transactions = new ArrayList<>();
    private EnclosuresListener enclosuresListener;
    /**
     * Null until setRedirectedUrl is called. It is read when an image click fires, so a later call
     * also affects pages already built.
     */
    private String redirectedUrl;

    TransactionPagerAdapter(Context context, EnclosuresListener listener) {
        this.context = context;
        this.enclosuresListener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Both the row and the image area are tagged with the item, so the click listeners read the
     * tapped view's transaction back from v.getTag().
     */
    private void bindItemView(View entryView, Transaction item) {
        entryView.setTag(item);
        View violationView = entryView.findViewById(R.id.violation_view);
        // A zero okToSubmit wins and gives the red strip, and the listener is then not asked.
        // Otherwise the listener decides on the alert-colored strip. If neither applies, the strip
        // is removed from the layout.
        if (item.getOkToSubmit() == 0) {
            violationView.setBackgroundColor(ContextCompat.getColor(context, R.color.widgetRed));
            violationView.setVisibility(View.VISIBLE);
        } else if (enclosuresListener.needToShowEnclosureDimsError(item)) {
            violationView.setBackgroundColor(ContextCompat.getColor(context, R.color.timeFavoriteVacation));
            violationView.setVisibility(View.VISIBLE);
        } else {
            violationView.setVisibility(View.GONE);
        }
        ImageView actionIcon = entryView.findViewById(R.id.action_entry_icon);
        int transactionType = item.getTransactionType();
        // The enum name is passed to the icon lookup only when a type is set, and null otherwise.
        String action = item.getType() != null ? item.getType().name() : null;
        actionIcon.setImageResource(TransactionsUtils.getTransactionIconResId(item.getTransactionType(), action));
        entryView.findViewById(R.id.status_icon).setVisibility(View.GONE);
        ((TextView) entryView.findViewById(R.id.action_date)).setText(formatDate(item.getDate()));
        TextView amount = entryView.findViewById(R.id.action_value);
        // transaction type 3 shows the amount in its own unit instead of a currency
        if (transactionType == 3) {
            // getAmount must be non-null. Both branches format to two decimals and differ only in
            // the suffix argument.
            amount.setText(context.getString(R.string.expenses_amount, formatAmount(item.getAmount().doubleValue(), 2), item.getUnit()));
        } else {
            amount.setText(context.getString(R.string.expenses_amount, formatAmount(item.getAmount().doubleValue(), 2), item.getCurrencyIso()));
        }
        TextView desc = entryView.findViewById(R.id.action_desc);
        // Falls back from description1 to description2 to the transaction name, skipping null or
        // empty strings.
        String textDesc = !TextUtils.isEmpty(item.getDescription1()) ? item.getDescription1() :
                !TextUtils.isEmpty(item.getDescription2()) ? item.getDescription2() : item.getTransactionName();
        desc.setText(textDesc);
        LinearLayout rootImages = entryView.findViewById(R.id.root_images);
        rootImages.setTag(item);
        ArrayList<String> images = item.getLinks() != null ? item.getLinks().getLinks() : null;
        // Missing links or a missing inner list both count as zero images, which hides the image
        // area.
        long imageCount = images != null ? images.size() : 0;
        if (imageCount > 0) {
            ((TextView) entryView.findViewById(R.id.txt_image_count)).setText(String.valueOf(imageCount));

            rootImages.setVisibility(View.VISIBLE);
            rootImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Transaction tr = (Transaction) v.getTag();
                    Intent viewIntent = new Intent(context, ImagesViewerActivity.class);
                    viewIntent.putExtra("extra_redirected_url", redirectedUrl);
                    viewIntent.putExtra("extra_path_type", PathType.PATH.name());
                    // The list is rebuilt from the tagged transaction at click time, and an empty
                    // list is sent if its links are gone.
                    ArrayList<String> images = tr.getLinks() != null ? tr.getLinks().getLinks() : new ArrayList<String>();
                    viewIntent.putStringArrayListExtra("extra_images", new ArrayList<String>(images));
                    context.startActivity(viewIntent);

                }
            });
        } else {
            rootImages.setVisibility(View.GONE);
        }
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Transaction tr = (Transaction) v.getTag();
                enclosuresListener.onEnclosureClick(tr);
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Minimum and maximum fraction digits both equal place, so the result has exactly that many
     * decimals. It rounds with DecimalFormat's default HALF_EVEN: with place 2, 0.125 gives
     * "0.12". Grouping is off, so 1234567 prints without separators.
     */
    protected String formatAmount(double amount, int place) {
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        format.setMaximumFractionDigits(place);
        format.setMinimumFractionDigits(place);
        format.setGroupingUsed(false);
        return format.format(amount);
    }

    public void setRedirectedUrl(String redirectedUrl) {
        this.redirectedUrl = redirectedUrl;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all pages, which is how setItems refreshes content.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its inflated view, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so the view is bound before the explicit addView.
        // destroyItem removes it again.
        View itemView = layoutInflater.inflate(R.layout.item_my_actions, container, false);

        bindItemView(itemView, transactions.get(position));

        container.addView(itemView);
        return itemView;
    }

    public void setItems(List<Transaction> items) {
        this.transactions = items;
        notifyDataSetChanged();
    }
}
