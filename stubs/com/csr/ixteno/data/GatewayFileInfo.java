/*
 * Stand-in for com.csr.ixteno.data.GatewayFileInfo of the Bluetooth-mesh SDK (not available here):
 * what the simulated gateway or cloud tells about a stored file.
 */
package com.csr.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayFileInfo implements Parcelable {

    public int revision;

    public GatewayFileInfo(int revision) {
        this.revision = revision;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
