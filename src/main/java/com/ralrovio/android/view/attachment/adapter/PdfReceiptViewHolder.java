package com.ralrovio.android.view.attachment.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

/**
 * The view holder used by {@link AttachmentAdapter}
 */
class PdfReceiptViewHolder extends RecyclerView.ViewHolder {

  private ImageView deleteButton;
  private ImageView pdfReceiptImage;

  /**
   * Constructs a new instance of PdfReceiptViewHolder.
   *
   * @param itemView The item view.
   */
  PdfReceiptViewHolder(View itemView) {
    super(itemView);

    pdfReceiptImage = itemView.findViewById(R.id.pdf_receipt_iv);
    deleteButton = itemView.findViewById(R.id.delete_button_iv);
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
   * @param listener The on-click listener to be attached.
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
