package com.mivalia.move2.data.model;

/**
 * The app's settings, one row. The tenant id is "" until the cloud gives one.
 */
public class Setting {

    private String mCloudTenantId = "";

    public String getCloudTenantId() {
        return mCloudTenantId;
    }

    public void setCloudTenantId(String cloudTenantId) {
        mCloudTenantId = cloudTenantId;
    }
}
