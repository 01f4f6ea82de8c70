package com.ralrovio.android.view.attachment.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

/**
 * The view holder used by {@link AttachmentAdapter}
 */
class ReceiptViewHolder extends RecyclerView.ViewHolder {

  private ImageView deleteButton;
  private ImageView receiptImage;

  /**
   * Constructs a new instance of ReceiptViewHolder.
   *
   * @param itemView The item view.
   */
  ReceiptViewHolder(View itemView) {
    super(itemView);

    receiptImage = itemView.findViewById(R.id.receipt_iv);
    deleteButton = itemView.findViewById(R.id.delete_button_iv);

    ViewCompat.setTranslationZ(deleteButton, MetricsUtils.convertDpToPixel(10f));
    ViewCompat.setElevation(deleteButton, MetricsUtils.convertDpToPixel(10f));

  }

  /**
   * Gets the receipt image
   *
   * @return The receipt image.
   */
  ImageView getReceiptImage() {
    return receiptImage;
  }

  /**
   * Hides the delete button.
   */
  void hideDeleteButton() {
    deleteButton.setVisibility(View.GONE);
  }

  /**
   * Attach the given listener to the delete button
   *
   * @param position The position of the delete button in the adapter.
   * @param listener The onclick listener to be attached.
   */
  void setDeleteListener(int position, View.OnClickListener listener) {
    deleteButton.setTag(position);
    deleteButton.setOnClickListener(listener);
  }

  /**
   * Shows the delete button.
   */
  void showDeleteButton() {
    deleteButton.setVisibility(View.VISIBLE);
  }
}
