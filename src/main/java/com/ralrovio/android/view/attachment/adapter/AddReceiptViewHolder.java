package com.ralrovio.android.view.attachment.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

/**
 * An add icon to be used in conjunction with {@link AttachmentAdapter}.
 */
class AddReceiptViewHolder extends RecyclerView.ViewHolder {

  private ImageView addImageView;

  /**
   * Constructs a new instance of AddReceiptViewHolder.
   *
   * @param itemView The item view.
   */
  AddReceiptViewHolder(View itemView) {
    super(itemView);

    addImageView = itemView.findViewById(R.id.add_receipt_iv);
  }

  /**
   * Attaches the provided click listener to the add icon.
   *
   * @param onClickListener The on click listener.
   */
  void setAddClickListener(View.OnClickListener onClickListener) {
    addImageView.setOnClickListener(onClickListener);
  }
}
