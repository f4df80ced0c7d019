/*
 * List adapter for scan results: updateDevices replaces the backing list with a copy and redraws,
 * and getView builds each row from a ScanDevice's appearance, name, uuid and signal strength.
 * setHashSelected moves the highlight and switches the devices' attention signal. Rows match the
 * selection by uuid hash, so the highlight follows the device across list refreshes.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.data.model.devices.AppearanceDevice;
import com.mivalia.move2.data.model.devices.MoveDeviceConstants;
import com.mivalia.move2.data.model.devices.ScanDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the devices found by scanning, highlighting the one whose uuid hash is selected. The host
 * has already dropped gateways and controllers.
 */
public class DiscoveredDevicesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an immutable empty list, so getCount is 0 before the first update; the adapter
     * reads only its own copy, so later changes to the caller's list do not show until the next
     * update.
     */
    List<ScanDevice> mDiscoveredDevices = Collections.emptyList();
    /**
     * Both INVALID_VALUE (the initial value) and 0 (a cleared selection) count as no previous
     * device in setHashSelected.
     */
    private int mHashSelected = Constants.INVALID_VALUE;

    public DiscoveredDevicesAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list keeps the previous devices and only refreshes the view.
     */
    public void updateDevices(ArrayList<ScanDevice> devices) {
        if (devices != null)
            mDiscoveredDevices = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDiscoveredDevices.size();
    }

    @Override
    public ScanDevice getItem(int position) {
        return mDiscoveredDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; icon, tint, texts and colours are all set
        // below, so nothing from a previous device remains.
        View layout = convertView != null ? convertView : mInflater.inflate(R.layout.adapter_device_discovered, parent, false);
        TextView titleLabel = (TextView) layout.findViewById(R.id.mTitle);
        TextView subtitleLabel = (TextView) layout.findViewById(R.id.subtitle);
        TextView distanceLabel = (TextView) layout.findViewById(R.id.distance);
        ImageView deviceIcon = (ImageView) layout.findViewById(R.id.icon);
        ScanDevice scanDevice = mDiscoveredDevices.get(position);

        // Appearances not matched below keep the warning icon.
        int icon = R.drawable.ic_warning_36dp;
        switch (scanDevice.getAppearance()) {
            case AppearanceDevice.LIGHT_APPEARANCE:
                icon = R.drawable.ic_light_36dp;
                break;
            case AppearanceDevice.HEATER_APPEARANCE:
            case AppearanceDevice.SENSOR_APPEARANCE:
                icon = R.drawable.ic_heating_temperature_36dp;
                break;
            case MoveDeviceConstants.MOVE_1_APPEARANCE:
            case MoveDeviceConstants.MOVE_2_APPEARANCE:
                icon = R.drawable.ic_unit_24dp;
                break;
        }
        deviceIcon.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
        subtitleLabel.setText(scanDevice.hasAppearance() ? scanDevice.getName() : mContext.getString(R.string.unknown_device));
        titleLabel.setText(scanDevice.uuid);
        // An rssi of 0 leaves the distance blank; otherwise, for example, -67 is shown as -67
        // followed by the decibel-milliwatt unit string.
        distanceLabel.setText(scanDevice.rssi != 0 ? scanDevice.rssi + mContext.getString(R.string.decibel_milliwatts) : "");

        // The selected row gets the ripple_tile_led_on colour for both icon and subtitle; other
        // rows get a grey icon and a black subtitle.
        int color = scanDevice.getUuidHash() == mHashSelected ? ContextCompat.getColor(mContext, R.color.ripple_tile_led_on) : Color.BLACK;
        deviceIcon.setColorFilter(scanDevice.getUuidHash() == mHashSelected ? color : ContextCompat.getColor(mContext, R.color.secondary_icon_grey), PorterDuff.Mode.SRC_IN);
        subtitleLabel.setTextColor(color);
        return layout;
    }

    /**
     * 0 clears the selection. Otherwise the previously selected device stops and the new one
     * starts its attention signal before association.
     */
    public void setHashSelected(int hash) {
        // The old device is told to stop only when a new, non-zero hash arrives and a real one was
        // selected before; with hash 0, no attention call is made at all.
        if (hash != 0 && mHashSelected != Constants.INVALID_VALUE && mHashSelected != 0)
            Association.attentionPreAssociation(mHashSelected, false, 5000);
        mHashSelected = hash;
        if (hash != 0)
            Association.attentionPreAssociation(hash, true, 5000);
    }
}
