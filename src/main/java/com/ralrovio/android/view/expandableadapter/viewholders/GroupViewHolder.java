/*
 * Group row holder for an expandable RecyclerView list: the whole row view is its own click
 * listener and forwards each click, with the row's adapter position, to the group-click listener
 * if one was set.
 */
package com.ralrovio.android.view.expandableadapter.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.view.expandableadapter.listeners.OnGroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * expand and collapse do nothing here; subclasses can override them to reflect the group's
     * state.
     */
    public void expand() {

    }

    public void collapse() {

    }
}
