/*
 * onResume registers on the app bus and turns continuous scanning on, and onPause undoes both, so
 * streams are handled only while the screen is in the foreground. In between, onEvent adds each
 * stream chunk to mDataArray until the end marker passes the whole buffer to joinPlace. On success
 * the activity returns RESULT_OK and closes. On failure it stays open with an empty buffer and
 * waits for another stream.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.Gateway;
import com.mivalia.move2.data.model.Place;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.events.MeshRequestEvent;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerJoiningPlaceActivityComponent;
import com.mivalia.move2.injector.modules.JoiningPlaceActivityModule;
import com.mivalia.move2.utils.ZipUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Joins a place shared by its owner. While this screen is shown, continuous scanning is on and the
 * owner's phone streams the place to this one (DATA_RECEIVE_STREAM chunks, then
 * DATA_RECEIVE_STREAM_END): the place's network key (NETWORK_KEY_LENGTH bytes) followed by its
 * database as ShareDBDialog sends it, ZipUtils.compress(DBManager.getDataBaseAsJson()). The place
 * is stored with the passphrase "imported", so MainActivity connects to it with the network key.
 */
public class JoiningPlaceActivity extends DaggerAppCompatActivity {

    /**
     * The leading bytes are taken as the network key, so a payload of 16 bytes or fewer is
     * rejected because no database follows the key.
     */
    public static final int NETWORK_KEY_LENGTH = 16;

    @Inject
    DBManager mDBManager;
    @Inject
    DeviceManager mDeviceManager;

    private EditText mName;
    private TextView mStatus;
    /**
     * Holds the stream in progress; it starts empty and is emptied again when each stream ends,
     * whatever the outcome.
     */
    private byte[] mDataArray = new byte[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining_place);
        mName = (EditText) findViewById(R.id.name);
        mName.setText(R.string.shared_place);
        mStatus = (TextView) findViewById(R.id.status);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.bus.register(this);
        setScanning(true);
    }

    @Override
    protected void onPause() {
        setScanning(false);
        App.bus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.what) {
            case DATA_RECEIVE_STREAM:
                byte[] data = event.data.getByteArray("DatagramOctets");
                // Each chunk grows the buffer by copying the old bytes and then the new ones; for
                // example, a 20-byte buffer plus a 12-byte chunk gives a new 32-byte array with
                // the chunk at offset 20.
                byte[] join = new byte[mDataArray.length + data.length];
                System.arraycopy(mDataArray, 0, join, 0, mDataArray.length);
                System.arraycopy(data, 0, join, mDataArray.length, data.length);
                mDataArray = join;
                mStatus.setText(R.string.joining_place_receiving);
                break;
            case DATA_RECEIVE_STREAM_END:
                // The buffer is taken and cleared before joinPlace runs, so the next stream starts
                // empty even if this join fails.
                byte[] received = mDataArray;
                mDataArray = new byte[0];
                if (joinPlace(received)) {
                    Toast.makeText(this, getString(R.string.place_joined), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.place_join_error), Toast.LENGTH_SHORT).show();
                    mStatus.setText(R.string.joining_place_waiting);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the received place with its devices, areas and gateways; false, and nothing stored,
     * when the data is not a network key followed by a readable database.
     */
    private boolean joinPlace(byte[] data) {
        if (data.length <= NETWORK_KEY_LENGTH) {
            return false;
        }
        String json;
        try {
            // The bytes after the key are decompressed into the JSON text; for example, a 500-byte
            // payload gives the key from bytes 0 to 15 and a 484-byte compressed database. An
            // IOException rejects the join before anything is written.
            json = ZipUtils.decompress(Arrays.copyOfRange(data, NETWORK_KEY_LENGTH, data.length));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        List<Device> devices = mDBManager.getListDevicesByJson(json, Constants.INVALID_VALUE);
        List<Area> areas = mDBManager.getListAreasByJson(json, Constants.INVALID_VALUE);
        List<Gateway> gateways = mDBManager.getListGatewaysByJson(json, Constants.INVALID_VALUE);
        // Only a null device or area list rejects the data, and this check comes before the place
        // is created, so rejected data leaves nothing stored.
        if (devices == null || areas == null) {
            return false;
        }

        // The place is saved before the loops, which read place.getId() to tag each imported
        // device, area and gateway with it.
        Place place = new Place();
        // The name is read only now, trimmed, so the user can edit it while the stream arrives; it
        // starts as the shared_place text set in onCreate.
        place.setName(mName.getText().toString().trim());
        place.setPassphrase("imported");
        place.setNetworkKey(Arrays.copyOf(data, NETWORK_KEY_LENGTH));
        place.setColor(getResources().getColor(R.color.place_blue));
        mDBManager.createOrUpdatePlace(place);
        for (Device device : devices) {
            device.setPlaceID(place.getId());
            mDeviceManager.createOrUpdateDevice(device, false);
        }
        for (Area area : areas) {
            area.setPlaceID(place.getId());
            mDBManager.createOrUpdateArea(area);
        }
        for (Gateway gateway : gateways) {
            gateway.setPlaceID(place.getId());
            mDBManager.createOrUpdateGateway(gateway);
        }
        return true;
    }

    private void setScanning(boolean enabled) {
        // The on/off flag travels under the DatagramOctets key, and the wearable-command flag is
        // set to false.
        Bundle data = new Bundle();
        data.putBoolean("_ Command from wearable", false);
        data.putBoolean("DatagramOctets", enabled);
        App.bus.post(new MeshRequestEvent(MeshRequestEvent.RequestEvent.SET_CONTINUOUS_SCANNING, data));
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        // Builds this screen's component from the app component and this activity's module, then
        // injects mDBManager and mDeviceManager.
        DaggerJoiningPlaceActivityComponent.builder()
                .appComponent(appComponent)
                .joiningPlaceActivityModule(new JoiningPlaceActivityModule(this))
                .build()
                .inject(this);
    }
}
