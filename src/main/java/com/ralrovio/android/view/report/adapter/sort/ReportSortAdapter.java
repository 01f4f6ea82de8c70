/*
 * Shows every available report sort as a row and lets the user pick up to two by tapping. The
 * picks are kept in selectedSorts, whose order gives the 1-based rank drawn on each row. In
 * restricted mode the ACCOUNT_TYPE row is greyed and cannot be toggled, and new picks go in front
 * of it so it stays last. setAvailableSorts must run before setSelectedSortSection, because the
 * latter selects by filtering the current rows. Each tap rebinds all rows and passes the listener
 * the adapter's own selection list, not a copy.
 */
package com.ralrovio.android.view.report.adapter.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

import java.util.ArrayList;

public class ReportSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<ReportSortItem> availableSorts = new ArrayList<>();

    /**
     * Ordered selection, where index i shows as rank i+1. Taps keep it at two or fewer, though
     * setSelectedSortSection can add more.
     */
    private ArrayList<ReportSortItem> selectedSorts = new ArrayList<>();

    private ReportSortListener listener;

    /**
     * When true, the ACCOUNT_TYPE sort is locked and drawn with the restricted colours.
     */
    private boolean restricted;

    public ReportSortAdapter(Context context, ReportSortListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return availableSorts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ReportSortViewHolder itemViewHolder = (ReportSortViewHolder) holder;
        ReportSortItem item = availableSorts.get(position);
        View view = itemViewHolder.itemView;
        view.setTag(item);

        itemViewHolder.setName(item.getName());
        itemViewHolder.setNameColor(restricted && item.getSortType() == ReportSortType.ACCOUNT_TYPE);
        // indexOf returns -1 for an unselected row, which the holder draws as a blank badge.
        itemViewHolder.bindSelection(selectedSorts.indexOf(item), restricted && item.getSortType() == ReportSortType.ACCOUNT_TYPE);
        // Hides the divider under the last row only.
        itemViewHolder.setDividerVisibility(position >= availableSorts.size() -1 ? View.GONE : View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item from the view's tag rather than the captured variable, so the
                // row's current binding is used after recycling.
                ReportSortItem item = (ReportSortItem) v.getTag();

                //Check is restricted sort
                if (item.getSortType() == ReportSortType.ACCOUNT_TYPE && restricted) {
                    return;
                }

                // Tapping a selected item removes it. Tapping an unselected item adds it only
                // while fewer than two are picked; otherwise nothing changes, but the listener is
                // still called. Example in restricted mode: with the selection [ACCOUNT_TYPE],
                // tapping X gives [X, ACCOUNT_TYPE], ranked 1 and 2.
                if (selectedSorts.contains(item)) {
                    selectedSorts.remove(item);
                } else if (selectedSorts.size() < 2) {
                    //Keep the restricted sort in the list by inserting new sorts before it
                    if(restricted){
                        selectedSorts.add(0,item);
                    }else {
                        selectedSorts.add(item);
                    }
                }

                // Every row is redrawn because removing one pick can shift the ranks of the
                // others.
                notifyDataSetChanged();
                listener.onSortPress(selectedSorts);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_report_sort_item, parent, false);
        return new ReportSortViewHolder(view);
    }

    public void setAvailableSorts(ArrayList<ReportSortItem> list) {
        availableSorts.clear();
        availableSorts.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Selected items follow the order of availableSorts, not of sortSectionList, and types with no
     * available row are ignored.
     */
    public void setSelectedSortSection(ArrayList<ReportSortType> sortSectionList, boolean restricted) {
        this.restricted = restricted;
        selectedSorts.clear();
        for(ReportSortItem reportSortItem: availableSorts){
            if(sortSectionList.contains(reportSortItem.getSortType())){
                selectedSorts.add(reportSortItem);
            }
        }
        notifyDataSetChanged();
    }

    public interface ReportSortListener {

        void onSortPress(ArrayList<ReportSortItem> sortList);
    }
}
