/*
 * Lists scan results in a BaseAdapter, keeping only devices whose appearance is the controller
 * type. Each row shows the uuid, a short appearance name, an icon and the signal strength.
 * setHashSelected records which row is highlighted by uuid hash and sends pre-association
 * attention calls through Association: an off call for the previous hash, then an on call for the
 * new one. getView compares each row's uuid hash with that stored value to choose the highlight
 * colors.
 */
package com.mivalia.move2.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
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
import com.mivalia.move2.data.model.devices.ScanDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoveredControllerAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    private Context mContext;

    /**
     * Starts as an empty list, so getCount and getView work before the first update.
     */
    List<ScanDevice> mDiscoveredDevices = Collections.emptyList();
    /**
     * -1 means no row is highlighted yet.
     */
    private int mHashSelected = -1;

    @Override
    public int getCount() {
        return mDiscoveredDevices.size();
    }

    public DiscoveredControllerAdapter(Activity a){
        activity = a;
        mContext = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateDevices(ArrayList<ScanDevice> devices)
    {
        // A null argument keeps the current list but still triggers a redraw.
        if (devices != null) {
            ArrayList<ScanDevice> filteredDevices = new ArrayList<>();

            for (ScanDevice device: devices){
              // Devices with no appearance are dropped along with every non-controller type.
              if(device.appearance != null && device.appearance.getAppearanceType() == AppearanceDevice.CONTROLLER_APPEARANCE)
                  filteredDevices.add(device);
            }
            mDiscoveredDevices = filteredDevices;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ScanDevice getItem(int position) {
        return mDiscoveredDevices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;

        // Reuses the recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null)
            layout = inflater.inflate(R.layout.adapter_device_discovered, null);

        final TextView titleLabel = (TextView) layout.findViewById(R.id.mTitle);
        final TextView subtitleLabel = (TextView) layout.findViewById(R.id.subtitle);
        final TextView distanceLabel = (TextView) layout.findViewById(R.id.distance);
        ImageView deviceIcon = (ImageView) layout.findViewById(R.id.icon);

        final ScanDevice scan_device = mDiscoveredDevices.get(position);

        if (scan_device.appearance != null) {
            subtitleLabel.setText(scan_device.appearance.getShortName());

            if(scan_device.appearance.getAppearanceType() == com.mivalia.move2.data.model.devices.AppearanceDevice.LIGHT_APPEARANCE) {
                deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_light_36dp));
            } else if (scan_device.appearance.getAppearanceType() == com.mivalia.move2.data.model.devices.AppearanceDevice.HEATER_APPEARANCE
                    || scan_device.appearance.getAppearanceType() == com.mivalia.move2.data.model.devices.AppearanceDevice.SENSOR_APPEARANCE) {
                deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heating_temperature_36dp));
            } else if (scan_device.appearance.getAppearanceType() == com.mivalia.move2.data.model.devices.AppearanceDevice.CONTROLLER_APPEARANCE){
                deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_controller_24dp));
            } else {
                deviceIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_warning_36dp, null));
            }
        }
        else {
            subtitleLabel.setText(activity.getString(R.string.unknown_device));
            deviceIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_warning_36dp, null));
        }

        titleLabel.setText(scan_device.uuid +"");
        // An rssi of 0 is treated as no reading, and the distance label is left as it already is.
        if (scan_device.rssi != 0)
            distanceLabel.setText(scan_device.rssi + activity.getString(R.string.decibel_milliwatts));

        // Highlighting depends only on the stored hash, so rows refresh only when the list is next
        // redrawn.
        if(scan_device.getUuidHash() == mHashSelected) {
            deviceIcon.setColorFilter(activity.getResources().getColor(R.color.ripple_tile_led_on), PorterDuff.Mode.SRC_IN);
            subtitleLabel.setTextColor(activity.getResources().getColor(R.color.ripple_tile_led_on));
        }
        else {
            deviceIcon.setColorFilter(activity.getResources().getColor(R.color.secondary_icon_grey), PorterDuff.Mode.SRC_IN);
            subtitleLabel.setTextColor(Color.BLACK);
        }

        return layout;
    }

    public void setHashSelected(int hash) {
        // A hash of 0 skips both calls but is still stored, which clears the highlight without
        // sending anything.
        if(hash != 0)// to disable previous
            sendPreassociationEvent(mHashSelected, false);

        mHashSelected = hash;

        if(hash != 0) // to enable current
            sendPreassociationEvent(mHashSelected, true);
    }

    private void sendPreassociationEvent(int hash, boolean enable) {
        // This checks the field, not the argument. Because the field is assigned between the two
        // calls in setHashSelected, the off call tests the old selection and the on call tests the
        // new one.
        if (this.mHashSelected == Constants.INVALID_VALUE)
            return;
        // Passes the hash, the on/off flag and the number 5000 to the association API.
        Association.attentionPreAssociation(hash, enable, 5000);
    }

}
