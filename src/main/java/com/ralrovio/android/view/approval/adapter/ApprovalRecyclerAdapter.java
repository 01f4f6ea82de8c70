/*
 * Shows a list of approvals as rows and routes taps to an OnApprovalClickListener. The list can be
 * replaced, appended to, cleared or shortened by one position, and each change is followed by the
 * matching RecyclerView notification. bindApproval fills an ApprovalItemViewHolder from one
 * Approval and wires four taps: approve, decline, the whole row, and the attachments area. The
 * attachments tap opens an image viewer using the redirect URL given to the two-argument
 * setApprovals.
 */
package com.ralrovio.android.view.approval.adapter;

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

public class ApprovalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Approval> approvals = new ArrayList<>();
    private Context context;
    private DecimalFormat decimalFormat;
    private OnApprovalClickListener listener;
    private String redirectUrl;

    public ApprovalRecyclerAdapter(Context context, OnApprovalClickListener listener) {
        this.context = context;
        this.listener = listener;

        // Amounts always show exactly two decimals with the locale's decimal sign and no thousands
        // grouping, so 1234.5 becomes "1234.50", or "1234,50" where the comma is the decimal sign.
        decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setGroupingUsed(false);
    }

    private void bindApproval(int position, ApprovalItemViewHolder holder) {

        final Approval item = approvals.get(position);
        holder.setDate(item.getDate());
        holder.setType(item.getTransName());
        // The violation marker is shown only when the flag equals 1; any other value hides it.
        holder.setViolationVisibility(item.getShowViolation() == 1 ? View.VISIBLE : View.GONE);
        holder.setName(item.getEmplName());
        holder.setValue(getFormattedNumber(item.getValue()));
        holder.setProject(item.getHeading());
        // Falls back to the unit when no currency is set.
        holder.setCurrency(item.getCurrency() != null ? item.getCurrency() : item.getUnit());
        // Null or empty descriptions are written as empty strings, which also clears any text left
        // from a recycled row.
        holder.setDescription1(!TextUtils.isEmpty(item.getDescription1()) ? item.getDescription1() : "");
        holder.setDescription2(!TextUtils.isEmpty(item.getDescription2()) ? item.getDescription2() : "");
        // A null or empty image list hides the attachments area; otherwise the row shows the
        // count, and a tap opens the viewer with a copy of the list passed as a string array
        // extra.
        if (item.getImages() == null || item.getImages().size() == 0) {
            holder.setImagesVisibility(View.GONE);
        } else {
            holder.setImageCount(item.getImages().size());
            holder.setImagesVisibility(View.VISIBLE);
            holder.setImagesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagesViewerActivity.class);
                    intent.putExtra("extra_path_type", PathType.PATH.name());
                    intent.putStringArrayListExtra("extra_images", new ArrayList<>(item.getImages()));
                    intent.putExtra("extra_redirected_url", redirectUrl);
                    context.startActivity(intent);
                }
            });
        }
        // Approve, decline and row taps read the Approval back from the tag set on the tapped view
        // and pass it to the listener.
        holder.setApproveListener(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApproveClick((Approval)v.getTag());
            }
        });
        holder.setDeclineListener(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeclineClick((Approval)v.getTag());
            }
        });

        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApprovalClick((Approval)v.getTag());
            }
        });
    }

    /**
     * Appends to the current list, which after setApprovals is the caller's own list object.
     */
    public void addApprovals(List<Approval> approvals) {
        this.approvals.addAll(approvals);
        notifyDataSetChanged();
    }

    public void clearActionItems() {
        approvals.clear();
        notifyDataSetChanged();
    }

    public List<Approval> getApprovals() {
        return approvals;
    }

    protected String getFormattedNumber(double value) {
        return decimalFormat.format(value);
    }

    @Override
    public int getItemCount() {
        return approvals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindApproval(position, (ApprovalItemViewHolder) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_approval, parent, false);
        return new ApprovalItemViewHolder(view);
    }

    /**
     * notifyItemRemoved animates only that row; position must be within the list or remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItemAtPosition(int position) {
        approvals.remove(position);
        notifyItemRemoved(position);
    }

    public void setApprovals(List<Approval> approvals, String redirectUrl) {
        this.approvals = approvals;
        this.redirectUrl = redirectUrl;
        notifyDataSetChanged();
    }

    /**
     * Keeps the previous redirect URL, which stays null if the two-argument form was never called.
     */
    public void setApprovals(List<Approval> approvals) {
        this.approvals = approvals;
        notifyDataSetChanged();
    }

}
