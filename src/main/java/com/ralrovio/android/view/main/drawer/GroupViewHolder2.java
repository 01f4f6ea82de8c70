/*
 * Holds a drawer group row's name and icon views, found once at construction, so DrawerAdapter's
 * bind step only sets text, an icon resource and an active or inactive text colour.
 */
package com.ralrovio.android.view.main.drawer;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;

class GroupViewHolder2 extends RecyclerView.ViewHolder {

    private TextView groupNameView;
    private ImageView groupIconView;

    GroupViewHolder2(final View itemView) {
        super(itemView);

        groupNameView = itemView.findViewById(R.id.group_name);
        groupIconView = itemView.findViewById(R.id.group_icon);
    }

    public void setActive(boolean active) {

        // Only the name shows the active state: black when active, light gray otherwise, while the
        // icon stays unchanged.
        groupNameView.setTextColor(active ? Color.BLACK : Color.LTGRAY);
    }

    void setIcon(int drawable) {
        groupIconView.setImageResource(drawable);
    }

    void setGroupName(String name) {
        groupNameView.setText(name);
    }
}
