/*
 * Lists report time frames as selectable rows and reports taps to a listener. The entries are
 * built once from every TimeFrame constant except THIS_YEAR. Each entry stores its own index, so a
 * tap needs to refresh only two rows. The selected row is tracked by reference in selectedEntry,
 * and setSelectedTimeFrame and setManualTimeFrame set it from outside and redraw all rows. The
 * MANUAL row shows manualLabel when it is set, and choosing any other frame clears that label.
 */
package com.ralrovio.android.view.report.adapter.timeframe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

import java.util.ArrayList;
import java.util.EnumSet;

public class ReportTimeFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ReportTimeFrameListener listener;

    private ArrayList<TimeFrameEntry> entries = new ArrayList<>();

    /**
     * Null when no row is selected; it is compared with entries by identity.
     */
    private TimeFrameEntry selectedEntry;

    /**
     * Custom text for the MANUAL row; an empty or null value shows the default string instead.
     */
    private String manualLabel;

    /**
     * position equals the entry's index in entries and is passed to notifyItemChanged, so entries
     * must not be reordered.
     */
    private class TimeFrameEntry {
        int position;
        TimeFrame frame;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public ReportTimeFrameAdapter(Context context, ReportTimeFrameListener listener) {
        this.context = context;

        // EnumSet.allOf iterates in declaration order, so the rows follow the enum's order.
        ArrayList<TimeFrame> timeFrameList = new ArrayList<>(EnumSet.allOf(TimeFrame.class));

        timeFrameList.remove(TimeFrame.THIS_YEAR);
        for (int i=0; i<timeFrameList.size(); i++) {
            TimeFrame frame = timeFrameList.get(i);
            TimeFrameEntry entry = new TimeFrameEntry();
            entry.frame = frame;
            entry.position = i;
            entries.add(entry);
        }

        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ReportTimeFrameViewHolder itemViewHolder = (ReportTimeFrameViewHolder) holder;
        TimeFrameEntry entry = entries.get(position);
        View view = itemViewHolder.itemView;
        view.setTag(entry);

        itemViewHolder.setLabel(getFrameLabel(entry.frame));
        itemViewHolder.setLabelColor(ContextCompat.getColor(context, entry == selectedEntry ? android.R.color.white : R.color.textDarkGray));
        itemViewHolder.setSelected(entry == selectedEntry);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeFrameEntry entry = (TimeFrameEntry) v.getTag();

                // Re-tapping the selected row does nothing unless it is MANUAL; tapping MANUAL
                // again still notifies the listener.
                if (entry.frame == TimeFrame.MANUAL || selectedEntry != entry) {
                    if (entry.frame != TimeFrame.MANUAL) {
                        manualLabel = "";
                    }
                    // The previous position is saved before selectedEntry changes, so that row can
                    // be redrawn unselected; -1 means nothing was selected. Example: with index 2
                    // selected, tapping index 0 refreshes rows 0 and 2.
                    int selectedPosition = selectedEntry!=null ? selectedEntry.position : -1;
                    selectedEntry = entry;
                    notifyItemChanged(entry.position);
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    listener.onTimeFramePress(entry.frame);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_report_time_frame_item, parent, false);
        return new ReportTimeFrameViewHolder(view);
    }

    /**
     * The label is stored before the selection changes, and if frame is not MANUAL,
     * setSelectedTimeFrame clears it right away.
     */
    public void setManualTimeFrame(TimeFrame frame, String label) {
        manualLabel = label;
        setSelectedTimeFrame(frame);
    }

    public void setSelectedTimeFrame(TimeFrame frame) {
        if(frame!=TimeFrame.MANUAL){
            manualLabel = "";
        }
        for(TimeFrameEntry timeFrameEntry : entries){
            if(timeFrameEntry.frame==frame){
                selectedEntry = timeFrameEntry;
                notifyDataSetChanged();
                return;
            }
        }
        // Reached when no entry matches, for example THIS_YEAR, which has no row; no row then
        // appears selected.
        selectedEntry = null;
        notifyDataSetChanged();
    }

    private String getFrameLabel(TimeFrame frame){
        switch (frame) {
            case TODAY:
                return context.getString(R.string.today);
            case YESTERDAY:
                return context.getString(R.string.report_yesterday);
            case THIS_MONTH:
                return context.getString(R.string.report_this_month);
            case LAST_MONTH:
                return context.getString(R.string.report_last_month);
            case MANUAL:
                return TextUtils.isEmpty(manualLabel) ? context.getString(R.string.report_manual) : manualLabel;
            case THIS_YEAR:
                return context.getString(R.string.report_this_year);
            // Constants not listed above get an empty label.
            default:
                return "";
        }
    }

    public interface ReportTimeFrameListener {

        void onTimeFramePress(TimeFrame timeFrame);
    }
}
