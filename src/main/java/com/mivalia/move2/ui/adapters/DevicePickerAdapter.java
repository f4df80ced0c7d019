/*
 * Shows a list of devices and, when an AreasInterface callback is given, lets the user tap rows to
 * toggle their selection by database id, tinting selected rows orange. The constructor copies the
 * starting selection so that getDevicesToAdd and getDevicesToDelete can later compare it with the
 * current one and return the ids added or removed, or null when nothing changed. setData replaces
 * the whole list at once and reports whether it is empty. animateTo instead edits the current list
 * in place through removeItem, addItem and moveItem, so each change is announced to the
 * RecyclerView on its own.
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
import com.mivalia.move2.ui.interfaces.AreasInterface;

import java.util.ArrayList;
import java.util.List;

public class DevicePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context mContext;
    private List<Device> mDevices;
    private LayoutInflater mInflater;
    private AreasInterface mInterface;
    /**
     * Current selection as database ids. It is filled with a copy of the starting ids, so toggling
     * never alters mDevicesSelectedDefault.
     */
    private List<Integer> mDevicesSelected = new ArrayList<>();
    /**
     * Starting selection, kept only for the add and delete diffs. A null argument becomes an empty
     * list, so those getters never see null.
     */
    private List<Integer> mDevicesSelectedDefault;

    public DevicePickerAdapter(final List<Device> devices, List<Integer> devicesSelected, Context context, AreasInterface areasInterface) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInterface = areasInterface;
        mDevicesSelectedDefault = devicesSelected;
        if(mDevicesSelectedDefault != null)
            mDevicesSelected.addAll(mDevicesSelectedDefault);
        else
            mDevicesSelectedDefault = new ArrayList<>();
        setData(devices);
    }

    public void setData(List<Device> newDevices) {
        // Copies the caller's list, so later in-place edits by animateTo leave the caller's list
        // unchanged.
        mDevices = new ArrayList<>(newDevices);
        if(mInterface != null)
            mInterface.showEmptyView(mDevices.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mContext == null)
            mContext = parent.getContext();
        View view = mInflater.inflate(R.layout.adapter_device_picker_row, parent, false);
        return new DevicePickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Device deviceInfo = mDevices.get(position);

        DevicePickerViewHolder devicePickerViewHolder = (DevicePickerViewHolder) holder;
        devicePickerViewHolder.deviceName.setText(deviceInfo.getName());

        // The classes are compared exactly, so a subclass of these device types gets the warning
        // icon.
        if (deviceInfo.getClass() == LightDevice.class) {
            devicePickerViewHolder.iconImage.setImageResource(R.drawable.ic_light_36dp);
        } else if (deviceInfo.getClass() == TemperatureDevice.class) {
            devicePickerViewHolder.iconImage.setImageResource(R.drawable.ic_heating_temperature_36dp);
        } else if (deviceInfo.getClass() == MoveDevice.class) {
            devicePickerViewHolder.iconImage.setImageResource(R.drawable.ic_unit_24dp);
        } else {
            devicePickerViewHolder.iconImage.setImageResource(R.drawable.ic_warning_36dp);
        }

        // Without a callback the list is read-only: no check mark is shown and no click listener
        // is set.
        if(mInterface == null){
            devicePickerViewHolder.selectedImage.setVisibility(View.GONE);
        } else {
            // Both branches set all three tints because holders are recycled and would otherwise
            // keep the previous row's colors.
            if(mDevicesSelected.contains(deviceInfo.getDatabaseId())){
                devicePickerViewHolder.selectedImage.setVisibility(View.VISIBLE);
                devicePickerViewHolder.selectedImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
                devicePickerViewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.tt_orange));
                devicePickerViewHolder.iconImage.setColorFilter(mContext.getResources().getColor(R.color.tt_orange));
            } else {
                devicePickerViewHolder.selectedImage.setVisibility(View.GONE);
                devicePickerViewHolder.selectedImage.setColorFilter(Color.WHITE);
                devicePickerViewHolder.deviceName.setTextColor(Color.WHITE);
                devicePickerViewHolder.iconImage.setColorFilter(Color.WHITE);
            }

            devicePickerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDevicesSelected.contains(deviceInfo.getDatabaseId())){
                        // Boxing forces List.remove(Object). Passing a plain int would call
                        // remove(int) and drop whatever id sits at that index.
                        mDevicesSelected.remove(new Integer(deviceInfo.getDatabaseId()));
                    } else {
                        mDevicesSelected.add(deviceInfo.getDatabaseId());
                    }
                    mInterface.onDevicesSelectedChanged(mDevicesSelected);
                    // Rebinds every row, since the tapped row's colors and check mark depend on
                    // the updated selection.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns null when both lists have the same size and every current id is in the default.
     * Otherwise it returns current minus default: with default [1, 2] and current [2, 3] the
     * result is [3].
     */
    public List<Integer> getDevicesToAdd() {
        if(mDevicesSelectedDefault.size() == mDevicesSelected.size()){
            if(mDevicesSelectedDefault.containsAll(mDevicesSelected))
                return null;
        }

        List<Integer> devicesToAdd = new ArrayList<>();
        devicesToAdd.addAll(mDevicesSelected);
        devicesToAdd.removeAll(mDevicesSelectedDefault);
        return devicesToAdd;
    }

    /**
     * Mirror of getDevicesToAdd. It returns default minus current, so default [1, 2] and current
     * [2, 3] give [1].
     */
    public List<Integer> getDevicesToDelete() {
        if(mDevicesSelectedDefault.size() == mDevicesSelected.size()){
            if(mDevicesSelectedDefault.containsAll(mDevicesSelected))
                return null;
        }

        List<Integer> devicesToDelete = new ArrayList<>();
        devicesToDelete.addAll(mDevicesSelectedDefault);
        devicesToDelete.removeAll(mDevicesSelected);
        return devicesToDelete;
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Removals run first so additions insert into a list holding only kept items, and moves then
     * fix the remaining order. Matching relies on Device.equals through contains and indexOf.
     */
    public void animateTo(List<Device> devices) {
        applyAndAnimateRemovals(devices);
        applyAndAnimateAdditions(devices);
        applyAndAnimateMovedItems(devices);
    }

    private void applyAndAnimateRemovals(List<Device> newDevices) {
        // Walks backwards so removing index i does not shift the indexes still to be visited.
        for (int i = mDevices.size() - 1; i >= 0; i--) {
            final Device model = mDevices.get(i);
            if (!newDevices.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Device> newDevices) {
        for (int i = 0, count = newDevices.size(); i < count; i++) {
            final Device model = newDevices.get(i);
            if (!mDevices.contains(model)) {
                // Inserts at the item's index in the new list; earlier indexes already match the
                // new order because additions go in ascending order.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Device> newDevices) {
        // Goes from the end, moving each item to its final index.
        for (int toPosition = newDevices.size() - 1; toPosition >= 0; toPosition--) {
            final Device model = newDevices.get(toPosition);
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

    public void moveItem(int fromPosition, int toPosition) {
        final Device model = mDevices.remove(fromPosition);
        mDevices.add(toPosition, model);
        // Remove-then-add shifts the items between the two positions by one, which is what
        // notifyItemMoved describes.
        notifyItemMoved(fromPosition, toPosition);
    }
}
