/*
 * Shows a list of RecentPlace entries in a RecyclerView, where each entry's own type value picks
 * one of seven row kinds: a text header, first, middle and last address rows with an optional
 * date, and custom rows for a recent address, picking from contacts, or the current location.
 * setPlaces replaces the whole list. getItemViewType passes each entry's type to
 * onCreateViewHolder and onBindViewHolder, which cast the holder to the matching class. Clicks go
 * to the AddressListener given at construction, and address rows pass the address text stored as
 * the row's tag.
 */
package com.ralrovio.android.view.main.map.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.view.typefaced.RalrovioTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddressesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes. getItemViewType returns RecentPlace.getType() unchanged, so the types
     * carried by the places must use these same values.
     */
    public static final int TYPE_HEADER_ITEM = 0;
    public static final int TYPE_FIRST_ITEM = 1;
    public static final int TYPE_MIDDLE_ITEM = 2;
    public static final int TYPE_LAST_ITEM = 3;
    public static final int TYPE_SINGLE_ITEM = 4;
    public static final int TYPE_CONTACTS_ITEM = 5;
    public static final int TYPE_LOCATION_ITEM = 6;

    /**
     * One formatter is shared by every row: two-digit day, full month name and four-digit year, in
     * the device's default locale.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Starts empty, so getItemCount is 0 until setPlaces is called. After that it is the caller's
     * list itself, not a copy.
     */
    private List<RecentPlace> places;
    private Context context;
    private AddressListener listener;

    /**
     * The listener may be null, and every click handler below checks for that before calling it.
     */
    AddressesAdapter(Context context, AddressListener listener) {
        this.places = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Middle rows reuse the plain address layout and get their background in code. Single,
        // contacts and location rows share one layout and differ only in what onBindViewHolder
        // puts in it.
        switch (viewType) {
            case TYPE_HEADER_ITEM:
                return new HeaderHolder(LayoutInflater.
                        from(context).
                        inflate(R.layout.item_route_header, viewGroup, false));
            case TYPE_FIRST_ITEM:
                return new AddressHolder(LayoutInflater.
                        from(context).
                        inflate(R.layout.item_first_route_address, viewGroup, false));
            case TYPE_MIDDLE_ITEM:
                View view = LayoutInflater.
                        from(context).
                        inflate(R.layout.item_route_address, viewGroup, false);
                view.setBackgroundResource(R.drawable.route_middle_item_background);
                return new AddressHolder(view);
            case TYPE_LAST_ITEM:
                View lastView = LayoutInflater.
                        from(context).
                        inflate(R.layout.item_last_route_address, viewGroup, false);
                return new LastAddressHolder(lastView);
            case TYPE_SINGLE_ITEM:
            case TYPE_CONTACTS_ITEM:
            case TYPE_LOCATION_ITEM:
                return new CustomItemHolder(LayoutInflater.
                        from(context).
                        inflate(R.layout.item_route_custom, viewGroup, false));
        }
        return null;
    }

    /**
     * notifyDataSetChanged redraws every row, because no finer change information is known when
     * the whole list is swapped.
     */
    void setPlaces(List<RecentPlace> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data, not from the position, so the caller decides which entries
        // show as header, first, middle or last rows.
        return places.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecentPlace item = places.get(position);
        // The holder's view type is the one it was created with, so each cast below matches the
        // holder class built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER_ITEM:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.headerView.setText(item.getAddress());
                break;
            case TYPE_FIRST_ITEM:
            case TYPE_MIDDLE_ITEM:
                bindPlaceItem(holder, item);
                break;
            case TYPE_LAST_ITEM:
                LastAddressHolder lastAddressHolder = (LastAddressHolder) holder;
                String address = item.getAddress();

                // The address is kept as the view's tag so the click handler reads the current
                // row's value when clicked. Holders are recycled, and the listener is set again on
                // every bind.
                lastAddressHolder.itemView.setTag(address);
                lastAddressHolder.addressView.setText(address);

                long date = item.getDate();
                // A date of 0 or below means no date. The view is hidden with GONE so it takes no
                // space. It is made VISIBLE again explicitly because a recycled holder may still
                // have it hidden from an earlier row.
                if (date > 0) {
                    lastAddressHolder.dateView.setVisibility(View.VISIBLE);
                    lastAddressHolder.dateView.setText(dateFormat.format(new Date(date)));
                } else {
                    lastAddressHolder.dateView.setVisibility(View.GONE);
                }

                lastAddressHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddressClick((String) view.getTag());
                        }
                    }
                });
                break;
            case TYPE_SINGLE_ITEM:
                CustomItemHolder customItemHolder = (CustomItemHolder) holder;

                String addressS = item.getAddress();
                customItemHolder.itemView.setTag(addressS);
                customItemHolder.nameView.setText(addressS);
                // The single row shows the item's address with the recent-place icon and reports
                // clicks the same way as the address rows.
                customItemHolder.iconView.setImageResource(R.drawable.ic_route_recent_25dp);

                customItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddressClick((String) view.getTag());
                        }
                    }
                });
                break;
            case TYPE_CONTACTS_ITEM:
                CustomItemHolder customItem = (CustomItemHolder) holder;
                // Contacts and location rows ignore the item's address and show fixed strings. No
                // tag is set, and clicks call their own callbacks with no argument.
                customItem.nameView.setText(context.getString(R.string.mileage_add_from_contacts));
                customItem.iconView.setImageResource(R.drawable.ic_contact_location);

                customItem.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onContactsClick();
                        }
                    }
                });
                break;
            case TYPE_LOCATION_ITEM:
                CustomItemHolder customLocation = (CustomItemHolder) holder;
                customLocation.nameView.setText(context.getString(R.string.mileage_current_location));
                customLocation.iconView.setImageResource(R.drawable.ic_marker_25);

                customLocation.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLocationClick();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Binds first and middle rows with the same steps as the last-row case: the tag, the text, a
     * date shown only when positive, and a click that reports the tag. onBindViewHolder ignores
     * the returned holder.
     */
    private AddressHolder bindPlaceItem(RecyclerView.ViewHolder holder, RecentPlace item) {
        AddressHolder addressHolder = (AddressHolder) holder;
        String address = item.getAddress();

        addressHolder.itemView.setTag(address);
        addressHolder.addressView.setText(address);

        long date = item.getDate();
        if (date > 0) {
            addressHolder.dateView.setVisibility(View.VISIBLE);
            addressHolder.dateView.setText(dateFormat.format(new Date(date)));
        } else {
            addressHolder.dateView.setVisibility(View.GONE);
        }

        addressHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddressClick((String) view.getTag());
                }
            }
        });

        return addressHolder;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        RalrovioTextView headerView;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.item_header);
        }
    }

    /**
     * Serves both the first and middle layouts, so both must contain the route_item_address and
     * route_item_date ids that binding writes to.
     */
    private class AddressHolder extends RecyclerView.ViewHolder {
        RalrovioTextView addressView;
        RalrovioTextView dateView;
        ImageView icons;
        View divider;

        AddressHolder(@NonNull View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.route_item_address);
            dateView = itemView.findViewById(R.id.route_item_date);
            icons = itemView.findViewById(R.id.route_item_icon);
            divider = itemView.findViewById(R.id.route_item_divider);
        }
    }

    private class LastAddressHolder extends RecyclerView.ViewHolder {
        RalrovioTextView addressView;
        RalrovioTextView dateView;
        ImageView icon;

        LastAddressHolder(@NonNull View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.route_item_address);
            dateView = itemView.findViewById(R.id.route_item_date);
            icon = itemView.findViewById(R.id.route_item_icon);
        }
    }

    /**
     * Shared by the single, contacts and location rows. Its name, icon and click behaviour are set
     * per type in onBindViewHolder.
     */
    private class CustomItemHolder extends RecyclerView.ViewHolder {
        RalrovioTextView nameView;
        ImageView iconView;

        CustomItemHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.route_item_name);
            iconView = itemView.findViewById(R.id.item_icon);
        }
    }

    /**
     * onAddressClick receives the address string stored as the clicked row's tag. The other two
     * take no data.
     */
    interface AddressListener {
        void onAddressClick(String address);

        void onContactsClick();

        void onLocationClick();
    }
}
