/*
 * Shows discovered Bluetooth devices by address and passes a tapped device to the bridge
 * interface. setData rebuilds the rows from the map's values, so row order follows HashMap
 * iteration rather than discovery order, and tells the interface whether to show its empty view.
 */
package com.mivalia.move2.ui.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalia.move2.R;
import com.mivalia.move2.ui.adapters.viewholders.DevicePickerViewHolder;
import com.mivalia.move2.ui.interfaces.BridgeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BridgePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Static, so each new adapter replaces the inflater seen by every instance.
	 */
	private static LayoutInflater mInflater;
	private Context mContext;
	private List<BluetoothDevice> mDevices;
	private BridgeInterface mInterface;

	public BridgePickerAdapter(HashMap<String, BluetoothDevice> initialDevices, Context context, BridgeInterface bridgeInterface) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mInterface = bridgeInterface;
		setData(initialDevices);

	}

	public void setData(HashMap<String, BluetoothDevice> devices) {
		mDevices = new ArrayList<BluetoothDevice>(devices.values());
		if (mInterface != null) {
			mInterface.showEmptyView(mDevices.isEmpty());
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		View row = mInflater.inflate(R.layout.adapter_device_picker_row, parent, false);
		return new DevicePickerViewHolder(row);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		final BluetoothDevice deviceInfo = mDevices.get(position);
		DevicePickerViewHolder holder = (DevicePickerViewHolder) _holder;
		// The row label is the hardware address, not a device name.
		holder.deviceName.setText(deviceInfo.getAddress());

		holder.iconImage.setImageResource(R.mipmap.ic_launcher);
		if (mInterface == null) {
			holder.selectedImage.setVisibility(View.GONE);
		} else {
			// Rows never show a selection mark; both branches hide it, and with an interface every
			// row is tinted black and made clickable.
			holder.selectedImage.setVisibility(View.GONE);

			holder.selectedImage.setColorFilter(Color.BLACK);
			holder.deviceName.setTextColor(Color.BLACK);
			holder.iconImage.setColorFilter(Color.BLACK);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is not tracked here; the interface receives the device, then every
					// row is rebound.
					mInterface.onBridgeSelected(deviceInfo);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDevices.size();
	}


}
