/*
 * Registers a sensor at 0x8003 with group 7 in slot 1, posts a desired-temperature reading from
 * 0x8003 on the app bus, and reads the status manager back under both keys.
 */
package com.mivalia.move2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.csr.ixteno.SensorValue;
import com.mivalia.move2.data.model.devices.Device;
import com.mivalia.move2.data.model.devices.DeviceFactory;
import com.mivalia.move2.data.model.devices.DeviceManager;
import com.mivalia.move2.data.model.status.TemperatureStatus;
import com.mivalia.move2.events.MeshResponseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The device list reads a temperature by the device's group; the sensor reports under its own id. */
    @Test
    public void sensorReadingIsFoundUnderTheSendersGroup() {
        DeviceManager deviceManager = App.getAppComponent().getDeviceManager();
        Device sensor = DeviceFactory.getDevice(0);
        sensor.setDeviceID(0x8003);
        sensor.setNumGroups(2);
        // Sets slot 1 of two to 7; the status lookup below uses 7, not the sender's id.
        sensor.setGroup(1, 7);
        sensor.setPlaceID(Constants.INVALID_VALUE);
        deviceManager.createOrUpdateDevice(sensor, true);

        Bundle data = new Bundle();
        data.putInt("DeviceIdSrc", 0x8003);
        data.putParcelable("Value", SensorValue.desiredAirTemperature(294.15f));
        // The response carries only the sender's id, so filing the reading under group 7 has to
        // come from the registered device's groups.
        App.bus.post(new MeshResponseEvent(MeshResponseEvent.ResponseEvent.SENSOR_VALUE, data));

        TemperatureStatus status = App.getAppComponent().getStatusManager().getDeviceStatus(7);
        assertNotNull(status);
        // assertSame requires both keys to lead to one status object, not to two equal ones.
        assertSame(status, App.getAppComponent().getStatusManager().getDeviceStatus(0x8003));
        // A desired value must leave the current temperature at Double.MIN_VALUE, compared exactly
        // with a delta of 0.
        assertEquals(Double.MIN_VALUE, status.getCurrentTemperature(), 0);
    }
}
