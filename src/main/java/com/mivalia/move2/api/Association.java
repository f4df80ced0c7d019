package com.mivalia.move2.api;

import com.csr.ixteno.MeshService;

/**
 * Finding devices not yet in the network and adding them to it.
 */
public class Association {

    /** While on, devices are reported as DEVICE_UUID and DEVICE_APPEARANCE, bridges as DEVICE_SCANNED. */
    public static void discoverDevices(boolean enabled) {
        MeshService.setDeviceDiscoveryFilterEnabled(enabled);
    }

    /**
     * Answers with ASSOCIATION_PROGRESS and DEVICE_ASSOCIATED, or TIMEOUT 0x66. Returns the request id.
     */
    public static int associateDevice(int uuidHash, long authCode, boolean authRequired, int deviceId) {
        return MeshService.associateDevice(uuidHash, authCode, authRequired, deviceId);
    }

    public static int attentionPreAssociation(int uuidHash, boolean enable, int durationMs) {
        return MeshService.attentionPreAssociation(uuidHash, enable, durationMs);
    }
}
