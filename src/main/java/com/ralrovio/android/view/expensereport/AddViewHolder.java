package com.ralrovio.android.view.expensereport;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

/**
 * Holds the "add" row at the end of an enclosure list; the adapter sets its text and click.
 */
public class AddViewHolder extends RecyclerView.ViewHolder {
    private TextView itemText;

    public AddViewHolder(View itemView) {
        super(itemView);
        itemText = itemView.findViewById(R.id.item_text);
    }

    public void setItemText(String text) {
        itemText.setText(text);
    }
}
