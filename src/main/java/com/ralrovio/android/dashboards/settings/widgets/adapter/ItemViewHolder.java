/*
 * Holds one widget row: an active and an inactive name view overlaid on each other, a position
 * number and a drag handle. The adapter picks which name view shows and attaches the drag
 * listeners. The ItemTouchHelperViewHolder callbacks raise the row while it is dragged and lower
 * it afterwards.
 */
package com.ralrovio.android.dashboards.settings.widgets.adapter;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.settings.helper.ItemTouchHelperViewHolder;
import com.ralrovio.android.view.typefaced.RalrovioTextView;

class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    private final TextView activeNameView;
    private final TextView inactiveNameView;
    private final RalrovioTextView positionView;
    private final ImageView handleView;

    ItemViewHolder(View itemView) {
        super(itemView);

        int color = ContextCompat.getColor(itemView.getContext(), R.color.white);
        // Near-opaque white: the alpha is 255*0.95 = 242.25, truncated to 242.
        itemView.setBackgroundColor(ColorUtils.setAlphaComponent(color,(int)(255*0.95)));

        activeNameView = (TextView)itemView.findViewById(R.id.widget_name_act);
        inactiveNameView= (TextView)itemView.findViewById(R.id.widget_name_inact);
        positionView = (RalrovioTextView)itemView.findViewById(R.id.widget_position);
        handleView = (ImageView)itemView.findViewById(R.id.handle);
    }

    void setActiveName(String name) {
        activeNameView.setText(name);

        // INVISIBLE keeps the hidden view's space in the layout.
        inactiveNameView.setVisibility(View.INVISIBLE);
        activeNameView.setVisibility(View.VISIBLE);
    }

    void setInactiveName(String name) {
        inactiveNameView.setText(name);

        inactiveNameView.setVisibility(View.VISIBLE);
        activeNameView.setVisibility(View.INVISIBLE);
        // Inactive rows also hide the position number, and setActiveName does not show it again,
        // so visible rows need setPositionText afterwards.
        positionView.setVisibility(View.INVISIBLE);
    }

    void setPositionText(int position) {
        positionView.setText(String.valueOf(position));

        positionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClear() {
        // Lowers the elevation by the same 10 that onItemSelected added, so the two calls must
        // come in pairs or the elevation drifts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ViewCompat.setElevation(itemView, ViewCompat.getElevation(itemView) - 10f);
    }

    @Override
    public void onItemSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(itemView, ViewCompat.getElevation(itemView) + 10f);
            new View.DragShadowBuilder(itemView);
        }
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        // Touch is attached to the handle only, while the long press covers the whole row.
        handleView.setOnTouchListener(listener);
    }
}
