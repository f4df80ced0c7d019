/*
 * Caches a place row's container layouts, settings button, name, image and subtitle, found once by
 * id at construction.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalia.move2.R;

public class PlaceViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout view;
    public RelativeLayout icon;
    /**
     * icon and check are RelativeLayouts rather than images, so the binder works with their
     * containers, for example to show or hide them.
     */
    public RelativeLayout check;
    public ImageButton settings;
    public TextView name;
    public ImageView placeImage;
    public TextView subtitle;

    public PlaceViewHolder(View itemView) {
        super(itemView);

        view = (RelativeLayout) itemView.findViewById(R.id.view);

        icon = (RelativeLayout) itemView.findViewById(R.id.icon);
        check = (RelativeLayout) itemView.findViewById(R.id.check);

        settings = (ImageButton) itemView.findViewById(R.id.bt_settings);
        // Applies the grey tint once per holder; throws NullPointerException if the layout lacks
        // bt_settings.
        settings.setColorFilter(itemView.getContext().getResources().getColor(R.color.secondary_icon_grey));

        name = (TextView) itemView.findViewById(R.id.name);
        placeImage = (ImageView) itemView.findViewById(R.id.place_image);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
    }
}
