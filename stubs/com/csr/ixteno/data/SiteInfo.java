/*
 * Stand-in for com.csr.ixteno.data.SiteInfo of the Bluetooth-mesh SDK (not available here): one
 * mesh network of a site.
 */
package com.csr.ixteno.data;

import java.util.List;

public class SiteInfo {

    private final String mMeshId;

    public SiteInfo(String meshId, List<String> deviceUUIDs) {
        mMeshId = meshId;
    }

    public String getMeshId() {
        return mMeshId;
    }
}
