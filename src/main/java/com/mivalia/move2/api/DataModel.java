package com.mivalia.move2.api;

import com.csr.ixteno.DataModelApi;

/**
 * Raw data to a device or group: a stream answers with DATA_SENT, or TIMEOUT 212.
 */
public class DataModel {

    public static int sendData(int deviceId, byte[] data, boolean stream) {
        return DataModelApi.sendData(deviceId, data, stream);
    }
}
