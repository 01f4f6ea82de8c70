/*
 * Holds a receipt thumbnail row, giving the adapter the image view to load into while keeping the
 * delete button hidden.
 */
package com.ralrovio.android.view.approval.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

class ReceiptImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView receiptImage;
    private ImageView deleteButton;

    ReceiptImageViewHolder(View itemView) {
        super(itemView);
        receiptImage = itemView.findViewById(R.id.receipt_iv);
        deleteButton = itemView.findViewById(R.id.delete_button_iv);
        // The delete button is raised 10 dp, converted to pixels, above the thumbnail through both
        // translation Z and elevation, and is then hidden.
        ViewCompat.setTranslationZ(deleteButton, MetricsUtils.convertDpToPixel(10));
        ViewCompat.setElevation(deleteButton, MetricsUtils.convertDpToPixel(10));
        deleteButton.setVisibility(View.GONE);
    }

    ImageView getReceiptImage() {
        return receiptImage;
    }
}
