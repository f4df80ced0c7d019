/*
 * Lists nearby Bluetooth devices found by a scan as bridge candidates, and connects to the one the
 * user picks. Scanning and bus delivery run only while the activity is in the foreground: onResume
 * registers on the app bus and starts discovery, and onPause undoes both. Each scan event adds its
 * device to a map keyed by address and passes the whole map to the adapter. The adapter reports
 * back through onBridgeSelected and showEmptyView.
 */
package com.mivalia.move2.ui.activities;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.R;
import com.mivalia.move2.api.Association;
import com.mivalia.move2.api.MeshLibraryManager;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.ui.adapters.BridgePickerAdapter;
import com.mivalia.move2.ui.fragments.Utils;
import com.mivalia.move2.ui.interfaces.BridgeInterface;
import com.mivalia.move2.ui.utils.DividerItemDecoration;

import java.util.HashMap;

import javax.inject.Inject;

public class BridgePickerActivity extends DaggerAppCompatActivity
        implements BridgeInterface {
    public static final String TAG = "DevicesPickerActivity";
    public static String KEY_AREA_ID = "databaseId";
    private Toolbar mToolbar;
    private RelativeLayout mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * Keyed by Bluetooth address. The same map instance is handed to the adapter at construction
     * and passed again on every update.
     */
    private HashMap<String, BluetoothDevice> mDevicesData = new HashMap<>();
    private BridgePickerAdapter mAdapter;
    @Inject
    DBManager dbManager;
    @Inject
    DeviceManager mDeviceManager;

    @Override
    protected void initializeInjector(AppComponent appComponent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_picker_list);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.devices));
        getSupportActionBar().setHomeAsUpIndicator(Utils.getDrawable(this, R.drawable.ic_check_24dp));
        getSupportActionBar().setElevation(0);

        mRecyclerView = findViewById(R.id.list);
        mEmptyView = findViewById(R.id.empty_view);
        final LinearLayout addGroupButton = findViewById(R.id.add_group);
        // The layout's add-group row is hidden in this screen.
        addGroupButton.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter starts with the empty map, which scan events fill later.
        mAdapter = new BridgePickerAdapter(mDevicesData, this,
                this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onBridgeSelected(BluetoothDevice device) {
        // The connection is requested through the mesh library singleton, and the activity
        // finishes right away without waiting for a connection result.
        MeshLibraryManager.getInstance().connectDevice(device);
        finish();
    }


    @Override
    public void showEmptyView(boolean b) {
        // Exactly one of the list and the empty view is visible after either branch.
        if (b) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here so it pairs with the unregister in onPause
        App.bus.register(this);
        // Passing true starts discovery. onPause passes false, so scanning stops whenever the
        // screen leaves the foreground.
        Association.discoverDevices(true);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops further scan events from reaching a pausing
        // activity.
        App.bus.unregister(this);
        Association.discoverDevices(false);
        super.onPause();
    }

    @Subscribe
    public void onEvent(MeshSystemEvent meshSystemEvent) {
        // Only DEVICE_SCANNED is handled, and every other event kind is ignored.
        switch (meshSystemEvent.what) {
            case DEVICE_SCANNED:
                Bundle data = meshSystemEvent.data;
                BluetoothDevice device = data.getParcelable("Device");
                int rssi = data.getInt("RSSI");
                // Devices that report no name are skipped, so an unnamed device never appears in
                // the list.
                if (device.getName() != null) {
                    // Putting by address means a device seen in ten scans fills one row, and its
                    // newest BluetoothDevice object replaces the older one.
                    mDevicesData.put(device.getAddress(), device);
                    mAdapter.setData(mDevicesData);
                }
                break;
        }
    }


}
