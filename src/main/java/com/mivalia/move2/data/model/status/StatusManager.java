package com.mivalia.move2.data.model.status;

import com.csr.ixteno.SensorValue;
import com.squareup.otto.Subscribe;
import com.mivalia.move2.App;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.events.MeshResponseEvent;
import com.mivalia.move2.events.MeshSystemEvent;
import com.mivalia.move2.ui.fragments.Utils;

import java.util.HashMap;

/**
 * Keeps the latest temperature readings for each mesh device and posts DEVICE_STATUS_CHANGE when a
 * stored reading changes.
 */
public class StatusManager {

    /**
     * Keyed by mesh device id, and by group id (saveForGroups). A device has an entry only once a
     * reading of a recognised sensor type has arrived from it.
     */
    private HashMap<Integer, TemperatureStatus> mTemperatureStatus = new HashMap<>();

    private App mApp;

    /**
     * Registers on the bus straight away, so the instance receives events as soon as it is built.
     * Nothing here unregisters it.
     */
    public StatusManager(App app) {
        mApp = app;
        App.bus.register(this);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(MeshResponseEvent event) {
        boolean isStatusUpdated = false;

        switch (event.what) {
            case SENSOR_VALUE:
                // "Value2" is passed as null when the bundle lacks it; saveStatus skips null
                // entries.
                isStatusUpdated = saveStatus(event.data.getInt("DeviceIdSrc"),
                        event.data.getParcelable("Value"),
                        event.data.containsKey("Value2") ? event.data.getParcelable("Value2") :
                                null);
                if (isStatusUpdated)
                    saveForGroups(event.data.getInt("DeviceIdSrc"));
                break;
        }

        // Listeners are notified only when a reading was actually stored, not for every sensor
        // response.
        if (isStatusUpdated)
            App.bus.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.DEVICE_STATUS_CHANGE));
    }

    /**
     * Returns true only if a reading was written to the map.
     */
    private boolean saveStatus(int deviceId, SensorValue... values) {
        if (values == null) return false;
        TemperatureStatus status = mTemperatureStatus.get(deviceId);
        // A new status is kept only if a recognised sensor type follows. Otherwise the map stays
        // unchanged.
        if (status == null)
            status = new TemperatureStatus();

        // Both values of one answer are kept, so no early return inside the loop.
        boolean updated = false;
        for (SensorValue value : values) {
            // The second value is optional and may be absent
            if (value == null)
                continue;
            if (value.getType() == SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE) {
                status.setCurrentTemperature(Utils.convertKelvinToCelsius((Float) value.getValue().get("temperatureKelvin")));
                mTemperatureStatus.put(deviceId, status);
                updated = true;
            } else if (value.getType() == SensorValue.SensorType.DESIRED_AIR_TEMPERATURE) {
                status.setDesiredTemperature(Utils.convertKelvinToCelsius((Float) value.getValue().get("temperatureKelvin")));
                // Only a desired-temperature report sets the confirmed flag. Current-temperature
                // reports leave it unchanged.
                status.setDesiredTemperatureConfirmed(true);
                mTemperatureStatus.put(deviceId, status);
                updated = true;
            }
        }

        return updated;
    }

    /**
     * The device list reads a status by group id: the sender's status is also kept under each of
     * its groups, so the devices of a group show the latest reading sent from that group.
     */
    private void saveForGroups(int deviceId) {
        Device device = App.getAppComponent().getDeviceManager().getDeviceByMeshId(deviceId);
        if (device == null) return;
        for (int group : device.getGroupsList()) {
            if (group != 0)
                mTemperatureStatus.put(group, mTemperatureStatus.get(deviceId));
        }
    }

    /**
     * Null until the device has reported a recognised reading. The stored object itself is
     * returned, so changes to it show up in the map.
     */
    public TemperatureStatus getDeviceStatus(int deviceId) {
        return mTemperatureStatus.get(deviceId);
    }
}
