/*
 * Holds the single name view of a drawer item row, found once, whose text and colour DrawerAdapter
 * sets on each bind.
 */
package com.ralrovio.android.view.main.drawer;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class ItemViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;

    ItemViewHolder(final View itemView) {
        super(itemView);

        // Looks up R.id.group_name, the same id the group holder uses, so the item layout must
        // contain a view with that id.
        nameView = itemView.findViewById(R.id.group_name);
    }

    public void setActive(boolean active) {

        nameView.setTextColor(active ? Color.BLACK : Color.LTGRAY);
    }

    void setName(String name) {
        nameView.setText(name);
    }
}
