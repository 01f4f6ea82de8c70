/*
 * Shows an approval's attached files as a list of rounded thumbnails and PDF tiles, each opening a
 * full-screen viewer when tapped. setApprovalImages supplies both the file links and a redirect
 * URL, and that setter must run before any row is bound. onBindViewHolder joins the two, with the
 * password substituted into the URL, to build each file's address. getItemViewType picks the row
 * kind from the link's ending, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder loads the thumbnail or tags the tile.
 */
package com.ralrovio.android.view.approval.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.model.objects.approve.ApprovalImage;
import com.ralrovio.android.model.objects.approve.ApprovalImages;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.ImageViewActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.picasso.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ApprovalImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int IMAGE_TYPE = 1;
    private static final int PDF_TYPE = 2;
    private List<ApprovalImage> approvalImages = new ArrayList<>();
    private Context context;
    private Picasso picasso;
    private Transformation transformation;
    private String redirectUrl;
    private String password;

    /**
     * The Picasso instance comes from a shared helper, and one rounded-corner transformation sized
     * at 6 dp, converted to pixels, is reused for every thumbnail.
     */
    public ApprovalImagesAdapter(Context context, String password) {
        this.context = context;
        this.password = password;
        this.picasso = OkHttpClientHelper.getSharedPicasso(context);
        transformation = new RoundedCornersTransformation((int) MetricsUtils.convertDpToPixel(6.0F), 0);
    }

    public List<ApprovalImage> getApprovalImages() {
        return approvalImages;
    }

    @Override
    public int getItemCount() {
        return approvalImages.size();
    }

    @Override
    public int getItemViewType(int position) {

        ApprovalImage approvalImage = approvalImages.get(position);
        // Case-insensitive suffix test: a link ending in "pdf" or "PDF" gives a PDF row, and
        // anything else, including a link with no extension, is shown as an image.
        if (approvalImage.getImageLink().toLowerCase().endsWith("pdf")) return PDF_TYPE;
        return IMAGE_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case IMAGE_TYPE:
                ReceiptImageViewHolder receiptImageViewHolder = (ReceiptImageViewHolder) holder;
                // The address is built by replacing every "#PASSWORD#" in the redirect URL with
                // the password and appending the link; for example, redirect "r/#PASSWORD#/",
                // password "p" and link "thumb_a.jpg" give "r/p/thumb_a.jpg".
                String imageSource = redirectUrl.replace("#PASSWORD#", password) + approvalImages.get(position).getImageLink();
                picasso.load(imageSource)
                        .transform(transformation)
                        .fit()
                        .centerCrop()
                        .into(receiptImageViewHolder.getReceiptImage());

                // The address is stored on the row so the click handler reads it back from the
                // clicked view.
                receiptImageViewHolder.itemView.setTag(imageSource);
                receiptImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        String path = (String)v.getTag();
                        // Removing every "thumb_" turns a thumbnail address into the full file's,
                        // so "r/p/thumb_a.jpg" opens "r/p/a.jpg".
                        path = path.replace("thumb_", "");
                        intent.putExtra("extra_image_path", path);
                        intent.putExtra("extra_path_type", PathType.PATH.name());
                        intent.putExtra("extra_file_type", FileType.IMAGE.name());
                        context.startActivity(intent);
                    }
                });
                break;

            case PDF_TYPE:
                ReceiptPdfViewHolder receiptPdfViewHolder = (ReceiptPdfViewHolder) holder;
                // PDF rows load no picture; they only carry the same kind of address for the
                // viewer, which is told the file is a PDF.
                String fileSource = redirectUrl.replace("#PASSWORD#", password) + approvalImages.get(position).getImageLink();
                receiptPdfViewHolder.itemView.setTag(fileSource);
                receiptPdfViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        String path = (String)v.getTag();
                        path = path.replace("thumb_", "");
                        intent.putExtra("extra_image_path", path);
                        intent.putExtra("extra_path_type", PathType.PATH.name());
                        intent.putExtra("extra_file_type", FileType.PDF.name());
                        context.startActivity(intent);
                    }
                });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case IMAGE_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.approval_receipt_item, null);
                return new ReceiptImageViewHolder(view);

            // The default branch serves PDF_TYPE and any other view type.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.receipt_pdf_item, null);
                return new ReceiptPdfViewHolder(view);
        }
    }

    /**
     * Replaces the rows with the links from getImage() and keeps the redirect URL for building
     * addresses, then redraws every row.
     */
    public void setApprovalImages(ApprovalImages approvalImages) {
        this.approvalImages = approvalImages.getImage();
        redirectUrl = approvalImages.getRedirectUrl();
        notifyDataSetChanged();
    }
}
