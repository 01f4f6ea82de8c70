/*
 * Holds an inflated divider row for reuse by the RecyclerView and adds no fields or binding.
 */
package com.ralrovio.android.view.search.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class DividerViewHolder extends RecyclerView.ViewHolder {
    DividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
