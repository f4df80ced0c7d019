/*
 * Stand-in for com.csr.ixteno.data.Site of the Bluetooth-mesh SDK (not available here): a site of
 * a tenant on the simulated gateway or cloud, kept in memory by ConfigCloudApi.
 */
package com.csr.ixteno.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Site implements Parcelable {

    public String siteId;
    public List<SiteInfo> meshes;

    public Site(String siteId, List<SiteInfo> meshes) {
        this.siteId = siteId;
        this.meshes = new ArrayList<>(meshes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
