/*
 * Caches one area row's title, subtitle and four layout containers, looked up by id once when the
 * holder is created so binding can reuse them.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalia.move2.R;

public class AreaViewHolder extends RecyclerView.ViewHolder {
    public TextView areaName;
    public TextView areaSubName;
    public LinearLayout areaSettings;
    public LinearLayout areaOpen;
    public LinearLayout areaPreset;
    public LinearLayout areaClose;

    public AreaViewHolder(View itemView) {
        super(itemView);
        areaName = (TextView) itemView.findViewById(R.id.area_name);
        areaSubName = (TextView) itemView.findViewById(R.id.area_subname);
        // The four action areas are plain LinearLayouts, so whoever binds the row must attach any
        // click handling to these containers.
        areaSettings = (LinearLayout) itemView.findViewById(R.id.area_settings_but);
        areaOpen = (LinearLayout) itemView.findViewById(R.id.area_open_but);
        areaPreset = (LinearLayout) itemView.findViewById(R.id.area_preset_but);
        areaClose = (LinearLayout) itemView.findViewById(R.id.area_close_but);

    }
}
