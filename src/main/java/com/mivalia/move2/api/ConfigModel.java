package com.mivalia.move2.api;

import com.csr.ixteno.DeviceInfo;
import com.csr.ixteno.MeshService;

/**
 * Configuration information of a device: answers with CONFIG_INFO, or TIMEOUT 0xD1.
 */
public class ConfigModel {

    public static int getInfo(int deviceId, DeviceInfo info) {
        return MeshService.getInfo(deviceId, info);
    }
}
