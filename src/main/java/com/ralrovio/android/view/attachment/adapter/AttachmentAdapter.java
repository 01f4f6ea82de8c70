/*
 * Backs a RecyclerView of attachments, each either an image loaded through Picasso with rounded
 * corners or a PDF tile, optionally followed by a single add tile. setBitmapsPath replaces the
 * list and the editable flag. That flag drives getItemCount, which appends the add tile, and
 * binding, which shows or hides delete buttons. Tapping an attachment opens ImageViewActivity with
 * its path, path type and file type as extras. Tapping delete removes the attachment, redraws the
 * list and notifies the listener. Remote image URLs need the password from setUserPassword before
 * they bind.
 */
package com.ralrovio.android.view.attachment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.view.camera.details.CaptureImage;
import com.ralrovio.android.view.camera.details.FileType;
import com.ralrovio.android.view.camera.details.ImageViewActivity;
import com.ralrovio.android.view.camera.details.PathType;
import com.ralrovio.android.view.picasso.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing image and PDF attachments, optionally followed by an add item.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Callbacks raised when the add tile is tapped and after an attachment has been removed from the
   * list.
   */
  public interface CapturesAdapterActionListener {

    void onAddButtonClickListener();

    void onRemoveButtonClickListener();
  }

  /**
   * View type codes returned by getItemViewType and mapped back to holder classes in
   * onCreateViewHolder.
   */
  private static final int RECEIPT_ITEM = 1;
  private static final int ADD_RECEIPT_ITEM = 2;
  private static final int PDF_RECEIPT_ITEM = 3;

  private Context context;
  private CapturesAdapterActionListener actionListener;
  private List<CaptureImage> captureImages = new ArrayList<>();

  private Transformation roundedCornersTransformation;
  private Picasso picasso;

  /**
   * If false the attachments cannot be added or removed.
   */
  private boolean addButtonEnabled;

  /**
   * Substituted into remote image URLs at bind time, and returned unchanged by getUserPassword.
   */
  private String userPassword;

  /**
   * Constructs a new instance of AttachmentAdapter.
   *
   * @param context        Any context.
   * @param actionListener The listener used to notify on add/remove button click.
   */
  public AttachmentAdapter(Context context, CapturesAdapterActionListener actionListener) {
    this.context = context;
    this.actionListener = actionListener;
    this.picasso = OkHttpClientHelper.getSharedPicasso(context);

    this.picasso.setLoggingEnabled(false);
    // Corner radius is 6 dp converted to pixels, so corners look the same across screen densities.
    this.roundedCornersTransformation =
        new RoundedCornersTransformation(
            (int) MetricsUtils.convertDpToPixel(6.0F),
            0);
  }

  /**
   * Indicates the mode this adapter operates in.
   *
   * @return true when users should not be allowed to add/remove images.
   */
  private boolean isReadOnly() {
    return !addButtonEnabled;
  }

  @Override
  public int getItemCount() {

    // at most 5 attachments; the add item is shown only below that
    if (addButtonEnabled && captureImages.size() < 5) {
      return captureImages.size() + 1;
    } else {
      return captureImages.size();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Any position past the end of the list is the add tile; within the list, the file type
    // chooses the PDF or image layout.
    if (position < captureImages.size()) {
      return captureImages.get(position).getFileType() == FileType.PDF ? PDF_RECEIPT_ITEM : RECEIPT_ITEM;
    } else {
      return ADD_RECEIPT_ITEM;
    }
  }

  public String getUserPassword() {
    return userPassword;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // Switching on the holder's own view type keeps each cast below matched to the holder built in
    // onCreateViewHolder.
    switch (holder.getItemViewType()) {
      case RECEIPT_ITEM:
        final CaptureImage captureImage = captureImages.get(position);
        final String filePath = captureImage.getImageUrl();
        final ReceiptViewHolder receiptViewHolder = (ReceiptViewHolder) holder;
        // The attachment is stored as the view's tag so the click handler reads it from the view
        // it was last bound to, not from a captured position.
        receiptViewHolder.itemView.setTag(captureImage);

        // open image viewer
        receiptViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(context, ImageViewActivity.class);

            CaptureImage image = (CaptureImage) view.getTag();

            String imagePath = image.getImageUrl();
            PathType pathType = image.getPathType();

            // For remote paths every "thumb_" occurrence is removed, so a path like x/thumb_a.jpg
            // becomes x/a.jpg and the viewer gets the full file; local paths pass unchanged.
            intent.putExtra(
                "extra_image_path",
                (pathType == PathType.PATH) ? imagePath.replace("thumb_", "") : imagePath);
            intent.putExtra("extra_path_type", pathType.name());
            intent.putExtra("extra_file_type", image.getFileType().name());

            context.startActivity(intent);
          }
        });

        RequestCreator requestCreator;
        if (captureImage.getPathType() == PathType.PATH) {
          // Remote image: the URL carries a password placeholder.
          String imageUrlString = filePath.replace("#PASSWORD#", userPassword);

          requestCreator = picasso.load(imageUrlString);
        } else {
          // Local image file.
          File selectedImage = new File(filePath);

          requestCreator = picasso.load(selectedImage);
        }

        // fit and centerCrop size the image to fill the holder's ImageView, cropping any overflow,
        // and the rounded corners are drawn on the result.
        requestCreator.transform(roundedCornersTransformation)//
                      .fit()//
                      .centerCrop()
                      .into(receiptViewHolder.getReceiptImage());

        if (isReadOnly()) {
          receiptViewHolder.hideDeleteButton();
        } else {
          receiptViewHolder.showDeleteButton();
          // The position becomes the delete button's tag; casting it to int in the handler makes
          // List.remove use the index overload rather than remove(Object).
          receiptViewHolder.setDeleteListener(position, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              captureImages.remove((int) view.getTag());
              // A full refresh rebinds every holder, so the remaining delete buttons get their new
              // indexes after the list shifts down.
              AttachmentAdapter.this.notifyDataSetChanged();
              actionListener.onRemoveButtonClickListener();
            }
          });
        }
        break;
      case ADD_RECEIPT_ITEM:
        AddReceiptViewHolder addReceiptViewHolder = (AddReceiptViewHolder) holder;

        // The listener is attached only in editable mode; getItemCount already leaves this tile
        // out otherwise.
        if (addButtonEnabled) {
          addReceiptViewHolder.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              actionListener.onAddButtonClickListener();
            }
          });
        }
        break;
      case PDF_RECEIPT_ITEM:
        final CaptureImage pdfImage = captureImages.get(position);
        PdfReceiptViewHolder pdfReceiptViewHolder = (PdfReceiptViewHolder) holder;
        pdfReceiptViewHolder.itemView.setTag(pdfImage);
        pdfReceiptViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            CaptureImage image = (CaptureImage) view.getTag();

            String imagePath = image.getImageUrl();
            FileType fileType = image.getFileType();

            // This view type is only created for PDF files, so the check passes for any attachment
            // bound here.
            if (fileType == FileType.PDF) {
              Intent intent = new Intent(context, ImageViewActivity.class);
              PathType pathType = image.getPathType();
              intent.putExtra(
                  "extra_image_path",
                  (pathType == PathType.PATH) ? imagePath.replace("thumb_", "") : imagePath);
              intent.putExtra("extra_path_type", pathType.name());
              intent.putExtra("extra_file_type", image.getFileType().name());
              context.startActivity(intent);
            }
          }
        });

        if (isReadOnly()) {
          pdfReceiptViewHolder.hideDeleteButton();
        } else {
          pdfReceiptViewHolder.showDeleteButton();
          // Delete behaves as for images: index tag, removal by index, full refresh, then the
          // listener call.
          pdfReceiptViewHolder.setDeleteListener(position, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              captureImages.remove((int) view.getTag());
              AttachmentAdapter.this.notifyDataSetChanged();
              actionListener.onRemoveButtonClickListener();
            }
          });
        }

    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
    // Any view type other than the two attachment types falls through to the add tile layout.
    if (viewType == RECEIPT_ITEM) {
      View view =
          LayoutInflater.from(context)
                        .inflate(R.layout.receipt_item_attach, parent, false);
      return new ReceiptViewHolder(view);
    } else if (viewType == PDF_RECEIPT_ITEM) {
      View view =
              LayoutInflater.from(context)
                      .inflate(R.layout.pdf_receipt_item, parent, false);
      return new PdfReceiptViewHolder(view);
    } else {
      View view =
          LayoutInflater.from(context)
                        .inflate(R.layout.add_receipt_item_attach, parent, false);
      return new AddReceiptViewHolder(view);
    }
  }

  /**
   * Displays the given images
   *
   * @param capturedImages The images to display.
   * @param read_only      True when images may be added and removed; a delete button is then
   *                       displayed on each image.
   */
  public void setBitmapsPath(List<CaptureImage> capturedImages, boolean read_only) {
    // True here enables the add tile and the delete buttons; false makes the adapter read-only.
    this.addButtonEnabled = read_only;
    // The list is kept by reference, not copied, so deletions made through this adapter also
    // change the caller's list.
    captureImages = capturedImages;
    notifyDataSetChanged();
  }

  public void setUserPassword(String password) {
    userPassword = password;
  }

}
