/*
 * Holds an inflated progress row for reuse by the RecyclerView and adds no fields or binding.
 */
package com.ralrovio.android.view.search.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ProgressViewHolder extends RecyclerView.ViewHolder {
    ProgressViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
