/*
 * Plain holder for one gateway's LAN address, mesh identity, key, progress state and owning place.
 * Every setter stores its argument unchanged and every getter returns the field as it is, so
 * nothing is checked or derived here.
 */
package com.mivalia.move2.data.model;

import com.mivalia.move2.Constants;

/**
 * A mesh gateway of a place, reached over the LAN at host:port. The port is kept as a String,
 * the form RestChannel.setRestParameters takes it in (like RestChannel.getCloudPort()).
 * State: 0 found, 1 associated, 2 REST site created on the gateway, 3 cloud.
 */
public class Gateway {

    private String mUuid;
    private String mName;
    private String mHost;
    private String mPort;
    /**
     * Starts as "" rather than null, so getBasePath returns "" until setBasePath is called;
     * setBasePath itself accepts any value, null included.
     */
    private String mBasePath = "";
    /**
     * A new Gateway starts at 0, the found state.
     */
    private int mState;
    private int mDeviceID;
    private int mDeviceHash;
    private byte[] mDhmKey;
    /**
     * Constants.INVALID_VALUE until setPlaceID links the gateway to a place.
     */
    private int mPlaceID = Constants.INVALID_VALUE;

    public Gateway() {
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        mPort = port;
    }

    public String getBasePath() {
        return mBasePath;
    }

    public void setBasePath(String basePath) {
        mBasePath = basePath;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(int deviceID) {
        mDeviceID = deviceID;
    }

    public int getDeviceHash() {
        return mDeviceHash;
    }

    public void setDeviceHash(int deviceHash) {
        mDeviceHash = deviceHash;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this gateway's
     * key.
     */
    public byte[] getDhmKey() {
        return mDhmKey;
    }

    public void setDhmKey(byte[] dhmKey) {
        mDhmKey = dhmKey;
    }

    public int getPlaceID() {
        return mPlaceID;
    }

    public void setPlaceID(int placeID) {
        mPlaceID = placeID;
    }
}
