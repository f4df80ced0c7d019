/*
 * Lists devices and lets the user pick exactly one, kept as a single database id that
 * getSelectedDevice returns. A tap calls enableEvent(0, true) on the EventsInterface, stores the
 * tapped device's id and rebinds every row, so only the matching row is highlighted. Without an
 * interface the list is read-only. Copying, icon choice and the animateTo reconciliation work as
 * in the multi-select device picker.
 */
package com.mivalia.move2.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.LightDevice;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.data.model.devices.TemperatureDevice;
import com.mivalia.move2.ui.adapters.viewholders.DevicePickerViewHolder;
import com.mivalia.move2.ui.interfaces.EventsInterface;

import java.util.ArrayList;
import java.util.List;

public class EventMasterDevicePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Device> mDevices;
    /**
     * Id of the chosen device; it starts as the constructor's deviceId, and if no device has that
     * id no row is highlighted.
     */
    private int mSelectedDevice;
    /**
     * Static, so each new instance replaces the inflater that all instances share with one taken
     * from its own context.
     */
    private static LayoutInflater mInflater;
    private Context mContext;

    /**
     * May be null; null makes the picker read-only and skips the empty-view report in setData.
     */
    private EventsInterface mInterface;


    public EventMasterDevicePickerAdapter(List<Device> list, int deviceId, Context c, EventsInterface eventsInterface) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInterface = eventsInterface;
        mSelectedDevice = deviceId;
        setData(list);
    }

    public void setData(List<Device> list) {

        // Copied so the list-changing methods work on the adapter's own list.
        mDevices = new ArrayList<>(list);
        if (mInterface != null)
            mInterface.showEmptyView(mDevices.isEmpty());
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (mContext == null)
            mContext = parent.getContext();

        View view = mInflater.inflate(R.layout.adapter_device_picker_row, parent, false);
        return new DevicePickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Device deviceInfo = mDevices.get(position);
        final DevicePickerViewHolder viewHolder = (DevicePickerViewHolder) holder;
        viewHolder.deviceName.setText(deviceInfo.getName());

        // Exact-class check: subclasses of the three device types fall through to the warning
        // icon.
        if (deviceInfo.getClass() == LightDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_light_36dp);
        }else if (deviceInfo.getClass() == TemperatureDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_heating_temperature_36dp);
        } else if (deviceInfo.getClass()== MoveDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_unit_24dp);
        } else {
            viewHolder.iconImage.setImageResource(R.drawable.ic_warning_36dp);
        }

        if (mInterface == null) {
            viewHolder.selectedImage.setVisibility(View.GONE);

        } else {

            // Only the row whose database id equals the stored id is tinted orange; every other
            // row is reset to white and its mark hidden, which also clears recycled state.
            if (mSelectedDevice == deviceInfo.getDatabaseId()) {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
                viewHolder.selectedImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
                viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
                viewHolder.iconImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
            } else {
                viewHolder.selectedImage.setVisibility(View.GONE);
                viewHolder.selectedImage.setColorFilter(Color.WHITE);
                viewHolder.deviceName.setTextColor(Color.WHITE);
                viewHolder.iconImage.setColorFilter(Color.WHITE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The interface call happens before the selection changes, and tapping the row
                    // that is already selected still makes it.
                    mInterface.enableEvent(0, true);
                    mSelectedDevice = deviceInfo.getDatabaseId();
                    // A full rebind is needed to clear the highlight on the previously selected
                    // row.
                    notifyDataSetChanged();
                }
            });
        }

    }

    public int getSelectedDevice() {
        return mSelectedDevice;
    }

    /**
     * Rebinds every row without touching the list or the selection.
     */
    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }


    /**
     * Three passes: remove missing devices from the end, insert new ones at their target indexes,
     * then move from the end; the selection is an id, so it survives.
     */
    public void animateTo(List<Device> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private void applyAndAnimateRemovals(List<Device> newModels) {
        for (int i = mDevices.size() - 1; i >= 0; i--) {
            final Device model = mDevices.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Device> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Device model = newModels.get(i);
            if (!mDevices.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Device> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Device model = newModels.get(toPosition);
            final int fromPosition = mDevices.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Device removeItem(int position) {
        final Device model = mDevices.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Device model) {
        mDevices.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removes, then inserts at toPosition, the final index, as notifyItemMoved expects.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Device model = mDevices.remove(fromPosition);
        mDevices.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
