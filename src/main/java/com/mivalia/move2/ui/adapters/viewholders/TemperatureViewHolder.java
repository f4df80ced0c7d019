/*
 * Caches a temperature row's icon, settings button, name and temperature text, each looked up once
 * by id when the holder is created.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

public class TemperatureViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageButton settings;
    public TextView deviceName;
    public TextView temperature;


    public TemperatureViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);

        settings = (ImageButton) itemView.findViewById(R.id.bt_settings);
        // The grey tint is set here once, not per bind, and stays on the button while the holder
        // is recycled for other items.
        settings.setColorFilter(itemView.getContext().getResources().getColor(R.color.secondary_icon_grey));

        deviceName = (TextView) itemView.findViewById(R.id.name);
        temperature = (TextView) itemView.findViewById(R.id.temperature);
    }
}
