/*
 * Caches a row's title, status text and update button, found once by id; the updateButton view in
 * the layout must be an ImageButton or the constructor's cast throws.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivalia.move2.R;

public class ControllerViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView status;
    public ImageButton updateButton;

    public ControllerViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.mTitle);
        status = (TextView) itemView.findViewById(R.id.status);
        updateButton = (ImageButton) itemView.findViewById(R.id.updateButton);

    }
}
