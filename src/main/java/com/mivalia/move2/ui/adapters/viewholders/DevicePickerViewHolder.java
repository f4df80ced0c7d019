/*
 * Caches a device picker row's icon, name and selection image, looked up once by id; it reads the
 * same three ids as AreaPickerViewHolder.
 */
package com.mivalia.move2.ui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.R;

public class DevicePickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView deviceName;
    public ImageView selectedImage;

    public DevicePickerViewHolder(View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(R.id.icon);
        deviceName = (TextView) itemView.findViewById(R.id.name);
        selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
    }
}
