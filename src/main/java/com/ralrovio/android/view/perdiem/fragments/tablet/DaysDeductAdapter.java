/*
 * Tablet adapter that draws one card per day and puts a grid of every available deduct in each
 * card. A deduct is marked selected when its id appears in that day's semicolon-separated
 * addDeduct string. Each bind builds fresh AvailableDeductEntity objects from the shared list, so
 * toggling acts on that card's objects only. A tap flips one entry, rejoins the card's selected
 * ids into a new string and hands it with the day id to deductListener, then redraws the grid.
 */
package com.ralrovio.android.view.perdiem.fragments.tablet;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.perdiem.AvailableDeductEntity;
import com.ralrovio.android.view.perdiem.ExpandableGridView;
import com.ralrovio.android.view.perdiem.PerDiemEntryPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DaysDeductAdapter extends RecyclerView.Adapter<DaysDeductAdapter.DayViewHolder> {

    private List<PerDiemEntryPage> pages;
    private List<AvailableDeductEntity> deductEntries;
    private TabletPerDiemSecondStepFragment.OnDeductSet deductListener;

    public DaysDeductAdapter(ArrayList<PerDiemEntryPage> pages, List<AvailableDeductEntity> deductEntries,
                             TabletPerDiemSecondStepFragment.OnDeductSet deductListener) {
        this.pages = pages;
        this.deductEntries = deductEntries;
        this.deductListener = deductListener;
    }

    /**
     * Joins the ids of the selected entries in list order, with a semicolon after each one. Ids 3
     * and 7 selected give "3;7;", and nothing selected gives "".
     */
    private String joinSelectedIds(List<AvailableDeductEntity> deductEntries) {
        StringBuilder deducts = new StringBuilder();

        for (AvailableDeductEntity entity : deductEntries) {
            if (entity.isSelected()) {
                deducts.append(entity.getId());
                deducts.append(";");
            }
        }

        return deducts.toString();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * Swaps in a new day list and rebinds every row; the deduct entries passed to the constructor
     * stay the same.
     */
    public void setItems(List<PerDiemEntryPage> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        PerDiemEntryPage item = pages.get(position);
        LineDetail details = item.getLineDetail();
        String dayOfWeek = item.getDayName();
        String month = item.getDate();
        Long dayId = details.getIdDay();

        // Only the last card shows the extra padding view. Rows are recycled, so each bind sets
        // the visibility in both directions.
        if (position == pages.size() - 1) holder.paddingView.setVisibility(View.VISIBLE);
        else holder.paddingView.setVisibility(View.GONE);

        holder.dayText.setText(dayOfWeek);
        // TextUtils.isEmpty covers both null and "", and either one hides the month.
        if (!TextUtils.isEmpty(month)) {
            holder.monthText.setVisibility(View.VISIBLE);
            holder.monthText.setText(month);
        } else
            holder.monthText.setVisibility(View.GONE);

        // The tag is new on each bind, so the adapter read from it is null and the check below
        // builds a new grid adapter every time a row is bound.
        DeductTag tag = new DeductTag();
        tag.dayId = dayId;
        DeductAdapter adapter = tag.adapter;

        List<String> selectedIds = new ArrayList<>();
        String selected = details.getAddDeduct();
        if (!TextUtils.isEmpty(selected)) {
            // split drops trailing empty strings, so the "3;7;" written by joinSelectedIds reads
            // back as ["3", "7"].
            String[] splitted = selected.split(";");
            selectedIds.addAll(Arrays.asList(splitted));
        }

        List<AvailableDeductEntity> deductEntities = new ArrayList<>();
        // For example, with available ids 1, 2 and 3 and addDeduct "2;", the card gets three new
        // entities, and only the one for id 2 is selected.
        for (AvailableDeductEntity deductEntity : deductEntries) {
            AvailableDeductEntity entity = new AvailableDeductEntity(deductEntity);
            if (selectedIds.contains(entity.getId()))
                entity.setSelected(true);
            deductEntities.add(entity);
        }

        // The tag goes on the grid so the click listener can read the day id and adapter of
        // whichever row the grid currently belongs to.
        holder.deductGrid.setTag(tag);
        if (adapter == null) {
            DeductAdapter deductAdapter = new DeductAdapter(holder.itemView.getContext(), deductEntities);
            tag.adapter = deductAdapter;
            holder.deductGrid.setAdapter(deductAdapter);
        }

        holder.deductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside the listener, position is the tapped grid cell, not the day row.
                DeductTag tag = (DeductTag) parent.getTag();
                List<AvailableDeductEntity> deductEntities = tag.adapter.getDeducts();

                AvailableDeductEntity entity = deductEntities.get(position);
                if (entity.isSelected()) {
                    entity.setSelected(false);
                } else {
                    entity.setSelected(true);
                }
                // The whole selection for the day is sent, not just the toggled item. With 2
                // selected, tapping 3 sends "2;3;", and tapping 2 again sends "3;".
                deductListener.setDeduct(tag.dayId, joinSelectedIds(deductEntities));
                tag.adapter.notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_page_detail, parent, false);
        return new DayViewHolder(v);
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText;
        private TextView monthText;
        private ExpandableGridView deductGrid;
        private View paddingView;

        DayViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.txt_day);
            monthText = view.findViewById(R.id.txt_month);
            deductGrid = view.findViewById(R.id.deduct_rv);
            paddingView = view.findViewById(R.id.last_item_padding);
        }
    }

    /**
     * Grid adapter for one day card. The list it holds is the same list the click handler toggles,
     * so notifyDataSetChanged shows the new selection.
     */
    public class DeductAdapter extends BaseAdapter {
        private Context context;
        private List<AvailableDeductEntity> deducts;

        DeductAdapter(Context context, List<AvailableDeductEntity> deducts) {
            this.context = context;
            this.deducts = deducts;
        }

        List<AvailableDeductEntity> getDeducts() {
            return deducts;
        }

        @Override
        public int getCount() {
            return deducts.size();
        }

        @Override
        public AvailableDeductEntity getItem(int position) {
            return deducts.get(position);
        }

        /**
         * Ids are just positions, so they are unique only within one grid.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through convertView. Both branches therefore reset the check icon and
         * the typeface, or a recycled cell would keep the bold style of its old item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.item_deduct, parent, false);
            }

            TextView nameView = v.findViewById(R.id.deduct_name);
            ImageView selectedView = v.findViewById(R.id.img_selected);
            nameView.setText(deducts.get(position).getName());
            if (getItem(position).isSelected()) {
                selectedView.setVisibility(View.VISIBLE);
                nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            } else {
                selectedView.setVisibility(View.GONE);
                nameView.setTypeface(null, Typeface.NORMAL);
            }

            return v;
        }
    }

    /**
     * Per-card pairing of a day id with that card's grid adapter, set as the grid's tag.
     */
    class DeductTag {
        private Long dayId;
        private DeductAdapter adapter;
    }
}
