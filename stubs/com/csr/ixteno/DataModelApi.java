/*
 * Stand-in for com.csr.ixteno.DataModelApi of the Bluetooth-mesh SDK (not available here): sends
 * raw data frames to the simulated devices of MeshService.
 */
package com.csr.ixteno;

public final class DataModelApi {

    private DataModelApi() {
    }

    /** Returns the request id; a stream is acknowledged with DATA_SENT or ends in TIMEOUT 0xD4. */
    public static int sendData(int deviceOrGroupId, byte[] data, boolean stream) {
        return MeshService.sendData(deviceOrGroupId, data, stream);
    }
}
