/*
 * Shows the favourite devices and areas together in a GridView, with an empty view when both lists
 * are empty. onCreateView loads both lists from the injected DBManager and fetches the MoveDevice
 * instance. Mesh system events reload the lists. Mesh response events are passed to that
 * MoveDevice, keyed by the source device id. Bus registration follows onResume and onPause, and
 * the response handlers rely on onCreateView having set mMove.
 */
package com.mivalia.move2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.MoveDevice;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerFavDevicesFragmentComponent;
import com.mivalia.move2.injector.modules.FavDevicesFragmentModule;
import com.mivalia.move2.ui.activities.MainActivity;
import com.mivalia.move2.ui.adapters.FavDeviceAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * FavDevicesFragment is a Fragment which shows a list of Things (Devices - Areas)
 */
public class FavDevicesFragment extends BusDaggerFragment {

    // the fragment initialization parameters
    private static final String ARG_CATEGORY = "category";
    /**
     * Package-private so FavDevicesFragment_MembersInjector can assign it.
     */
    @Inject
    DBManager dbManager;

    private GridView mGridView;
    private FavDeviceAdapter mAdapter;
    private RelativeLayout mEmptyView;
    private WeakReference<MainActivity> mActivity;

    /**
     * Shared instance from MoveDevice.getInstance(); every response handler forwards to it.
     */
    private MoveDevice mMove;


    /**
     * @param category Category of the fragment (FavDevices)
     */
    public static FavDevicesFragment newInstance(int category) {
        FavDevicesFragment fragment = new FavDevicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public FavDevicesFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {

        // Fills dbManager, which onCreateView reads, through the component built from the app
        // component and this fragment's module.
        DaggerFavDevicesFragmentComponent.builder()
                .appComponent(appComponent)
                .favDevicesFragmentModule(new FavDevicesFragmentModule(this))
                .build()
                .inject(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = new WeakReference<>((MainActivity) context);

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_devices, container,
                false);
        mGridView = (GridView) rootView.findViewById(R.id.devices_gridview);
        mEmptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);

        // Both lists must be non-null, because size() is called on them next.
        List<Device> devices = dbManager.getAllFavDevicesList();
        List<Area> areas = dbManager.getAllFavAreaList();

        // The empty view is shown only when both counts are zero. For example, 0 devices and 2
        // areas give 2, so the grid stays visible.
        showEmptyView((areas.size() + devices.size()) == 0);

        // Devices and areas are handed to one adapter, which shows them in a single grid.
        mAdapter = new FavDeviceAdapter(mActivity.get(), devices, areas);
        mGridView.setAdapter(mAdapter);

        mMove = MoveDevice.getInstance();

        return rootView;
    }

    /**
     * Update and refresh the Adapter when a status change occur
     *
     * @param event
     */
    @Subscribe
    public void onEvent(final MeshSystemEvent event) {
        // Only these three kinds reload the favourites; any other kind does nothing.
        switch (event.what) {
            case DEVICE_STATUS_CHANGE:
            case AREA_CHANGED:
            case PLACE_CHANGED:

                final List<Device> devices = dbManager.getAllFavDevicesList();
                final List<Area> areas = dbManager.getAllFavAreaList();

                showEmptyView((areas.size() + devices.size()) == 0);

                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are final so the Runnable can capture them; only this adapter
                        // update is posted to the UI thread.
                        mAdapter.setData(devices, areas);
                    }
                });
                break;
        }
    }


    /**
     * Exactly one of the grid and the empty view is visible after either branch.
     */
    public void showEmptyView(boolean showMessage) {
        if (showMessage) {
            mGridView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

        } else {
            mGridView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * @param event Response from a device
     */
    @Subscribe
    public void onEvent(final MeshResponseEvent event) {
        // Each response kind calls one MoveDevice method, always with the "DeviceIdSrc" int from
        // the event data. Kinds not listed are ignored.
        switch (event.what) {
            case TIMEOUT:
                // The second argument is the int stored under "_EXPECTEDMESSAGE".
                mMove.handleStreamDataTimeout(
                        event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("_EXPECTEDMESSAGE"));

                break;
            case DATA_SENT:
                // Passes the request id stored under "MESHREQUESTID".
                mMove.handleDataSent(
                        event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("MESHREQUESTID"));
                break;

            case DATA_RECEIVE_STREAM:
                // Each stream chunk is passed with its "StreamSN" number and its bytes, for
                // MoveDevice to assemble.
                mMove.assembleStreamData(event.data.getInt("DeviceIdSrc"),
                        event.data.getInt("StreamSN"),
                        event.data.getByteArray("DatagramOctets"));

                break;

            case DATA_RECEIVE_STREAM_END:
                int deviceId = event.data.getInt("DeviceIdSrc");
                int dataLength = event.data.getInt("_ Data length");

                // The end of a stream comes with the length read from the event, and MoveDevice
                // then parses the assembled data.
                mMove.parseStreamDataEnd(deviceId, dataLength);
                break;

            case DATA_RECEIVE_BLOCK:
                deviceId = event.data.getInt("DeviceIdSrc");
                byte[] data = event.data.getByteArray("DatagramOctets");
                boolean acknowledged = event.data.getBoolean("_ Acknowledged");

                // Block data is passed as one byte array, with no sequence number.
                mMove.parseBlockData(deviceId, data);
                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        unregisterForBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume, since onPause removes the registration.
        registerForBus();
    }
}
