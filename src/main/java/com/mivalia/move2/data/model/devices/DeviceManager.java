package com.mivalia.move2.data.model.devices;

import com.mivalia.move2.App;
import com.mivalia.move2.data.database.DBManager;
import com.mivalia.move2.ui.fragments.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the current place's devices in memory, on top of DBManager. The sun and temperature
 * readings of a Move device have no column: they live only in these instances and are carried
 * over when the devices are read again.
 */
public class DeviceManager {

    private App mApp;
    private DBManager mDBManager;
    private List<Device> mDevices = new ArrayList<>();
    private int mPlaceId;

    public DeviceManager(App app, DBManager dbManager) {
        mApp = app;
        mDBManager = dbManager;
        refreshInfo();
    }

    /**
     * Reads the current place's devices from the database again, e.g. after DBManager wrote them
     * directly.
     */
    public void refreshInfo() {
        List<Device> devices = mDBManager.getAllDevicesList();
        for (Device device : devices) {
            keepReadings(find(device.getDatabaseId()), device);
        }
        mDevices = devices;
        mPlaceId = Utils.getLatestPlaceIdUsed(mApp);
    }

    private Device find(int databaseId) {
        for (Device device : mDevices) {
            if (device.getDatabaseId() == databaseId) return device;
        }
        return null;
    }

    private static void keepReadings(Device from, Device to) {
        if (from == null) return;
        to.setDeviceSunValue(from.getDeviceSunValue());
        to.setDeviceTempValue(from.getDeviceTempValue());
    }

    /**
     * Saves the device and returns it as stored: read back through DeviceFactory, so a device
     * that got its appearance comes back as its own class. With updateList the stored instance
     * replaces the one in the current place's list.
     */
    public Device createOrUpdateDevice(Device device, boolean updateList) {
        mDBManager.createOrUpdateDevice(device);
        Device stored = mDBManager.getDevice(device.getDatabaseId());
        keepReadings(device, stored);
        if (updateList) {
            List<Device> devices = getAllDevicesList();
            Device old = find(stored.getDatabaseId());
            if (old != null) {
                devices.set(devices.indexOf(old), stored);
            } else if (stored.getPlaceID() == mPlaceId) {
                devices.add(stored);
            }
            mDevices = devices;
        }
        return stored;
    }

    /**
     * The current place's devices, in a new list the caller may change.
     */
    public List<Device> getAllDevicesList() {
        refreshIfPlaceChanged();
        return new ArrayList<>(mDevices);
    }

    private void refreshIfPlaceChanged() {
        if (mPlaceId != Utils.getLatestPlaceIdUsed(mApp)) refreshInfo();
    }

    /**
     * Mesh ids of the current place's devices, ascending.
     */
    public List<Integer> getAllDevicesIDsList() {
        List<Integer> ids = new ArrayList<>();
        for (Device device : getAllDevicesList()) {
            ids.add(device.getDeviceID());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Null when the current place has no device with this database id.
     */
    public Device getDeviceById(int databaseId) {
        refreshIfPlaceChanged();
        return find(databaseId);
    }

    public Device getDeviceByMeshId(int meshId) {
        refreshIfPlaceChanged();
        for (Device device : mDevices) {
            if (device.getDeviceID() == meshId) return device;
        }
        return null;
    }
}
