/*
 * Feeds a RecyclerView with approval rows. setApprovals replaces the list and the redirect URL,
 * and each bind copies one approval's fields into an ApprovalViewHolder and wires its clicks.
 * Approve, decline and whole-row taps go to the OnApprovalClickListener given at construction. A
 * tap on the image block starts ImagesViewerActivity directly, passing the approval's image paths
 * and the stored redirect URL. removeItemAtPosition lets the caller drop a row with a removal
 * animation after acting on it.
 */
package com.ralrovio.android.view.main.tablet.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.view.approval.ImagesViewerActivity;
import com.ralrovio.android.view.approval.OnApprovalClickListener;
import com.ralrovio.android.view.camera.details.PathType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabletApprovalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Approval> approvals = new ArrayList<>();

    private Context context;

    /**
     * Built once in the constructor so every value uses the same pattern.
     */
    private DecimalFormat numberFormat;

    private OnApprovalClickListener listener;

    private String redirectUrl;

    public TabletApprovalRecyclerAdapter(@NonNull Context context, @NonNull OnApprovalClickListener listener) {
        this.context = context;
        this.listener = listener;

        // The format always shows two fraction digits, uses no grouping separators, and takes its
        // symbols from the default locale: 1234.5 becomes "1234.50", or "1234,50" where the locale
        // uses a decimal comma.
        numberFormat = new DecimalFormat();
        numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    private void bindApproval(int position, ApprovalViewHolder holder) {
        final Approval approval = approvals.get(position);

        holder.setDate(approval.getDate());
        holder.setType(approval.getTransName());
        // The flag is compared with 1 exactly; any other value hides the violation marker.
        holder.setViolationVisibility(approval.getShowViolation() == 1 ? View.VISIBLE : View.GONE);
        holder.setName(approval.getEmplName());
        holder.setValue(getFormattedNumber(approval.getValue()));
        holder.setProject(approval.getHeading());
        // Falls back to the unit when no currency is set, so a null currency does not leave the
        // label next to the value empty.
        holder.setCurrency(approval.getCurrency() != null ? approval.getCurrency() : approval.getUnit());
        // Null or empty descriptions are shown as an empty string.
        holder.setDescription1(!TextUtils.isEmpty(approval.getDescription1()) ? approval.getDescription1() : "");
        holder.setDescription2(!TextUtils.isEmpty(approval.getDescription2()) ? approval.getDescription2() : "");

        // images
        if (approval.getImages() == null || approval.getImages().size() == 0) {
            // With no images, the block is hidden and no click listener is attached in this bind.
            holder.setImagesVisibility(View.GONE);
        } else {
            holder.setImageCount(approval.getImages().size());
            holder.setImagesVisibility(View.VISIBLE);
            holder.setImagesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redirectUrl is read when the tap happens, so it holds the value from the
                    // latest setApprovals call rather than the value at bind time. The image list
                    // is copied into a new ArrayList because putStringArrayListExtra takes that
                    // type.
                    Intent intent = new Intent(context, ImagesViewerActivity.class);
                    intent.putExtra("extra_path_type", PathType.PATH.name());
                    intent.putStringArrayListExtra("extra_images", new ArrayList<>(approval.getImages()));
                    intent.putExtra("extra_redirected_url", redirectUrl);
                    context.startActivity(intent);
                }
            });
        }

        // approve, decline
        holder.setApproveListener(approval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The approval comes from the button's tag set by setApproveListener, so it
                // matches this row's current data.
                TabletApprovalRecyclerAdapter.this.listener.onApproveClick((Approval) v.getTag());
            }
        });

        holder.setDeclineListener(approval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabletApprovalRecyclerAdapter.this.listener.onDeclineClick((Approval) v.getTag());
            }
        });

        // item click
        holder.itemView.setTag(approval);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApprovalClick((Approval) v.getTag());
            }
        });
    }

    protected String getFormattedNumber(double value) {
        return numberFormat.format(value);
    }

    @Override
    public int getItemCount() {
        return approvals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ApprovalViewHolder, whatever
        // the view type.
        bindApproval(position, (ApprovalViewHolder) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_approval, parent, false);
        return new ApprovalViewHolder(view);
    }

    /**
     * The position must be within the list, and the list handed to setApprovals must support
     * removal, since that same list object is changed here. notifyItemRemoved animates just that
     * row instead of rebinding them all.
     */
    public void removeItemAtPosition(int position) {
        approvals.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row.
     */
    public void setApprovals(List<Approval> approvals, String url) {
        this.approvals = approvals;
        this.redirectUrl = url;
        notifyDataSetChanged();
    }
}
