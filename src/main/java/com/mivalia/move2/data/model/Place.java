/*
 * Plain holder for one mesh network's name, credentials, look and cloud link. Setters store values
 * without checks. The id starts as Constants.INVALID_VALUE and both strings start as "", so a new
 * Place has no id, an empty passphrase and an empty cloud site id.
 */
package com.mivalia.move2.data.model;

import com.mivalia.move2.Constants;

/**
 * A place is one mesh network. Its passphrase is never null; the passphrase "imported" marks a
 * place joined with its network key, which may not add devices.
 */
public class Place {

    private int mId = Constants.INVALID_VALUE;
    private String mName;
    /**
     * Starts as "" to keep the never-null rule of the class comment; setPassphrase does not check
     * its argument, so callers must not pass null.
     */
    private String mPassphrase = "";
    private byte[] mNetworkKey;
    private int mHostControllerID;
    private int mColor;
    private int mIconID;
    private String mCloudSiteID = "";

    public Place() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public void setPassphrase(String passphrase) {
        mPassphrase = passphrase;
    }

    /**
     * Null until setNetworkKey is called; the stored array itself is returned.
     */
    public byte[] getNetworkKey() {
        return mNetworkKey;
    }

    public void setNetworkKey(byte[] networkKey) {
        mNetworkKey = networkKey;
    }

    public int getHostControllerID() {
        return mHostControllerID;
    }

    public void setHostControllerID(int hostControllerID) {
        mHostControllerID = hostControllerID;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getIconID() {
        return mIconID;
    }

    public void setIconID(int iconID) {
        mIconID = iconID;
    }

    public String getCloudSiteID() {
        return mCloudSiteID;
    }

    public void setCloudSiteID(String cloudSiteID) {
        mCloudSiteID = cloudSiteID;
    }
}
