/*
 * Wraps a header view with no cached children; adapters use only its itemView.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DeviceDetailsHeaderViewHolder extends RecyclerView.ViewHolder {
    public DeviceDetailsHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
