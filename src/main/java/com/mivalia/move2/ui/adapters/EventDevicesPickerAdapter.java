/*
 * Lists devices for an event and lets the user toggle any number of them, tracking the selection
 * as a list of device database ids. The ids passed in at construction form the starting selection.
 * getDevicesToAdd and getDevicesToDelete compare the current selection with that start to report
 * what changed. Every toggle rebinds all rows so the orange highlight follows the selection.
 * Without an EventsInterface the list is read-only, with marks hidden and taps ignored; animateTo
 * applies a new device list with per-item animations.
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

public class EventDevicesPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Device> mDevices;
    /**
     * Current selection of database ids; it starts as a copy of the starting ids, so toggling
     * never alters the starting list.
     */
    private List<Integer> mDevicesSelected = new ArrayList<>();
    /**
     * Starting selection used as the baseline for the add and delete results; a list passed in is
     * held by reference, not copied.
     */
    private List<Integer> mDevicesSelectedDefault;
    /**
     * Each instance keeps its own inflater, from its own context.
     */
    private LayoutInflater mInflater;
    private Context mContext;


    private EventsInterface mInterface;


    /**
     * devicesSelected is the set of ids selected at the start. If it is null, the selection starts empty.
     */
    public EventDevicesPickerAdapter(List<Device> list, List<Integer> devicesSelected, Context c, EventsInterface eventsInterface) {
        // mInterface has to be assigned before setData runs, since setData reports emptiness
        // through it.
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInterface = eventsInterface;
        mDevicesSelectedDefault = devicesSelected;
        if (mDevicesSelectedDefault != null)
            mDevicesSelected.addAll(mDevicesSelectedDefault);
        else
            mDevicesSelectedDefault = new ArrayList<>();
        setData(list);
    }

    public void setData(List<Device> list) {

        // Copies the list so the add, remove and move methods can change it even if the caller's
        // list can't be modified, and so the caller's later changes don't leak in.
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



        // The icon depends on the exact runtime class, so a subclass of LightDevice,
        // TemperatureDevice or MoveDevice is not matched and falls through to the warning icon.
        if (deviceInfo.getClass() == LightDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_light_36dp);
        }else if (deviceInfo.getClass() == TemperatureDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_heating_temperature_36dp);
        } else if (deviceInfo.getClass()== MoveDevice.class){
            viewHolder.iconImage.setImageResource(R.drawable.ic_unit_24dp);
        } else {
            viewHolder.iconImage.setImageResource(R.drawable.ic_warning_36dp);
        }

        // Without an interface no click listener is set, so the selection can't change.
        if (mInterface == null) {
            viewHolder.selectedImage.setVisibility(View.GONE);

        } else {

            // Both branches set the mark's visibility and all three tints, so recycled rows never
            // carry another row's state.
            if (mDevicesSelected.contains(deviceInfo.getDatabaseId())) {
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

                    if (mDevicesSelected.contains(deviceInfo.getDatabaseId())) {
                        // Boxing with Integer.valueOf makes List.remove treat the id as a value; a
                        // bare int would call remove(int index) and drop the item at that position
                        // instead.
                        mDevicesSelected.remove(Integer.valueOf(deviceInfo.getDatabaseId()));
                    } else {
                        mDevicesSelected.add(deviceInfo.getDatabaseId());
                    }

                    // Rebinds every row, not just this one, so all highlights match the new
                    // selection.
                    notifyDataSetChanged();
                }
            });
        }

    }


    /**
     * Returns null when the selection holds the same ids as the start, meaning the same size and
     * every current id in the start list. Otherwise it returns the ids selected now but not at the
     * start. Example: start [1, 2] and now [2, 3] gives [3]; start [1] and now [1, 2] gives [2].
     */
    public List<Integer> getDevicesToAdd() {

        if (mDevicesSelectedDefault.size() == mDevicesSelected.size() && mDevicesSelectedDefault.containsAll(mDevicesSelected)) {
            return null;
        } else {
            List<Integer> res = new ArrayList<>();
            res.addAll(mDevicesSelected);
            res.removeAll(mDevicesSelectedDefault);
            return res;
        }

    }

    /**
     * Mirrors getDevicesToAdd: null when unchanged, otherwise the starting ids no longer selected.
     * Example: start [1, 2] and now [2, 3] gives [1]; start [1] and now [1, 2] gives an empty list
     * rather than null, because the selection did change.
     */
    public List<Integer> getDevicesToDelete() {

        if (mDevicesSelectedDefault.size() == mDevicesSelected.size() && mDevicesSelectedDefault.containsAll(mDevicesSelected)) {
            return null;
        } else {
            List<Integer> res = new ArrayList<>();
            res.addAll(mDevicesSelectedDefault);
            res.removeAll(mDevicesSelected);
            return res;
        }

    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }


    /**
     * Same three passes as EventAdapter.animateTo: removals from the end, insertions at target
     * indexes, then moves from the end, matching devices with Device.equals; the selection is kept
     * by id, so it survives reordering.
     */
    public void animateTo(List<Device> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private void applyAndAnimateRemovals(List<Device> newModels) {
        // Backwards so removals don't shift indexes not yet visited.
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
        // Moves run from the last target position down, skipping devices that aren't present.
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
