/*
 * Stand-in for com.csr.ixteno.data.Tenant of the Bluetooth-mesh SDK (not available here): a tenant
 * of the simulated gateway or cloud kept in memory by ConfigCloudApi.
 */
package com.csr.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Tenant implements Parcelable {

    public String tenantId;

    public Tenant(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
