/*
 * Holds the title text of a group row; the adapter uses it for both GROUP and GROUP_NOT_AVAILABLE
 * types and sets the text in onBindViewHolder.
 */
package com.ralrovio.android.dashboards.settings.widgets.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.typefaced.RalrovioTextView;

class GroupViewHolder2 extends RecyclerView.ViewHolder {

    private RalrovioTextView groupNameView;

    GroupViewHolder2(View itemView) {
        super(itemView);

        groupNameView = (RalrovioTextView)itemView.findViewById(R.id.group_name);
    }

    void setGroupName(String name) {
        groupNameView.setText(name);
    }
}
