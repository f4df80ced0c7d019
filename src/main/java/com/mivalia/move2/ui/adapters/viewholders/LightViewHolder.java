/*
 * Caches a light row's icon, settings button, color swatch, name and color text, each found once
 * by id.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

public class LightViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageButton settings;
    public ImageView colorSample;
    public TextView deviceName;
    public TextView color;

    public LightViewHolder(View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.icon);

        settings = (ImageButton) itemView.findViewById(R.id.bt_settings);
        // Tints the settings button with the secondary grey color once at creation, so binding
        // need not redo it; a missing bt_settings id makes this line throw NullPointerException.
        settings.setColorFilter(itemView.getContext().getResources().getColor(R.color.secondary_icon_grey));

        colorSample = (ImageView) itemView.findViewById(R.id.colorSample);

        deviceName = (TextView) itemView.findViewById(R.id.name);
        color = (TextView) itemView.findViewById(R.id.color);
    }
}
