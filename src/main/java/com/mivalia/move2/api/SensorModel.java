package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;
import com.csr.ixteno.SensorValue;

/**
 * Sensor values of a device (temperatures, door): answers with SENSOR_VALUE, or TIMEOUT 217.
 */
public class SensorModel {

    public static int setValue(int deviceId, SensorValue value1, SensorValue value2, boolean ack) {
        return MeshService.setSensorValue(deviceId, value1, value2, ack);
    }

    public static int getValue(int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {
        return MeshService.getSensorValue(deviceId, type1, type2);
    }
}
