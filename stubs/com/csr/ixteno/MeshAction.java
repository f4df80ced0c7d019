/*
 * Stand-in for com.csr.ixteno.MeshAction of the Bluetooth-mesh SDK (not available here): a model
 * command that a device keeps and runs at a set time (see MeshActionFactory, MeshService.setAction).
 */
package com.csr.ixteno;

public class MeshAction {

    final int mDeviceId;
    final Integer mRgb;
    final PowerState mPowerState;
    final SensorValue mValue;

    MeshAction(int deviceId, Integer rgb, PowerState powerState, SensorValue value) {
        mDeviceId = deviceId;
        mRgb = rgb;
        mPowerState = powerState;
        mValue = value;
    }
}
