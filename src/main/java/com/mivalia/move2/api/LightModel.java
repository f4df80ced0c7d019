package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;

/**
 * Colour of a light or group (it also switches the light on): acknowledged, each light answers with
 * LIGHT_STATE ("RGB" and ModelPowerState.POWER_STATE_KEY), or TIMEOUT.
 */
public class LightModel {

    public static int setRgb(int deviceId, int rgb, boolean ack) {
        return MeshService.setLightRgb(deviceId, rgb, ack);
    }
}
