/*
 * Binds a list of Partner objects to cards in a RecyclerView. Each bind sets the logo, name and
 * description from resource ids and loads the background through Picasso, sized to the view. The
 * bound Partner is also stored as the item view's tag. A tap reads the partner back from the tag
 * and passes it, with the whole item view, to the PartnersClickListener.
 */
package com.ralrovio.android.view.partners.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.partners.Partner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PartnersAdapter extends RecyclerView.Adapter<PartnerViewHolder> {
    /**
     * Built lazily on first use and then shared by every adapter instance, so repeated screens do
     * not build more Picasso instances.
     */
    private static Picasso sharedPicasso;
    private final Picasso picasso;
    private List<Partner> partners;
    private PartnersClickListener clickListener;

    public PartnersAdapter(final Context context, final ArrayList<Partner> partners, final PartnersClickListener clickListener) {
        this.partners = partners;
        this.clickListener = clickListener;

        // All instances of this adapter share one Picasso instance with logging off, separate from
        // the shared Picasso.get() used by the detail screen.
        this.picasso = getSharedPicasso(context);
        // Logging is set on the shared instance, so this affects every adapter using it.
        this.picasso.setLoggingEnabled(false);
    }

    /**
     * Synchronized so that two first calls at once cannot each build an instance. The application
     * context is used so the cached instance does not hold on to an activity.
     */
    private static synchronized Picasso getSharedPicasso(final Context context) {
        if (sharedPicasso == null) {
            sharedPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return sharedPicasso;
    }

    @Override
    public int getItemCount() {
        return partners.size();
    }

    /**
     * Swaps the whole list and redraws every visible item, since no per-item changes are reported.
     */
    public void setPartners(final List<Partner> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PartnerViewHolder partnerViewHolder, int i) {
        final Partner item = partners.get(i);

        partnerViewHolder.setLogo(item.getLogoId());
        partnerViewHolder.setName(item.getCompanyNameId());
        partnerViewHolder.setDescription(item.getDescriptionId());
        // fit() waits until the view is measured and resizes to its size, and centerCrop() fills
        // the view while cropping the overflow.
        picasso.load(item.getBackgroundId())
              .fit()
              .centerCrop()
              .into(partnerViewHolder.getBackgroundView());

        // The tag is set on every bind, so a recycled view reports the partner it currently shows
        // rather than the one it first showed.
        partnerViewHolder.itemView.setTag(item);
        partnerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if(clickListener != null) {
                    clickListener.onPartnerClick((Partner)v.getTag(), v);
                }
            }
        });
    }


    @NonNull
    @Override
    public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The parent is passed so the item's layout params apply, and attachToRoot is false
        // because RecyclerView adds the view itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_partner, viewGroup, false);
        return new PartnerViewHolder(view);
    }

    /**
     * Interface that makes it possible to send click events back to the parent of this adapter.
     */
    public interface PartnersClickListener {
        void onPartnerClick(final Partner partner, final View sharedView);
    }
}
