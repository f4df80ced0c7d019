/*
 * Stand-in for com.csr.ixteno.data.SiteInfo of the Bluetooth-mesh SDK (not available here): one
 * mesh network of a site, with the UUIDs of its gateways.
 */
package com.csr.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SiteInfo implements Parcelable {

    private final String mMeshId;
    private final List<String> mDeviceUUIDs;

    public SiteInfo(String meshId, List<String> deviceUUIDs) {
        mMeshId = meshId;
        mDeviceUUIDs = new ArrayList<>(deviceUUIDs);
    }

    public String getMeshId() {
        return mMeshId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMeshId);
        dest.writeStringList(mDeviceUUIDs);
    }

    public static final Creator<SiteInfo> CREATOR = new Creator<SiteInfo>() {
        @Override
        public SiteInfo createFromParcel(Parcel in) {
            String meshId = in.readString();
            List<String> uuids = new ArrayList<>();
            in.readStringList(uuids);
            return new SiteInfo(meshId, uuids);
        }

        @Override
        public SiteInfo[] newArray(int size) {
            return new SiteInfo[size];
        }
    };
}
