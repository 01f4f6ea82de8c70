/*
 * Builds a fixed list of promo pages from a PromoType: five pages for PROFESSIONAL, two for any
 * other type. onBindViewHolder maps each page kind to a title string, a description string and an
 * icon drawable. The transaction count held by the adapter is formatted into the VOLUME
 * description. setTransactionsCount stores a new count and rebinds the page that shows it.
 */
package com.ralrovio.android.view.auth.promo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The order of this list sets each page's position and the order of the dots.
     */
    private ArrayList<PromoItemType> items = new ArrayList<>();
    private int transactionsCount;

    public PromoAdapter(PromoType promoType, int transactionsCount) {
        this.transactionsCount = transactionsCount;

        // Any value other than PROFESSIONAL, including null, gets the two-page list.
        if (promoType == PromoType.PROFESSIONAL) {
            items.add(PromoItemType.EXPENSES);
            items.add(PromoItemType.MILEAGE);
            items.add(PromoItemType.REPORTS);
            items.add(PromoItemType.MOBILITY);
            items.add(PromoItemType.VOLUME);
        } else {
            items.add(PromoItemType.TRY_IT_OUT);
            items.add(PromoItemType.WORK_WITH_DATA);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates PromoViewHolder.
        PromoViewHolder promoHolder = (PromoViewHolder) holder;

        Context context = holder.itemView.getContext();

        PromoItemType type = items.get(position);
        String title = "";
        String desc = "";
        int iconResource = 0;
        // Every one of the seven constants has a case, so the empty-string and zero-icon defaults
        // are replaced on each bind.
        switch (type) {
            case EXPENSES:
                title = context.getString(R.string.expenses);
                desc = context.getString(R.string.promo_expenses_desc);
                iconResource = R.drawable.ic_expenses_blue_60dp;
                break;
            case MILEAGE:
                title = context.getString(R.string.mileage);
                desc = context.getString(R.string.promo_mileage_desc);
                iconResource = R.drawable.ic_mileage_blue_60dp;
                break;
            case REPORTS:
                title = context.getString(R.string.reports);
                desc = context.getString(R.string.promo_reports_desc);
                iconResource = R.drawable.ic_reports_blue_60dp;
                break;
            case MOBILITY:
                title = context.getString(R.string.promo_mobility_title);
                desc = context.getString(R.string.promo_mobility_desc);
                iconResource = R.drawable.ic_mobility_blue_60dp;
                break;
            case VOLUME:
                title = context.getString(R.string.promo_volume_title);
                // The count goes in as a string format argument. For example, 20 becomes "20" in
                // the description.
                desc = context.getString(R.string.promo_volume_desc, String.valueOf(transactionsCount));
                iconResource = R.drawable.ic_volume_blue_60dp;
                break;
            case TRY_IT_OUT:
                title = context.getString(R.string.promo_try_title);
                desc = context.getString(R.string.promo_try_desc);
                iconResource = R.drawable.ic_expenses_blue_60dp;
                break;
            case WORK_WITH_DATA:
                title = context.getString(R.string.promo_data_title);
                desc = context.getString(R.string.promo_data_desc);
                iconResource = R.drawable.ic_reports_blue_60dp;
                break;
        }
        promoHolder.setTitle(title);
        promoHolder.setDescription(desc);
        promoHolder.setIconResource(iconResource);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_promo_item, parent, false);
        return new PromoViewHolder(view);
    }

    /**
     * Rebinds only the affected position instead of the whole list.
     */
    public void setTransactionsCount(int count) {
        this.transactionsCount = count;
        // Only the professional list has the volume page (last of five items) that shows the count
        if (items.size() == 5)
            notifyItemChanged(4);

    }

    /**
     * The kinds of promo page. The first five make up the professional list and the last two the
     * other list.
     */
    public enum PromoItemType {
        EXPENSES,
        MILEAGE,
        REPORTS,
        MOBILITY,
        VOLUME,
        TRY_IT_OUT,
        WORK_WITH_DATA
    }


}
