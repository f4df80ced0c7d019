/*
 * Stand-in for com.csr.ixteno.MeshActionFactory of the Bluetooth-mesh SDK (not available here):
 * builds the actions a device runs later. A colour also switches the light on.
 */
package com.csr.ixteno;

public final class MeshActionFactory {

    private MeshActionFactory() {
    }

    public static MeshAction LightModelApiSetRgb(int deviceId, int rgb, int duration, boolean ack) {
        return new MeshAction(deviceId, rgb, PowerState.ON, null);
    }

    public static MeshAction PowerModelApiSetState(int deviceId, PowerState state, boolean ack) {
        return new MeshAction(deviceId, null, state, null);
    }

    public static MeshAction ActuatorModelApiSetValue(int deviceId, SensorValue value, boolean ack) {
        return new MeshAction(deviceId, null, null, value);
    }
}
