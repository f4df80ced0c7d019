/*
 * Caches the name text, selection image and icon of one picker row, found once by id in the
 * constructor, so an adapter's bind step can reuse them without repeated lookups.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

public class AreaPickerViewHolder extends RecyclerView.ViewHolder {
    public TextView areaName;
    public ImageView selectedImage, iconImage;

    public AreaPickerViewHolder(View itemView) {
        super(itemView);
        areaName = (TextView) itemView.findViewById(R.id.name);
        selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
        iconImage = (ImageView) itemView.findViewById(R.id.icon);
    }
}
