package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;
import com.csr.ixteno.PowerState;

/**
 * Power of a device or group: acknowledged, each device answers with POWER_STATE
 * (ModelPowerState.POWER_STATE_KEY = PowerState ordinal), or TIMEOUT.
 */
public class PowerModel {

    public static int setState(int deviceId, PowerState state, boolean ack) {
        return MeshService.setPowerState(deviceId, state, ack);
    }
}
