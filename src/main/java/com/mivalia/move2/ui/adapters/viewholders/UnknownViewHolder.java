/*
 * Caches a row's icon, settings button, name and value text; it reads the same icon, bt_settings
 * and name ids as the other device holders.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

public class UnknownViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageButton settings;
    public TextView deviceName;
    public TextView value;

    public UnknownViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);

        settings = (ImageButton) itemView.findViewById(R.id.bt_settings);
        // Same one-time grey tint; a missing settings view fails here rather than at bind time.
        settings.setColorFilter(itemView.getContext().getResources().getColor(R.color.secondary_icon_grey));
        deviceName = (TextView) itemView.findViewById(R.id.name);
        value = (TextView) itemView.findViewById(R.id.value);
    }
}
