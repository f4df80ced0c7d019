/*
 * Screen that shows the control fragment for one device or for a whole area, chosen from the
 * launching intent. onCreate looks up the device through DeviceManager or the area through
 * DBManager. It turns the type into a fragment, sets the toolbar title to the name and adds the
 * fragment to the container on a fresh start. A lookup that finds nothing shows a toast and
 * finishes the screen, and the up arrow also finishes it.
 */
package com.mivalia.move2.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.mivalia.move2.Constants;
import com.mivalia.move2.R;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.data.model.Area;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.injector.components.AppComponent;
import com.mivalia.move2.injector.components.DaggerDeviceControlActivityComponent;
import com.mivalia.move2.injector.modules.DeviceControlActivityModule;
import com.mivalia.move2.ui.fragments.LightControlFragment;
import com.mivalia.move2.ui.fragments.LockControlFragment;
import com.mivalia.move2.ui.fragments.MoveControlFragment;
import com.mivalia.move2.ui.fragments.TemperatureControlFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DeviceControlActivity extends DaggerAppCompatActivity {

    private Toolbar mToolbar;

    public static final int CONTROL_DEVICE_REQUEST = 10;

    /**
     * Extra that can be used to pass the area id to the activity to control all it's devices.
     */
    public static final String EXTRA_AREA = "EXTRA_AREA";

    /**
     * Extra that can be used, in the received intent of this Activity, to pass the device id to be
     * controlled.
     */
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

    @Inject
    DBManager mDbManager;
    @Inject
    DeviceManager mDeviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_control);
        Fragment fragment = null;

        int deviceId = 0;
        int deviceType = 0;
        String title = "";

        Device device = null;
        Area area = null;
        boolean isArea = false;

        // The device extra is checked first, so an intent carrying both extras opens the device.
        // An intent with neither leaves type 0, which matches no case and adds no fragment.
        if (getIntent().getExtras().containsKey(EXTRA_DEVICE)) {
            int dbDeviceId = getIntent().getIntExtra(EXTRA_DEVICE, Constants.INVALID_VALUE);
            device = mDeviceManager.getDeviceById(dbDeviceId);
            if (device == null) { //Not found device.
                // finish does not stop onCreate, so the return after it keeps the rest of setup
                // from running on a null device.
                deviceNotFound();
                return;
            }

            deviceId = device.getDeviceID();
            deviceType = device.getType();
            title = device.getName();
        } else if (getIntent().getExtras().containsKey(EXTRA_AREA)) {
            int areaId = getIntent().getIntExtra(EXTRA_AREA, Constants.INVALID_VALUE);
            area = mDbManager.getArea(areaId);

            if (area == null) { //Not found Area.
                deviceNotFound();
                return;
            }

            deviceId = area.getAreaID();
            deviceType = 1; //All the areas are of lights type.
            title = area.getName();
            isArea = true;
        }

        switch (deviceType) {

            case 1: // Light/Switch.
                fragment = LightControlFragment.newInstance(deviceId, isArea);
                break;

            case 2: // Sensor.
            case 4: // Climate.
                // Only the device branch reaches here, because areas are always type 1, so device
                // is set. Group id 0 marks an empty slot and is dropped, and the set also removes
                // repeats: groups [0, 3, 3] give {3}, and group 3 is controlled.
                List<Integer> devGroups = device.getGroupsList();
                Set<Integer> myGroups = new HashSet<>();
                myGroups.addAll(devGroups);
                myGroups.remove(0);

                if (myGroups.isEmpty()) {
                    Toast.makeText(this, "The device must to belong to a group before being able to be controlled.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // With several groups, the one taken depends on HashSet iteration order, not on
                // slot order.
                Integer groupId = myGroups.iterator().next();
                fragment = TemperatureControlFragment.newInstance(groupId);
                break;

            case 3: // Lock.
                fragment = LockControlFragment.newInstance(deviceId, this);
                break;

            case 5: // Move.
                fragment = MoveControlFragment.newInstance(deviceId, isArea);
                break;
        }

        // The toolbar and title are set up even when no case matched and fragment is still null.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);

        //Show back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(title);

        if (findViewById(R.id.fragment_container) != null && fragment != null) {


            // After a recreation the fragment manager restores the fragment it already held, so
            // adding the new one here would stack a second copy.
            if (savedInstanceState != null)
                return;

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeInjector(AppComponent appComponent) {
        DaggerDeviceControlActivityComponent.builder()
                .appComponent(appComponent)
                .deviceControlActivityModule(new DeviceControlActivityModule(this))
                .build().inject(this);
    }

    private void deviceNotFound() {
        Toast.makeText(this, getString(R.string.device_not_found),
                Toast.LENGTH_SHORT).show();
        finish();
    }

}
